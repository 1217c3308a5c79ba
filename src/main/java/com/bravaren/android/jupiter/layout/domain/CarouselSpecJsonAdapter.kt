/*
 * Converts CarouselSpec to and from JSON with Moshi, delegating each property to an adapter
 * obtained from the Moshi instance at construction. fromJson reads keys in any order into local
 * variables, skips unknown keys and rejects explicit nulls for style, cards and titleLineLimit. A
 * bitmask records whether titleLineLimit was present, and that choice picks between the plain
 * constructor and a cached reflective one that applies CarouselSpec's defaults. toJson writes all
 * ten properties in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CarouselSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarouselSpec>() {
    /**
     * Key names in the order whose indices selectName returns in fromJson; reordering them means
     * renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("style", "cards",
        "title", "titleLineLimit", "subtitle", "category", "actions", "filters", "slug",
        "tags")

    private val carouselStyleAdapter: JsonAdapter<CarouselStyle> =
        moshi.adapter(CarouselStyle::class.java, emptySet(), "style")

    private val listOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
            emptySet(), "cards")

    /**
     * Used for both title and subtitle.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "titleLineLimit")

    private val nullableCarouselCategoryAdapter: JsonAdapter<CarouselCategory?> =
        moshi.adapter(CarouselCategory::class.java, emptySet(), "category")

    /**
     * Same element type as the cards adapter but nullable, because actions may be absent or null
     * while cards may not.
     */
    private val nullableListOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
            emptySet(), "actions")

    private val nullableListOfCarouselFilterAdapter: JsonAdapter<List<CarouselFilter>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CarouselFilter::class.java),
            emptySet(), "filters")

    private val nullableCarouselTypeAdapter: JsonAdapter<CarouselType?> =
        moshi.adapter(CarouselType::class.java, emptySet(), "slug")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    /**
     * Looked up on the first object that lacks titleLineLimit and reused afterwards; volatile so
     * other threads see the stored value, and concurrent first calls at worst each store the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CarouselSpec>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("CarouselSpec").append(')')
    }

    override fun fromJson(reader: JsonReader): CarouselSpec {
        var style: CarouselStyle? = null
        var cards: List<UiElementSpec>? = null
        var title: String? = null
        // The 0 is only a filler for the reflective constructor call; whether the value was read
        // is tracked by mask0, not by this variable.
        var titleLineLimit: Int? = 0
        var subtitle: String? = null
        var category: CarouselCategory? = null
        var actions: List<UiElementSpec>? = null
        var filters: List<CarouselFilter>? = null
        var slug: CarouselType? = null
        var tags: List<Tag>? = null
        // All bits start set; bit 3, titleLineLimit's parameter position, is cleared once that key
        // is read, so the mask stays -1 when the key is absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their value so the next hasNext sees
                    // the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A present null for a required property fails at once; an absent property is only
                // detected after the loop.
                0 -> style = this.carouselStyleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style",
                    "style", reader)
                1 -> cards = this.listOfUiElementSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cards",
                    "cards", reader)
                2 -> title = this.nullableStringAdapter.fromJson(reader)
                3 -> {
                    titleLineLimit = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleLineLimit",
                        "titleLineLimit", reader)
                    // Clears bit 3: -1 and 0xfffffff7 gives 0xfffffff7, the value tested after the
                    // loop.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> subtitle = this.nullableStringAdapter.fromJson(reader)
                5 -> category = this.nullableCarouselCategoryAdapter.fromJson(reader)
                6 -> actions = this.nullableListOfUiElementSpecAdapter.fromJson(reader)
                7 -> filters = this.nullableListOfCarouselFilterAdapter.fromJson(reader)
                8 -> slug = this.nullableCarouselTypeAdapter.fromJson(reader)
                9 -> tags = this.nullableListOfTagAdapter.fromJson(reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // Example: with titleLineLimit in the JSON, mask0 is 0xfffffff7 and the normal constructor
        // runs; without it, mask0 stays -1 and control falls through to the reflective path.
        if (mask0 == 0xfffffff7.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return CarouselSpec(
                style = style ?: throw Util.missingProperty("style", "style", reader),
                cards = cards ?: throw Util.missingProperty("cards", "cards", reader),
                title = title,
                titleLineLimit = titleLineLimit!!,
                subtitle = subtitle,
                category = category,
                actions = actions,
                filters = filters,
                slug = slug,
                tags = tags
            )
        }

        // Kotlin's default-arguments constructor takes the ten properties, then the bitmask and a
        // marker; set bits make it use CarouselSpec's declared defaults, so the filler 0 for
        // titleLineLimit is replaced.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<CarouselSpec> = this.constructorRef ?:
                CarouselSpec::class.java.getDeclaredConstructor(CarouselStyle::class.java,
                        List::class.java, String::class.java, Int::class.javaPrimitiveType,
                        String::class.java, CarouselCategory::class.java, List::class.java,
                        List::class.java, CarouselType::class.java, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // style and cards are still checked here because this path also receives objects that lack
        // them; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            style ?: throw Util.missingProperty("style", "style", reader),
            cards ?: throw Util.missingProperty("cards", "cards", reader),
            title,
            titleLineLimit,
            subtitle,
            category,
            actions,
            filters,
            slug,
            tags,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CarouselSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is fixed whatever the input key order was; null optional values go to their
        // nullable adapters unchanged.
        writer.beginObject()
        writer.name("style")
        this.carouselStyleAdapter.toJson(writer, value_.style)
        writer.name("cards")
        this.listOfUiElementSpecAdapter.toJson(writer, value_.cards)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("titleLineLimit")
        this.intAdapter.toJson(writer, value_.titleLineLimit)
        writer.name("subtitle")
        this.nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("category")
        this.nullableCarouselCategoryAdapter.toJson(writer, value_.category)
        writer.name("actions")
        this.nullableListOfUiElementSpecAdapter.toJson(writer, value_.actions)
        writer.name("filters")
        this.nullableListOfCarouselFilterAdapter.toJson(writer, value_.filters)
        writer.name("slug")
        this.nullableCarouselTypeAdapter.toJson(writer, value_.slug)
        writer.name("tags")
        this.nullableListOfTagAdapter.toJson(writer, value_.tags)
        writer.endObject()
    }
}
