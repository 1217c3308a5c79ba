/*
 * Converts an AlertsQuestion to and from a JSON object with a single content key, and hands the
 * nested object to a Content adapter obtained from the shared Moshi instance. Reading walks the
 * object's names and fills content. The question is built only after endObject, so a missing or
 * null content throws instead of producing a partial object.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlertsQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<AlertsQuestion>() {
	private val options: JsonReader.Options = JsonReader.Options.of("content")

	private val contentAdapter: JsonAdapter<AlertsQuestion.Content> =
			moshi.adapter(AlertsQuestion.Content::class.java, emptySet(), "content")

	override fun toString() = "GeneratedJsonAdapter(AlertsQuestion)"

	override fun fromJson(reader: JsonReader): AlertsQuestion {
		var content: AlertsQuestion.Content? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// Index 0 is content in options; a JSON null here throws at once rather than
				// leaving content unset.
				0 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
						"content", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Checked after the loop, so content may come before or after any skipped keys; if it
		// never appears, this throws.
		return AlertsQuestion(
				content = content ?: throw Util.missingProperty("content", "content", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: AlertsQuestion?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("content")
		contentAdapter.toJson(writer, value.content)
		writer.endObject()
	}
}
