/*
 * Reads and writes OfferIdType as a JSON object with the keys id, name, type and capacity, passing
 * each value to an adapter taken from the Moshi instance. fromJson accepts keys in any order,
 * skips unknown keys, and throws if id, name or type is null or absent. A bit mask records whether
 * capacity appeared. If it did, the constructor is called directly; if not, the Kotlin defaults
 * constructor is looked up by reflection, cached in constructorRef and called, so capacity takes
 * its declared default. toJson always writes all four keys.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OfferIdTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfferIdType>() {
    /**
     * selectName returns the index of the matched name here, and the when branches in fromJson
     * switch on that index, so this order must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "type", "capacity")

    /**
     * The id and name properties share this adapter; the trailing name argument only labels the
     * property in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    private val hotelTypeAdapter: JsonAdapter<HotelType> = moshi.adapter<HotelType>(HotelType::class.java,
            emptySet(), "type")

    private val nullableRoomCapacityAdapter: JsonAdapter<RoomCapacity?> =
            moshi.adapter<RoomCapacity?>(RoomCapacity::class.java, emptySet(), "capacity")

    @Volatile
    private var constructorRef: Constructor<OfferIdType>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("OfferIdType").append(')')
    }

    override fun fromJson(reader: JsonReader): OfferIdType {
        var id: String? = null
        var name: String? = null
        var type: HotelType? = null
        var capacity: RoomCapacity? = null
        // Each set bit means "use the default"; only bit 3, for capacity as the fourth parameter,
        // is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> type = hotelTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                // An explicit null is accepted for capacity; the key was still present, so
                // clearing bit 3 (mask0 becomes 0xfffffff7, that is -9) keeps the default from
                // applying.
                3 -> {
                    capacity = nullableRoomCapacityAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                 }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with id, name and type but no capacity key leaves mask0 at -1, so the
        // else branch runs and the constructor supplies capacity's default.
        if (mask0 == 0xfffffff7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return OfferIdType(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                capacity = capacity
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef
            ?: OfferIdType::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, HotelType::class.java, RoomCapacity::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                 .also { this.constructorRef = it }
                // Arguments follow that constructor's signature: the four properties, then the
                // mask, then null for the marker parameter; a missing required key still throws
                // here.
                return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), 
                        name ?: throw Util.missingProperty("name", "name", reader), type ?:
                        throw Util.missingProperty("type", "type", reader), capacity, mask0,
                        null)
        }
    }

    /**
     * Throws on null instead of writing it; capacity is the only property handed to an adapter
     * declared to take null.
     */
    override fun toJson(writer: JsonWriter, value_: OfferIdType?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("type")
        hotelTypeAdapter.toJson(writer, value_.type)
        writer.name("capacity")
        nullableRoomCapacityAdapter.toJson(writer, value_.capacity)
        writer.endObject()
    }
}
