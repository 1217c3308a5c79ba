/*
 * Maps TrendingDestination to and from a JSON object with Moshi, where the JSON keys "imageURL"
 * and "name" feed the properties imageUrl and title. fromJson walks the keys once and dispatches
 * on each key's index in the options table. It skips unknown keys and rejects explicit nulls for
 * title and id. Whether a slug key appeared is recorded in a bit mask, which picks between the
 * plain constructor and a defaults constructor found by reflection and cached in constructorRef.
 * toJson writes all five keys in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrendingDestinationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TrendingDestination>() {
    /**
     * The order here fixes the index selectName returns, so the when branches in fromJson depend
     * on it; inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imageURL",
        "imageId",
        "name",
        "id",
        "slug")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "imageUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "title")

    /**
     * Cache for the defaults constructor; two threads reaching it first may both look it up, and
     * each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TrendingDestination>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TrendingDestination)"

    override fun fromJson(reader: JsonReader): TrendingDestination {
        // Starts with all bits set; bit 4 (0x10) belongs to slug and is cleared once the slug key
        // is read, even when its value is null. So {"slug": null} ends at 0xffffffef, and {} stays
        // at -1.
        var bitMask: Int = -1
        var imageUrl: String? = null
        var imageId: String? = null
        var title: String? = null
        var id: String? = null
        var slug: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> {
              imageUrl = nullableStringAdapter.fromJson(reader)
            }
            1 -> {
              imageId = nullableStringAdapter.fromJson(reader)
            }
            2 -> {
              title = stringAdapter.fromJson(reader)
              // A present but null name value fails at once; an absent one is caught only after
              // the loop.
              if (title == null) {
                throw Util.unexpectedNull("title", "name", reader)
              }
            }
            3 -> {
              id = stringAdapter.fromJson(reader)
              if (id == null) {
                throw Util.unexpectedNull("id", "id", reader)
              }
            }
            4 -> {
              slug = nullableStringAdapter.fromJson(reader)
              bitMask = bitMask and 0xffffffef.toInt()
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // Only the slug branch touches the mask, so this holds exactly when the slug key appeared
        // and every argument can be passed explicitly.
        if (bitMask == 0xffffffef.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          if (title == null) {
            throw Util.missingProperty("title", "name", reader)
          }
          if (id == null) {
            throw Util.missingProperty("id", "id", reader)
          }
          return TrendingDestination(
              imageUrl = imageUrl,
              imageId = imageId,
              title = title,
              id = id,
              slug = slug
          )
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<TrendingDestination> =
            this.constructorRef ?:
                TrendingDestination::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        if (title == null) {
          throw Util.missingProperty("title", "name", reader)
        }
        if (id == null) {
          throw Util.missingProperty("id", "id", reader)
        }
        return localConstructor.newInstance(
            imageUrl,
            imageId,
            title,
            id,
            slug,
            bitMask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TrendingDestination?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imageURL")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("imageId")
        nullableStringAdapter.toJson(writer, value_.imageId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.title)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.endObject()
    }
}
