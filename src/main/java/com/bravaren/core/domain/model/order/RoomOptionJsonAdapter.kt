/*
 * Converts RoomOption to and from a JSON object with Moshi. The constructor gets one delegate
 * adapter per property type from the given Moshi instance. fromJson matches each key against a
 * fixed name table and stores each value in a local variable. It builds RoomOption only after the
 * object closes, so key order in the input does not matter. toJson writes the eleven keys in
 * property declaration order.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.RoomDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class RoomOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomOption>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so reordering or
     * inserting names changes which property a key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "uniqueKey", "name",
            "image", "occupancy", "packageName", "inclusions", "details", "cancellationPolicy",
            "availableRooms", "membershipContext")

    /**
     * This one String adapter serves all four String properties: id, uniqueKey, name and
     * packageName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val imageSpecAdapter: JsonAdapter<ImageSpec> = moshi.adapter(ImageSpec::class.java,
            emptySet(), "image")

    private val nullableOrderOccupancyAdapter: JsonAdapter<OrderOccupancy?> =
            moshi.adapter(OrderOccupancy::class.java, emptySet(), "occupancy")

    private val nullableOrderInclusionsAdapter: JsonAdapter<OrderInclusions?> =
            moshi.adapter(OrderInclusions::class.java, emptySet(), "inclusions")

    private val roomDetailsAdapter: JsonAdapter<RoomDetails> = moshi.adapter(RoomDetails::class.java,
            emptySet(), "details")

    private val nullableCancellationPolicyAdapter: JsonAdapter<CancellationPolicy?> =
            moshi.adapter(CancellationPolicy::class.java, emptySet(), "cancellationPolicy")

    /**
     * The boxed Integer type gives an adapter that accepts JSON null. An adapter for primitive int
     * would reject null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "availableRooms")

    private val nullableMembershipContextAdapter: JsonAdapter<MembershipContext?> =
            moshi.adapter(MembershipContext::class.java, emptySet(), "membershipContext")

    /**
     * The label only names the adapter and its target type, for example when it is printed in
     * logs.
     */
    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("RoomOption").append(')') }

    /**
     * If a key appears twice, the later value overwrites the earlier one. An explicit JSON null
     * for a required property fails at once with unexpectedNull. For example, {"id": null} throws
     * before any later keys are read.
     */
    public override fun fromJson(reader: JsonReader): RoomOption {
        // Every local starts as null, so a null left after the loop means the key never appeared.
        var id: String? = null
        var uniqueKey: String? = null
        var name: String? = null
        var image: ImageSpec? = null
        var occupancy: OrderOccupancy? = null
        var packageName: String? = null
        var inclusions: OrderInclusions? = null
        var details: RoomDetails? = null
        var cancellationPolicy: CancellationPolicy? = null
        var availableRooms: Int? = null
        var membershipContext: MembershipContext? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                        reader)
                1 -> uniqueKey = stringAdapter.fromJson(reader) ?: throw unexpectedNull("uniqueKey",
                        "uniqueKey", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                        reader)
                3 -> image = imageSpecAdapter.fromJson(reader) ?: throw unexpectedNull("image",
                        "image", reader)
                // For nullable properties, an explicit null and an absent key both leave the value
                // null, and neither throws.
                4 -> occupancy = nullableOrderOccupancyAdapter.fromJson(reader)
                5 -> packageName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("packageName",
                        "packageName", reader)
                6 -> inclusions = nullableOrderInclusionsAdapter.fromJson(reader)
                7 -> details = roomDetailsAdapter.fromJson(reader) ?: throw unexpectedNull("details",
                        "details", reader)
                8 -> cancellationPolicy = nullableCancellationPolicyAdapter.fromJson(reader)
                9 -> availableRooms = nullableIntAdapter.fromJson(reader)
                10 -> membershipContext = nullableMembershipContextAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone leaves the value unread. skipValue consumes it, including any
                    // nested object or array, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        // This must close the object opened by beginObject before the next read or the return.
        reader.endObject()
        // Required keys are checked only here, after the whole object is read. The checks run in
        // argument order. If both id and details are missing, the exception names id.
        return RoomOption(
            id = id ?: throw missingProperty("id", "id", reader),
            uniqueKey = uniqueKey ?: throw missingProperty("uniqueKey", "uniqueKey", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            image = image ?: throw missingProperty("image", "image", reader),
            occupancy = occupancy,
            packageName = packageName ?: throw missingProperty("packageName", "packageName", reader),
            inclusions = inclusions,
            details = details ?: throw missingProperty("details", "details", reader),
            cancellationPolicy = cancellationPolicy,
            availableRooms = availableRooms,
            membershipContext = membershipContext
        )
    }

    /**
     * A null RoomOption is rejected instead of being written as JSON null. Callers that need null
     * must use nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: RoomOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("uniqueKey")
        stringAdapter.toJson(writer, value_.uniqueKey)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("image")
        imageSpecAdapter.toJson(writer, value_.image)
        writer.name("occupancy")
        // Null values are still passed to the nullable delegates. Whether a null pair appears in
        // the output depends on the writer's null settings.
        nullableOrderOccupancyAdapter.toJson(writer, value_.occupancy)
        writer.name("packageName")
        stringAdapter.toJson(writer, value_.packageName)
        writer.name("inclusions")
        nullableOrderInclusionsAdapter.toJson(writer, value_.inclusions)
        writer.name("details")
        roomDetailsAdapter.toJson(writer, value_.details)
        writer.name("cancellationPolicy")
        nullableCancellationPolicyAdapter.toJson(writer, value_.cancellationPolicy)
        writer.name("availableRooms")
        nullableIntAdapter.toJson(writer, value_.availableRooms)
        writer.name("membershipContext")
        nullableMembershipContextAdapter.toJson(writer, value_.membershipContext)
        writer.endObject()
    }
}
