/*
 * Converts OfferRoom to and from a JSON object with seventeen keys. Each nested value, such as
 * images, price, tags or context, goes to an adapter that Moshi supplies when this adapter is
 * built. fromJson reads the keys in any order into local variables and skips unknown keys. It
 * builds OfferRoom only after the closing brace, and fails when id, images, title,
 * allowChangeOfMind, allowBNBL or context is absent or null. toJson writes every key in one fixed
 * order.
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

class OfferRoomJsonAdapter(moshi: Moshi) : JsonAdapter<OfferRoom>() {
    /**
     * The key order sets the indices that selectName returns in fromJson, so adding or reordering
     * a name here must be matched in the when branches; for example, durationLabel is at position
     * 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "images", "title", "description", "details", "price", "packageWithPrice", "tags",
            "allowChangeOfMind", "allowBNBL", "extraGuestSurchargePolicy", "durationLabel", "context",
            "depositDetails", "availableRooms", "cancellationPolicy", "membershipContext")

    /**
     * Shared by the required id and title fields. The callers reject JSON null for these fields,
     * not this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "id")

    private val listOfOfferRoomImageAdapter: JsonAdapter<List<OfferRoomImage>> = moshi.adapter(Types.newParameterizedType(List::class.java, OfferRoomImage::class.java), emptySet<Annotation>(), "images")

    /**
     * Serves description, details, extraGuestSurchargePolicy and durationLabel, and all four
     * accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "description")

    private val nullablePriceAdapter: JsonAdapter<Price?> = moshi.adapter(Price::class.java, emptySet<Annotation>(), "price")

    private val nullablePackageWithPriceAdapter: JsonAdapter<PackageWithPrice?> = moshi.adapter(PackageWithPrice::class.java, emptySet<Annotation>(), "packageWithPrice")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet<Annotation>(), "tags")

    /**
     * Looked up with the primitive boolean type and used for both allowChangeOfMind and allowBNBL,
     * which OfferRoom requires.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet<Annotation>(), "allowChangeOfMind")

    private val availabilityContextAdapter: JsonAdapter<AvailabilityContext> = moshi.adapter(AvailabilityContext::class.java, emptySet<Annotation>(), "context")

    private val nullableDepositDetailsAdapter: JsonAdapter<DepositDetails?> = moshi.adapter(DepositDetails::class.java, emptySet<Annotation>(), "depositDetails")

    /**
     * Uses the boxed Integer type, so a JSON null for availableRooms gives null instead of
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "availableRooms")

    private val nullableCancellationPolicyAdapter: JsonAdapter<CancellationPolicy?> = moshi.adapter(CancellationPolicy::class.java, emptySet<Annotation>(), "cancellationPolicy")

    private val nullableMembershipContextAdapter: JsonAdapter<MembershipContext?> = moshi.adapter(MembershipContext::class.java, emptySet<Annotation>(), "membershipContext")

    override fun toString(): String = "GeneratedJsonAdapter(OfferRoom)"

    override fun fromJson(reader: JsonReader): OfferRoom {
        // Every local starts as null, including those for required fields, so null after the loop
        // marks a required key that never appeared.
        var id: String? = null
        var images: List<OfferRoomImage>? = null
        var title: String? = null
        var description: String? = null
        var details: String? = null
        var price: Price? = null
        var packageWithPrice: PackageWithPrice? = null
        var tags: List<Tag>? = null
        var allowChangeOfMind: Boolean? = null
        var allowBNBL: Boolean? = null
        var extraGuestSurchargePolicy: String? = null
        var durationLabel: String? = null
        var context: AvailabilityContext? = null
        var depositDetails: DepositDetails? = null
        var availableRooms: Int? = null
        var cancellationPolicy: CancellationPolicy? = null
        var membershipContext: MembershipContext? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate keys are not rejected: a later entry overwrites the earlier value, and a
            // later null for a required field still throws.
            when (reader.selectName(options)) {
                // Required fields throw unexpectedNull as soon as their value is JSON null, naming
                // the field and the reader's path.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // images may be an empty list but not null, and each element goes through Moshi's
                // adapter for OfferRoomImage, so a bad element fails the whole room.
                1 -> images = listOfOfferRoomImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "images", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> details = nullableStringAdapter.fromJson(reader)
                5 -> price = nullablePriceAdapter.fromJson(reader)
                6 -> packageWithPrice = nullablePackageWithPriceAdapter.fromJson(reader)
                7 -> tags = nullableListOfTagAdapter.fromJson(reader)
                8 -> allowChangeOfMind = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowChangeOfMind", "allowChangeOfMind", reader)
                9 -> allowBNBL = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowBNBL", "allowBNBL", reader)
                10 -> extraGuestSurchargePolicy = nullableStringAdapter.fromJson(reader)
                11 -> durationLabel = nullableStringAdapter.fromJson(reader)
                // context must be a present, non-null object, unlike depositDetails or
                // membershipContext next to it.
                12 -> context = availabilityContextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("context", "context", reader)
                13 -> depositDetails = nullableDepositDetailsAdapter.fromJson(reader)
                14 -> availableRooms = nullableIntAdapter.fromJson(reader)
                15 -> cancellationPolicy = nullableCancellationPolicyAdapter.fromJson(reader)
                16 -> membershipContext = nullableMembershipContextAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and skipValue drop the whole unknown entry, including nested
                    // objects or arrays, so the loop stays aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in constructor order, so when several are absent the error
        // names the first missing one of id, images, title, allowChangeOfMind, allowBNBL and
        // context. For example, an object holding only those six keys gives an OfferRoom whose
        // other eleven fields are null.
        return OfferRoom(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                images = images ?: throw Util.missingProperty("images", "images", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description,
                details = details,
                price = price,
                packageWithPrice = packageWithPrice,
                tags = tags,
                allowChangeOfMind = allowChangeOfMind ?: throw Util.missingProperty("allowChangeOfMind", "allowChangeOfMind", reader),
                allowBNBL = allowBNBL ?: throw Util.missingProperty("allowBNBL", "allowBNBL", reader),
                extraGuestSurchargePolicy = extraGuestSurchargePolicy,
                durationLabel = durationLabel,
                context = context ?: throw Util.missingProperty("context", "context", reader),
                depositDetails = depositDetails,
                availableRooms = availableRooms,
                cancellationPolicy = cancellationPolicy,
                membershipContext = membershipContext)
    }

    override fun toJson(writer: JsonWriter, value_: OfferRoom?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order as options. Nullable fields go through their
        // adapters, and whether a null pair appears in the output depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("images")
        listOfOfferRoomImageAdapter.toJson(writer, value_.images)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("details")
        nullableStringAdapter.toJson(writer, value_.details)
        writer.name("price")
        nullablePriceAdapter.toJson(writer, value_.price)
        writer.name("packageWithPrice")
        nullablePackageWithPriceAdapter.toJson(writer, value_.packageWithPrice)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value_.tags)
        writer.name("allowChangeOfMind")
        booleanAdapter.toJson(writer, value_.allowChangeOfMind)
        writer.name("allowBNBL")
        booleanAdapter.toJson(writer, value_.allowBNBL)
        writer.name("extraGuestSurchargePolicy")
        nullableStringAdapter.toJson(writer, value_.extraGuestSurchargePolicy)
        writer.name("durationLabel")
        nullableStringAdapter.toJson(writer, value_.durationLabel)
        writer.name("context")
        availabilityContextAdapter.toJson(writer, value_.context)
        writer.name("depositDetails")
        nullableDepositDetailsAdapter.toJson(writer, value_.depositDetails)
        writer.name("availableRooms")
        nullableIntAdapter.toJson(writer, value_.availableRooms)
        writer.name("cancellationPolicy")
        nullableCancellationPolicyAdapter.toJson(writer, value_.cancellationPolicy)
        writer.name("membershipContext")
        nullableMembershipContextAdapter.toJson(writer, value_.membershipContext)
        writer.endObject()
    }
}
