/*
 * Reads and writes TripUpdateItem as a JSON object through Moshi. fromJson walks the object's
 * keys, delegates each value to a type-specific adapter and records in a bit mask which optional
 * fields appeared. It then calls the plain constructor or the defaults constructor. toJson writes
 * the eight fields in a fixed order using the same adapters.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TripUpdateItemJsonAdapter(moshi: Moshi) : JsonAdapter<TripUpdateItem>() {
    /**
     * The position of each name here is the index that selectName returns. The when branches in
     * fromJson rely on this order, so reordering the names would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "type", "startDate",
        "endDate", "occupancies", "price", "value", "roomTypeId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "startDate")

    private val nullableListOfTripOccupancyAdapter: JsonAdapter<List<TripOccupancy>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TripOccupancy::class.java),
            emptySet(), "occupancies")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "price")

    /**
     * The defaults constructor is looked up once and then reused. The field is volatile, so two
     * threads that race on it only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TripUpdateItem>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TripUpdateItem").append(')') }

    override fun fromJson(reader: JsonReader): TripUpdateItem {
        var code: String? = null
        var type: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var occupancies: List<TripOccupancy>? = null
        var price: Double? = null
        var value: Double? = null
        var roomTypeId: String? = null
        // Each constructor parameter has one bit: bit 0 is code, bit 1 is type, and bits 2 to 7
        // are the six optional fields. Every bit starts set, and reading a field clears its bit.
        // For example, if price is the only field missing, bit 5 stays set.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for code is rejected here with unexpectedNull. An
                    // absent key is caught later by missingProperty.
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)
                }
                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                }
                2 -> {
                    startDate = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // counts as provided.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    endDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    occupancies = nullableListOfTripOccupancyAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    price = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    value = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    roomTypeId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // This value is reached only when bits 2 to 7 are all cleared, meaning every optional
        // field appeared in the JSON. Bits 0 and 1 are never cleared in the loop, so they stay set
        // in this comparison.
        if (mask == 0xffffff03.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TripUpdateItem(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                startDate = startDate,
                endDate = endDate,
                occupancies = occupancies,
                price = price,
                value = value,
                roomTypeId = roomTypeId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TripUpdateItem> = this.constructorRef ?:
            TripUpdateItem::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    List::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask goes in after the eight values. Under Kotlin's default-argument convention,
            // each set bit tells the constructor to use that parameter's default instead of the
            // passed value.
            return localConstructor.newInstance(
                code ?: throw Util.missingProperty("code", "code", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                startDate,
                endDate,
                occupancies,
                price,
                value,
                roomTypeId,
                mask,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TripUpdateItem?) {
        // Nullable items have to go through a nullSafe wrapper of this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("startDate")
        // Null fields are still handed to the writer, so the writer's serializeNulls setting
        // decides whether they appear in the output.
        nullableStringAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        nullableStringAdapter.toJson(writer, value_.endDate)
        writer.name("occupancies")
        nullableListOfTripOccupancyAdapter.toJson(writer, value_.occupancies)
        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value_.price)
        writer.name("value")
        nullableDoubleAdapter.toJson(writer, value_.value)
        writer.name("roomTypeId")
        nullableStringAdapter.toJson(writer, value_.roomTypeId)
        writer.endObject()
    }
}
