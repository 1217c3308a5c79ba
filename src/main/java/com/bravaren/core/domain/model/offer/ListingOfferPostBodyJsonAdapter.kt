/*
 * Converts ListingOfferPostBody to and from a JSON object with the keys region, flightOrigin,
 * brand, pagination, offers and useNestedPagination. Each value is handled by an adapter obtained
 * from the Moshi instance at construction. fromJson reads keys in any order, skips unknown ones,
 * and records in a bitmask whether offers and useNestedPagination were present. It then calls the
 * primary constructor when both were present, and otherwise the defaults constructor, which it
 * caches in constructorRef. toJson writes every key in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Pagination
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ListingOfferPostBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ListingOfferPostBody>() {
    /**
     * A key's index in this list is the value selectName returns, so the order must match the
     * branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("region", "flightOrigin",
        "brand", "pagination", "offers", "useNestedPagination")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "region")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "flightOrigin")

    private val nullablePaginationAdapter: JsonAdapter<Pagination?> =
        moshi.adapter(Pagination::class.java, emptySet(), "pagination")

    private val nullableListOfOfferFilterAdapter: JsonAdapter<List<OfferFilter>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, OfferFilter::class.java),
        emptySet(), "offers")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "useNestedPagination")

    @Volatile
    private var constructorRef: Constructor<ListingOfferPostBody>? = null

    override fun fromJson(reader: JsonReader): ListingOfferPostBody {
        var region: String? = null
        var flightOrigin: String? = null
        var brand: String? = null
        var pagination: Pagination? = null
        var offers: List<OfferFilter>? = null
        // This starting value is never used as the result when the key is absent, because bit 5 of
        // mask then stays set and the constructor supplies its own default.
        var useNestedPagination: Boolean? = false
        // All 32 bits start set, and a set bit tells the defaults constructor to use that
        // parameter's default; only bit 4 (offers) and bit 5 (useNestedPagination) are cleared
        // here.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for region fails here with unexpectedNull, while a missing
                // region key fails later with missingProperty.
                0 -> region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region",
                        "region", reader)
                1 -> flightOrigin = nullableStringAdapter.fromJson(reader)
                2 -> brand = nullableStringAdapter.fromJson(reader)
                3 -> pagination = nullablePaginationAdapter.fromJson(reader)
                4 -> {
                    offers = nullableListOfOfferFilterAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    useNestedPagination = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("useNestedPagination",
                        "useNestedPagination", reader)
                    mask = mask and 0x00000020.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFCF is all bits set except 4 and 5, so this holds only when both offers and
        // useNestedPagination were read; for example, a body with offers but no
        // useNestedPagination leaves mask at 0xFFFFFFEF and takes the reflective path.
        if (mask == 0xFFFFFFCF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ListingOfferPostBody(
                region = region ?: throw Util.missingProperty("region", "region", reader),
                flightOrigin = flightOrigin,
                brand = brand,
                pagination = pagination,
                offers = offers,
                useNestedPagination = useNestedPagination!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ListingOfferPostBody> =
                this.constructorRef ?: ListingOfferPostBody::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Pagination::class.java, List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The arguments follow the declared parameter types, then the mask, then null for the
            // marker parameter that identifies the defaults constructor.
            return localConstructor.newInstance(
                    region ?: throw Util.missingProperty("region", "region", reader),
                    flightOrigin,
                    brand,
                    pagination,
                    offers,
                    useNestedPagination,
                    mask,
                    null
                    )
        }
    }

    override fun toJson(writer: JsonWriter, value: ListingOfferPostBody?) {
        // Null values are rejected, so callers that need to write null wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("region")
        stringAdapter.toJson(writer, value.region)
        writer.name("flightOrigin")
        nullableStringAdapter.toJson(writer, value.flightOrigin)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value.brand)
        writer.name("pagination")
        nullablePaginationAdapter.toJson(writer, value.pagination)
        writer.name("offers")
        nullableListOfOfferFilterAdapter.toJson(writer, value.offers)
        writer.name("useNestedPagination")
        booleanAdapter.toJson(writer, value.useNestedPagination)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ListingOfferPostBody)"
}
