/*
 * Converts a PaymentSummaryItem.Accommodation to and from a JSON object through Moshi. The
 * constructor resolves one delegate adapter per field type, and fromJson and toJson route each
 * field through its delegate. fromJson gathers values into locals in whatever order the keys
 * arrive, and builds the object only after the closing brace. toJson writes all eight keys in a
 * fixed order. Only id, title and total are required.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class PaymentSummaryItem_AccommodationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentSummaryItem.Accommodation>() {
    /**
     * selectName returns a key's index in this list, from 0 for "id" through 7 for "detailItems".
     * The branches in fromJson rely on that order, so any key added or moved must be changed in
     * both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
        "total", "allowChangeOfMind", "roomOptions", "schedules", "detailItems")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "description")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
        emptySet(), "total")

    /**
     * javaObjectType asks for the boxed Boolean, so a JSON null can be read as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "allowChangeOfMind")

    private val nullableListOfAccommodationRoomOptionAdapter:
            JsonAdapter<List<AccommodationRoomOption>?> =
        moshi.adapter<List<AccommodationRoomOption>?>(Types.newParameterizedType(List::class.java,
            AccommodationRoomOption::class.java), emptySet(), "roomOptions")

    private val nullableScheduleAdapter: JsonAdapter<Schedule?> =
        moshi.adapter<Schedule?>(Schedule::class.java, emptySet(), "schedules")

    private val nullableListOfPaymentDetailItemAdapter: JsonAdapter<List<PaymentDetailItem>?> =
        moshi.adapter<List<PaymentDetailItem>?>(Types.newParameterizedType(List::class.java,
            PaymentDetailItem::class.java), emptySet(), "detailItems")

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("PaymentSummaryItem.Accommodation").append(')')
    }

    /**
     * Locals start null, so after the loop a null required local means its key never appeared. A
     * repeated key keeps its last value. For optional fields, an absent key and an explicit null
     * both end as null.
     */
    override fun fromJson(reader: JsonReader): PaymentSummaryItem.Accommodation {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var total: Double? = null
        var allowChangeOfMind: Boolean? = null
        var roomOptions: List<AccommodationRoomOption>? = null
        var schedules: Schedule? = null
        var detailItems: List<PaymentDetailItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for id fails here, naming the field and the reader path,
                // before the missing-property checks run.
                0 -> id = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("title", "title", reader)
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> total = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("total", "total", reader)
                4 -> allowChangeOfMind = nullableBooleanAdapter.fromJson(reader)
                5 -> roomOptions = nullableListOfAccommodationRoomOptionAdapter.fromJson(reader)
                6 -> schedules = nullableScheduleAdapter.fromJson(reader)
                7 -> detailItems = nullableListOfPaymentDetailItemAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName above has to run first because selectName leaves an unmatched name
                    // unconsumed; skipValue then discards the whole value, nested arrays and
                    // objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"title":"Room","total":120.0} passes the loop but throws missingProperty for
        // id here, while {"id":"a","title":"Room","total":1.5} builds with all five optional
        // fields null.
        return PaymentSummaryItem.Accommodation(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description,
            total = total ?: throw Util.missingProperty("total", "total", reader),
            allowChangeOfMind = allowChangeOfMind,
            roomOptions = roomOptions,
            schedules = schedules,
            detailItems = detailItems,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaymentSummaryItem.Accommodation?) {
        if (value_ == null) {
            // Null is rejected here; callers that must write null wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("total")
        doubleAdapter.toJson(writer, value_.total)
        writer.name("allowChangeOfMind")
        nullableBooleanAdapter.toJson(writer, value_.allowChangeOfMind)
        writer.name("roomOptions")
        nullableListOfAccommodationRoomOptionAdapter.toJson(writer, value_.roomOptions)
        writer.name("schedules")
        nullableScheduleAdapter.toJson(writer, value_.schedules)
        writer.name("detailItems")
        nullableListOfPaymentDetailItemAdapter.toJson(writer, value_.detailItems)
        writer.endObject()
    }
}
