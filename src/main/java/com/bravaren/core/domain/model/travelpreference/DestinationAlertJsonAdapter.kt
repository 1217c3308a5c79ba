/*
 * Converts a DestinationAlert to and from a JSON object with placeId and hasAlert keys, and both
 * keys must be present and non-null. The order of options fixes the selectName indices, 0 for
 * placeId and 1 for hasAlert, and the when branches rely on them. Reordering one without the other
 * would swap the fields.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DestinationAlertJsonAdapter(moshi: Moshi) : JsonAdapter<DestinationAlert>() {

	override fun toString(): String = "GeneratedJsonAdapter(DestinationAlert)"

	private val options: JsonReader.Options =
			JsonReader.Options.of(
					"placeId",
					"hasAlert",
			)

	private val stringAdapter: JsonAdapter<String> =
			moshi.adapter<String>(String::class.java, emptySet(), "placeId")

	private val booleanAdapter: JsonAdapter<Boolean> =
			moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "hasAlert")

	override fun fromJson(reader: JsonReader): DestinationAlert {
		var placeId: String? = null
		// Holds the hasAlert value; it is nullable only to mark that the key has not been read
		// yet, so a false read from JSON still counts as present.
		var isActive: Boolean? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> placeId = stringAdapter.fromJson(reader)
						?: throw Util.unexpectedNull("placeId", "placeId", reader)
				1 -> isActive = booleanAdapter.fromJson(reader)
						?: throw Util.unexpectedNull("hasAlert", "hasAlert", reader)
				-1 -> {
					// Any key outside options is skipped along with its full value, nested objects
					// included.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return DestinationAlert(
				placeId = placeId ?: throw Util.missingProperty("placeId", "placeId", reader),
				hasAlert = isActive ?: throw Util.missingProperty("hasAlert", "hasAlert", reader))
	}

	override fun toJson(writer: JsonWriter, value: DestinationAlert?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("placeId")
		stringAdapter.toJson(writer, value.placeId)
		writer.name("hasAlert")
		booleanAdapter.toJson(writer, value.hasAlert)
		writer.endObject()
	}
}
