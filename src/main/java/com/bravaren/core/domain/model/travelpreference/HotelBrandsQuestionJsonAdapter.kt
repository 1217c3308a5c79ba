/*
 * Converts HotelBrandsQuestion to and from a JSON object with "content" and "selections". Reading
 * fills locals from the stream and tracks whether "selections" appeared. It then builds the object
 * through the plain constructor or, when a default is needed, through the Kotlin default-argument
 * constructor, which is found by reflection and cached in constructorRef. Writing always emits
 * both keys and never a "type" key, and a "type" key on input is skipped as unknown.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HotelBrandsQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<HotelBrandsQuestion>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "selections")

    private val contentAdapter: JsonAdapter<HotelBrandsQuestion.Content> =
            moshi.adapter<HotelBrandsQuestion.Content>(HotelBrandsQuestion.Content::class.java,
            emptySet(), "content")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "selections")

    @Volatile
    private var constructorRef: Constructor<HotelBrandsQuestion>? = null

    override fun toString(): String = "GeneratedJsonAdapter(HotelBrandsQuestion)"

    override fun fromJson(reader: JsonReader): HotelBrandsQuestion {
        var content: HotelBrandsQuestion.Content? = null
        var selections: List<String>? = null
        // Bit 1 is cleared once "selections" has been read; a set bit means use its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> content = this.contentAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("content", "content", reader)
                1 -> {
                    selections = this.listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("selections", "selections", reader)
                    // Clears bit 1 (value 2), the position of selections among the constructor
                    // parameters, so mask0 goes from -1 to -3, which is 0xfffffffd.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A value of -3 means selections was read, so selections!! cannot fail. For example,
        // {"content":{...}} on its own leaves mask0 at -1 and takes the else branch.
        return if (mask0 == 0xfffffffd.toInt()) {
            HotelBrandsQuestion(
                    content = content ?: throw Util.missingProperty("content", "content", reader),
                    selections = selections!!
            )
        } else {
            val localConstructor: Constructor<HotelBrandsQuestion> = this.constructorRef ?:
                    HotelBrandsQuestion::class.java.getDeclaredConstructor(
                            HotelBrandsQuestion.Content::class.java,
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The set bit 1 in mask0 makes the constructor ignore the null selections and use
            // emptyList() instead. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                    content ?: throw Util.missingProperty("content", "content", reader),
                    selections,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HotelBrandsQuestion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        this.contentAdapter.toJson(writer, value_.content)
        writer.name("selections")
        this.listOfStringAdapter.toJson(writer, value_.selections)
        writer.endObject()
    }
}
