/*
 * Converts RoomSummary to and from JSON with Moshi. The constructor asks the Moshi instance for
 * one delegate adapter per distinct field type. fromJson matches each key against the options
 * table, stores the value in a local variable, and then builds a RoomSummary. toJson writes every
 * field back under the same names in a fixed order. Required fields are rejected when they are
 * JSON null or absent, while nullable fields simply stay null. Reading depends only on key names,
 * so the order of keys in the input does not matter.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

@Suppress("unused")
class RoomSummaryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomSummary>() {
    /**
     * Each name's position in this list is the index selectName returns in fromJson, so adding,
     * removing or reordering a name means renumbering the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "title",
            "tags",
            "images",
            "description",
            "details",
            "price",
            "allowChangeOfMind",
            "allowBNBL",
            "cancellationPolicy",
            "extraGuestSurchargePolicy",
            "durationLabel",
            "packageWithPrice",
            "travelBy",
            "context",
            "depositDetails",
            "availableRooms",
            "membershipContext",
        )

    /**
     * Shared by id, title, details and durationLabel. The trailing name only labels the field in
     * the message Moshi gives if no adapter can be found.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Tag::class.java),
            emptySet(),
            "tags",
        )

    /**
     * Required in RoomSummary. An empty JSON array passes; only null or a missing key is rejected.
     */
    private val listOfOfferRoomImageAdapter: JsonAdapter<List<OfferRoomImage>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, OfferRoomImage::class.java),
            emptySet(),
            "images",
        )

    /**
     * Typed String? and reused for description and extraGuestSurchargePolicy, so a JSON null is
     * kept for these fields instead of being rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "description",
        )

    private val priceAdapter: JsonAdapter<Price> =
        moshi.adapter(
            Price::class.java,
            emptySet(),
            "price",
        )

    /**
     * Built for the primitive boolean type and shared by allowChangeOfMind and allowBNBL; fromJson
     * rejects null for both.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "allowChangeOfMind",
        )

    private val nullableCancellationPolicyAdapter: JsonAdapter<CancellationPolicy?> =
        moshi.adapter(
            CancellationPolicy::class.java,
            emptySet(),
            "cancellationPolicy",
        )

    private val nullablePackageWithPriceAdapter: JsonAdapter<PackageWithPrice?> =
        moshi.adapter(
            PackageWithPrice::class.java,
            emptySet(),
            "packageWithPrice",
        )

    private val nullableDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(
            Date::class.java,
            emptySet(),
            "travelBy",
        )

    private val availabilityContextAdapter: JsonAdapter<AvailabilityContext> =
        moshi.adapter(
            AvailabilityContext::class.java,
            emptySet(),
            "context",
        )

    private val nullableDepositDetailsAdapter: JsonAdapter<DepositDetails?> =
        moshi.adapter(
            DepositDetails::class.java,
            emptySet(),
            "depositDetails",
        )

    /**
     * Uses the boxed Integer type because availableRooms is Int? and must be able to hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "availableRooms",
        )

    private val nullableMembershipContextAdapter: JsonAdapter<MembershipContext?> =
        moshi.adapter(
            MembershipContext::class.java,
            emptySet(),
            "membershipContext",
        )

    /**
     * The capacity 33 is the exact length of the result: 21 characters for the prefix, 11 for
     * RoomSummary and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("RoomSummary").append(')')
        }

    /**
     * Every local starts as null, so after the loop a null required value means its key never
     * appeared. An explicit JSON null for a required field fails immediately with unexpectedNull,
     * while an absent key fails after the loop with missingProperty. If a key occurs twice, the
     * later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): RoomSummary {
        var id: String? = null
        var title: String? = null
        var tags: List<Tag>? = null
        var images: List<OfferRoomImage>? = null
        var description: String? = null
        var details: String? = null
        var price: Price? = null
        var allowChangeOfMind: Boolean? = null
        var allowBNBL: Boolean? = null
        var cancellationPolicy: CancellationPolicy? = null
        var extraGuestSurchargePolicy: String? = null
        var durationLabel: String? = null
        var packageWithPrice: PackageWithPrice? = null
        var travelBy: Date? = null
        var context: AvailabilityContext? = null
        var depositDetails: DepositDetails? = null
        var availableRooms: Int? = null
        var membershipContext: MembershipContext? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the key's index in options, for example 6 for "price", or -1 for a name not
            // in the list.
            when (reader.selectName(options)) {
                0 ->
                    id =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader,
                        )

                1 ->
                    title =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "title",
                            "title",
                            reader,
                        )

                // Optional field, so no null check is made and an absent key also leaves tags
                // null.
                2 -> tags = nullableListOfTagAdapter.fromJson(reader)
                // A JSON null here throws at once, even if a valid images value appeared earlier
                // in the same object.
                3 ->
                    images =
                        listOfOfferRoomImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "images",
                            "images",
                            reader,
                        )

                4 -> description = nullableStringAdapter.fromJson(reader)
                5 ->
                    details =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "details",
                            "details",
                            reader,
                        )

                6 ->
                    price =
                        priceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "price",
                            "price",
                            reader,
                        )

                7 ->
                    allowChangeOfMind =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "allowChangeOfMind",
                            "allowChangeOfMind",
                            reader,
                        )

                8 ->
                    allowBNBL =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "allowBNBL",
                            "allowBNBL",
                            reader,
                        )

                // Optional fields such as this one accept both JSON null and a missing key and
                // leave the property null.
                9 -> cancellationPolicy = nullableCancellationPolicyAdapter.fromJson(reader)
                10 -> extraGuestSurchargePolicy = nullableStringAdapter.fromJson(reader)
                11 ->
                    durationLabel =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "durationLabel",
                            "durationLabel",
                            reader,
                        )

                12 -> packageWithPrice = nullablePackageWithPriceAdapter.fromJson(reader)
                13 -> travelBy = nullableDateAdapter.fromJson(reader)
                14 ->
                    context =
                        availabilityContextAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "context",
                            "context",
                            reader,
                        )

                15 -> depositDetails = nullableDepositDetailsAdapter.fromJson(reader)
                16 -> availableRooms = nullableIntAdapter.fromJson(reader)
                17 -> membershipContext = nullableMembershipContextAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader ends up just past this object, ready for
        // whatever the caller reads next.
        reader.endObject()
        // Required values are checked in argument order, so an object missing both title and price
        // reports title. The optional values pass straight through as read.
        return RoomSummary(
            id =
                id ?: throw Util.missingProperty(
                    "id",
                    "id",
                    reader,
                ),
            title =
                title ?: throw Util.missingProperty(
                    "title",
                    "title",
                    reader,
                ),
            tags = tags,
            images =
                images ?: throw Util.missingProperty(
                    "images",
                    "images",
                    reader,
                ),
            description = description,
            details =
                details ?: throw Util.missingProperty(
                    "details",
                    "details",
                    reader,
                ),
            price =
                price ?: throw Util.missingProperty(
                    "price",
                    "price",
                    reader,
                ),
            allowChangeOfMind =
                allowChangeOfMind ?: throw Util.missingProperty(
                    "allowChangeOfMind",
                    "allowChangeOfMind",
                    reader,
                ),
            allowBNBL =
                allowBNBL ?: throw Util.missingProperty(
                    "allowBNBL",
                    "allowBNBL",
                    reader,
                ),
            cancellationPolicy = cancellationPolicy,
            extraGuestSurchargePolicy = extraGuestSurchargePolicy,
            durationLabel =
                durationLabel ?: throw Util.missingProperty(
                    "durationLabel",
                    "durationLabel",
                    reader,
                ),
            packageWithPrice = packageWithPrice,
            travelBy = travelBy,
            context =
                context ?: throw Util.missingProperty(
                    "context",
                    "context",
                    reader,
                ),
            depositDetails = depositDetails,
            availableRooms = availableRooms,
            membershipContext = membershipContext,
        )
    }

    /**
     * Writes all eighteen names in the same order as options, including nullable ones; how a null
     * property is emitted is left to its delegate adapter and the writer.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: RoomSummary?,
    ) {
        // A null RoomSummary is refused instead of being written as JSON null, matching fromJson,
        // which never returns null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value_.tags)

        writer.name("images")
        listOfOfferRoomImageAdapter.toJson(writer, value_.images)

        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)

        writer.name("details")
        stringAdapter.toJson(writer, value_.details)

        writer.name("price")
        priceAdapter.toJson(writer, value_.price)

        writer.name("allowChangeOfMind")
        booleanAdapter.toJson(writer, value_.allowChangeOfMind)

        writer.name("allowBNBL")
        booleanAdapter.toJson(writer, value_.allowBNBL)

        writer.name("cancellationPolicy")
        nullableCancellationPolicyAdapter.toJson(writer, value_.cancellationPolicy)

        writer.name("extraGuestSurchargePolicy")
        nullableStringAdapter.toJson(writer, value_.extraGuestSurchargePolicy)

        writer.name("durationLabel")
        stringAdapter.toJson(writer, value_.durationLabel)

        writer.name("packageWithPrice")
        nullablePackageWithPriceAdapter.toJson(writer, value_.packageWithPrice)

        writer.name("travelBy")
        nullableDateAdapter.toJson(writer, value_.travelBy)

        writer.name("context")
        availabilityContextAdapter.toJson(writer, value_.context)

        writer.name("depositDetails")
        nullableDepositDetailsAdapter.toJson(writer, value_.depositDetails)

        writer.name("availableRooms")
        nullableIntAdapter.toJson(writer, value_.availableRooms)

        writer.name("membershipContext")
        nullableMembershipContextAdapter.toJson(writer, value_.membershipContext)

        // Closes the object opened by beginObject; leaving it out would leave the writer's nesting
        // unbalanced.
        writer.endObject()
    }
}
