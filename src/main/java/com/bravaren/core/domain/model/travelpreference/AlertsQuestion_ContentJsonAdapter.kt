/*
 * Reads and writes AlertsQuestion.Content as a JSON object with title, description and
 * selectionLimit keys. Both text fields share one nullable String adapter, so a JSON null or an
 * absent key leaves them null. selectionLimit goes through an Int adapter and must be present and
 * non-null. Writing emits the three keys in a fixed order.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlertsQuestion_ContentJsonAdapter(moshi: Moshi) : JsonAdapter<AlertsQuestion.Content>() {
	private val options: JsonReader.Options = JsonReader.Options.of("title", "description",
			"selectionLimit")

	private val nullableStringAdapter: JsonAdapter<String?> =
			moshi.adapter(String::class.java, emptySet(), "title")

	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
			emptySet(), "selectionLimit")

	override fun toString() = "GeneratedJsonAdapter(AlertsQuestion.Content)"

	override fun fromJson(reader: JsonReader): AlertsQuestion.Content {
		var title: String? = null
		var description: String? = null
		// This is a boxed Int? so that a key not yet seen can be told apart from a real 0:
		// {"selectionLimit":0} yields 0, while {} throws below.
		var selectionLimit: Int? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> title = nullableStringAdapter.fromJson(reader)
				1 -> description = nullableStringAdapter.fromJson(reader)
				// A JSON null for selectionLimit throws here, because the Kotlin field is a
				// non-null Int.
				2 -> selectionLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"selectionLimit", "selectionLimit", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return AlertsQuestion.Content(
				title = title,
				description = description,
				selectionLimit = selectionLimit ?: throw Util.missingProperty("selectionLimit",
						"selectionLimit", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: AlertsQuestion.Content?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("title")
		nullableStringAdapter.toJson(writer, value.title)
		writer.name("description")
		nullableStringAdapter.toJson(writer, value.description)
		writer.name("selectionLimit")
		intAdapter.toJson(writer, value.selectionLimit)
		writer.endObject()
	}
}
