/*
 * Reads and writes ItemBlockSpec as JSON with Moshi. fromJson reads each known key with a shared
 * nested adapter and records in a bit mask whether position and slug were present. When both are
 * present it calls the constructor directly; otherwise it calls the Kotlin default-arguments
 * constructor, which it finds once by reflection and keeps. toJson writes the same eight keys in
 * the same order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ItemBlockSpecJsonAdapter(moshi: Moshi) : JsonAdapter<ItemBlockSpec>(){

    /**
     * selectName returns an index into this list, so its order must match the when branches 0 to 7
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "subtitle", "placeId", "imageUrl", "imageId", "position", "actions", "slug"
    )

    /**
     * This String adapter is shared by all six nullable string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * position is non-null in ItemBlockSpec, so a JSON null for it is rejected in fromJson.
     */
    private val itemBlockPositionAdapter: JsonAdapter<ItemBlockPosition> =
        moshi.adapter(ItemBlockPosition::class.java, emptySet(), "position")

    /**
     * Built from the parameterized type List<UiElementSpec> so that each element is decoded as a
     * UiElementSpec.
     */
    private val nullableListOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UiElementSpec::class.java), emptySet(), "actions")

    override fun fromJson(reader: JsonReader): ItemBlockSpec {
        var title: String? = null
        var subtitle: String? = null
        var id: String? = null
        var imageUrl: String? = null
        var imageId: String? = null
        var position: ItemBlockPosition? = null
        var actions: List<UiElementSpec>? = null
        var slug: String? = null
        // Each set bit asks the default-arguments constructor to use that parameter's default.
        // Only bit 5 (position) and bit 7 (slug) are ever cleared, because only those parameters
        // have defaults.
        var mask = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> subtitle = nullableStringAdapter.fromJson(reader)
                2 -> id = nullableStringAdapter.fromJson(reader)
                3 -> imageUrl = nullableStringAdapter.fromJson(reader)
                4 -> imageId = nullableStringAdapter.fromJson(reader)
                5 -> {
                    position = itemBlockPositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "position", "position", reader
                    )
                    // Clearing bit 5 means the value read from JSON is used instead of the UNKNOWN
                    // default.
                    mask = mask and 0x20.inv()
                }

                6 -> actions = nullableListOfUiElementSpecAdapter.fromJson(reader)
                7 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // slug stays null rather than being derived from actions.
                    mask = mask and 0x80.inv()
                }

                -1 -> {
                    // Keys outside options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffff5f is all ones with 0x20 and 0x80 cleared, so both keys were present and
        // position holds a non-null value. For example, if slug is missing the mask is 0xffffffdf,
        // and the else branch lets the constructor derive slug from actions.
        return if (mask == 0xffffff5f.toInt()) {
            ItemBlockSpec(
                title = title,
                subtitle = subtitle,
                id = id,
                imageUrl = imageUrl,
                imageId = imageId,
                position = position!!,
                actions = actions,
                slug = slug
            )
        } else {
            (constructorRef ?: ItemBlockSpec::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                ItemBlockPosition::class.java,
                List::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it })
                .newInstance(title, subtitle, id, imageUrl, imageId, position, actions, slug, mask, null)
        }
    }

    @Volatile
    private var constructorRef: Constructor<ItemBlockSpec>? = null

    /**
     * A null value is rejected, as the message says; wrap the adapter with nullSafe() to write
     * nulls.
     */
    override fun toJson(writer: JsonWriter, value_: ItemBlockSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)

        // id is written under placeId so that the output reads back through the same options.
        writer.name("placeId")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)

        writer.name("imageId")
        nullableStringAdapter.toJson(writer, value_.imageId)

        writer.name("position")
        itemBlockPositionAdapter.toJson(writer, value_.position)

        writer.name("actions")
        nullableListOfUiElementSpecAdapter.toJson(writer, value_.actions)

        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ItemBlockSpec").append(')')
    }
}
