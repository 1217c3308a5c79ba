/*
 * Moshi adapter that reads and writes Pagination as a JSON object. fromJson records which keys
 * were present in a bitmask. When all five are present it calls the primary constructor; otherwise
 * it reflectively invokes Kotlin's synthetic defaults constructor so that absent properties take
 * their declared defaults. That constructor is looked up once and cached in constructorRef. toJson
 * passes every field to its adapter in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.io.IOException
import java.lang.reflect.Constructor

@Suppress("NullableDoubleColon")
class PaginationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Pagination>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "pageSize",
            "page",
            "totalPages",
            "totalItems",
            "token",
        )

    /**
     * This non-null Int adapter is used only for pageSize, so a JSON null there throws.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "pageSize",
        )

    /**
     * javaObjectType yields the boxed Integer adapter, which accepts JSON null for page,
     * totalPages and totalItems.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "page",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "token",
        )

    /**
     * Volatile so that a constructor cached by one thread is visible to the others; concurrent
     * first calls may each do the lookup, and the last store wins.
     */
    @Volatile
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private var constructorRef: Constructor<Pagination>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Pagination)"

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Pagination {
        // pageSize starts at 0, which is ignored while its mask bit stays set; in that case the
        // defaults constructor uses DEFAULT_PAGE_SIZE.
        var pageSize = 0
        var page: Int? = null
        var totalPages: Int? = null
        var totalItems: Int? = null
        var token: kotlin.String? = null
        // A set bit i means parameter i was not read. All bits start set, and each branch clears
        // its own bit.
        var mask: kotlin.Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pageSize = intAdapter.fromJson(reader) ?: throw unexpectedNull("pageSize", "pageSize", reader)
                    // 0xfffffffe clears bit 0; the later branches clear bits 1 through 4 in the
                    // same way.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit JSON null is accepted here and still clears the bit, so page
                    // becomes null rather than taking its default.
                    page = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    totalPages = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    totalItems = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is the mask with bits 0 to 4 cleared, meaning every key was present. For
        // example, a body with only page and token leaves 0xffffffed, so the defaults path runs
        // and pageSize becomes 10.
        return if (mask == 0xffffffe0.toInt()) {
            Pagination(
                pageSize = pageSize,
                page = page,
                totalPages = totalPages,
                totalItems = totalItems,
                token = token,
            )
        } else {
            // This parameter list mirrors the synthetic constructor: the five properties, then an
            // int mask and a DefaultConstructorMarker.
            val localConstructor: Constructor<Pagination> =
                this.constructorRef ?: Pagination::class.java.getDeclaredConstructor(
                    Int::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The mask tells the constructor which parameters to replace with defaults, and the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(
                pageSize,
                page,
                totalPages,
                totalItems,
                token,
                mask,
                null,
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        `value`: Pagination?,
    ) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageSize")
        intAdapter.toJson(
            writer,
            `value`.pageSize,
        )
        writer.name("page")
        nullableIntAdapter.toJson(
            writer,
            `value`.page,
        )
        writer.name("totalPages")
        nullableIntAdapter.toJson(
            writer,
            `value`.totalPages,
        )
        writer.name("totalItems")
        nullableIntAdapter.toJson(
            writer,
            `value`.totalItems,
        )
        writer.name("token")
        nullableStringAdapter.toJson(
            writer,
            `value`.token,
        )
        writer.endObject()
    }
}
