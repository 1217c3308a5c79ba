/*
 * Reads and writes ImageSpec as a JSON object with a required id and optional url. fromJson
 * records in a bitmask whether url appeared. If it did, the public constructor is called. If not,
 * a default-arguments constructor, looked up once and cached, supplies url's default. toJson
 * always writes both keys.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ImageSpecJsonAdapter(moshi: Moshi) : JsonAdapter<ImageSpec>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "url")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "url")

    /**
     * Volatile so a constructor cached by one thread is seen by others, and a racing lookup only
     * repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<ImageSpec>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ImageSpec)"

    override fun fromJson(reader: JsonReader): ImageSpec {
        var id: String? = null
        var url: String? = null
        // Starts with every bit set, and each bit still set tells the default-arguments
        // constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 (value 2), the bit for url, the second parameter, and even an
                    // explicit JSON null counts as present.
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
        // Example: with url read, mask0 is 0xfffffffd (-3), which matches, so the direct path
        // runs. With url absent, mask0 stays -1 and the reflective path runs.
        if (mask0 == 0xfffffffd.toInt()) {
            return ImageSpec(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    url = url
            )
        } else {
            // Defaults for absent properties are applied through the synthetic constructor.
            val localConstructor: Constructor<ImageSpec> = this.constructorRef
                    ?: ImageSpec::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The trailing null fills the DefaultConstructorMarker slot, and id is checked here
            // because it has no default.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    url,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ImageSpec?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
