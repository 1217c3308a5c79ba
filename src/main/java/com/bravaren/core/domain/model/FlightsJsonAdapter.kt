/*
 * Maps Flights to and from a JSON object whose three keys are all required and non-null. fromJson
 * reads the keys in any order into nullable locals. It hands both lists to one list-of-Airport
 * adapter and mainPort to an Airport adapter, then builds Flights after endObject. toJson writes
 * the keys back in a fixed order through the same adapters.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FlightsJsonAdapter(moshi: Moshi) : JsonAdapter<Flights>() {
    private val options: JsonReader.Options = JsonReader.Options.of("departurePorts", "destinationPorts", "mainPort")
    /**
     * Built from a parameterized List<Airport> type so Moshi resolves the element adapter. It is
     * shared by departurePorts and destinationPorts.
     */
    private val listOfAirportAdapter: JsonAdapter<List<Airport>> = moshi.adapter(Types.newParameterizedType(List::class.java, Airport::class.java), emptySet(), "departurePorts")
    private val airportAdapter: JsonAdapter<Airport> = moshi.adapter(Airport::class.java, emptySet(), "mainPort")

    override fun toString(): String = "GeneratedJsonAdapter(Flights)"

    override fun fromJson(reader: JsonReader): Flights {
                var departurePorts: List<Airport>? = null
            var destinationPorts: List<Airport>? = null
            var mainPort: Airport? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and yields an empty list; only JSON null or a missing
                // key fails.
                0 -> departurePorts = listOfAirportAdapter.fromJson(reader) ?: throw Util.unexpectedNull("departurePorts", "departurePorts", reader)
                1 -> destinationPorts = listOfAirportAdapter.fromJson(reader) ?: throw Util.unexpectedNull("destinationPorts", "destinationPorts", reader)
                2 -> mainPort = airportAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainPort", "mainPort", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required-key checks run only here, so an object missing mainPort is read fully
        // before missingProperty is thrown.
        return Flights(
            departurePorts = departurePorts ?: throw Util.missingProperty("departurePorts", "departurePorts", reader),
            destinationPorts = destinationPorts ?: throw Util.missingProperty("destinationPorts", "destinationPorts", reader),
            mainPort = mainPort ?: throw Util.missingProperty("mainPort", "mainPort", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Flights?) {
        // A null Flights is rejected instead of being written as JSON null; wrapping the adapter
        // with nullSafe() handles that case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("departurePorts")
        listOfAirportAdapter.toJson(writer, value_.departurePorts)
        writer.name("destinationPorts")
        listOfAirportAdapter.toJson(writer, value_.destinationPorts)
        writer.name("mainPort")
        airportAdapter.toJson(writer, value_.mainPort)
        writer.endObject()
    }
}
