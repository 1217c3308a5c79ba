/*
 * Converts HeroCarouselSpec to and from a JSON object with keys style, title and cards, passing
 * each value to an adapter that the Moshi instance supplies at construction. fromJson collects
 * values into locals in any key order and skips unknown keys. It records in a bit mask whether
 * title appeared, then calls either the primary constructor or, when title was absent, a
 * reflective defaults constructor cached in constructorRef. style and cards are required, and
 * toJson writes all three keys in that order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HeroCarouselSpecJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HeroCarouselSpec>() {
    /**
     * selectName returns the index of a key in this list, which matches the when branches 0 to 2,
     * or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("style", "title", "cards")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "style"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "title"
        )

    private val listOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>> =
        moshi.adapter<List<UiElementSpec>>(
            Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
            emptySet(),
            "cards"
        )

    /**
     * Set by the first fromJson call whose input lacks title; volatile so other threads see the
     * stored constructor, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<HeroCarouselSpec>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("HeroCarouselSpec").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): HeroCarouselSpec {
        var style: String? = null
        var title: String? = null
        var cards: List<UiElementSpec>? = null
        // Bit 1 is cleared once "title" is read; otherwise the constructor default is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws unexpectedNull here, while an absent key is
                    // reported after endObject by missingProperty.
                    style = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("style", "style", reader)
                }

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when title is an explicit null, so that null
                    // overrides the constructor default.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    cards = listOfUiElementSpecAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("cards", "cards", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, after title is read mask0 is -1 and not 2, which is -3 and equals (1 shl
        // 1).inv(), so the plain constructor runs; without title mask0 stays -1 and control falls
        // through.
        if (mask0 == (1 shl 1).inv()) {
            return HeroCarouselSpec(
                style = style ?: throw Util.missingProperty("style", "style", reader),
                title = title,
                cards = cards ?: throw Util.missingProperty("cards", "cards", reader)
            )
        }
        // The synthetic constructor takes the three properties, the int mask and a marker; bit 1
        // set in mask0 makes it use the default for title, so the null title passed in is ignored.
        val localConstructor: Constructor<HeroCarouselSpec> =
            this.constructorRef ?: HeroCarouselSpec::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            style ?: throw Util.missingProperty("style", "style", reader),
            title,
            cards ?: throw Util.missingProperty("cards", "cards", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: HeroCarouselSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("style")
        stringAdapter.toJson(writer, value_.style)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("cards")
        listOfUiElementSpecAdapter.toJson(writer, value_.cards)
        writer.endObject()
    }
}
