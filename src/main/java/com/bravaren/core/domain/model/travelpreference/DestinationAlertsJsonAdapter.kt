/*
 * Converts DestinationAlerts to and from a JSON object whose only known key, destinations, holds
 * an array of DestinationAlert objects. The list adapter is built from a parameterized
 * List<DestinationAlert> type, so each element goes through Moshi's DestinationAlert adapter.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DestinationAlertsJsonAdapter(moshi: Moshi) : JsonAdapter<DestinationAlerts>() {

	override fun toString(): String = "GeneratedJsonAdapter(DestinationAlerts)"

	private val options: JsonReader.Options =
			JsonReader.Options.of(
					"destinations",
			)

	private val nullableListOfDestinationAlertAdapter: JsonAdapter<List<DestinationAlert>?> =
			moshi.adapter<List<DestinationAlert>?>(Types.newParameterizedType(List::class.java, DestinationAlert::class.java), emptySet(), "destinations")

	override fun fromJson(reader: JsonReader): DestinationAlerts {
		var destinations: List<DestinationAlert>? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// There is no null check here: a JSON null and a missing destinations key both
				// leave the list null, while an empty array gives an empty list.
				0 -> destinations = nullableListOfDestinationAlertAdapter.fromJson(reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return DestinationAlerts(
				destinations = destinations)
	}

	override fun toJson(writer: JsonWriter, value: DestinationAlerts?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("destinations")
		nullableListOfDestinationAlertAdapter.toJson(writer, value.destinations)
		writer.endObject()
	}
}
