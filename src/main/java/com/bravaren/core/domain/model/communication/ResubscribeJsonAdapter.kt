/*
 * Converts a Resubscribe offer to and from a JSON object of twelve keys, six of which must be
 * present and non-null: type, title, description, selections, successMessage and onViewEvent.
 * fromJson fills one local variable per key in whatever order the keys arrive and skips unknown
 * keys. It checks the required keys only after endObject, while constructing the result. Nested
 * values go to adapters Moshi resolves for Selection lists, CommMessage, SnowplowRemoteContext and
 * CommAction, with one CommAction adapter serving all three action keys. toJson writes every key
 * in the order of the options table.
 */
package com.bravaren.core.domain.model.communication

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class ResubscribeJsonAdapter(moshi: Moshi) : JsonAdapter<Resubscribe>() {
  /**
   * Indices 0 to 11 here must match the when branches in fromJson; for example, index 6,
   * selections, is the branch that reads a list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title",
      "titleNote", "description", "termsAndConditions", "imageURL", "selections",
      "successMessage", "onViewEvent", "primaryAction", "secondaryAction", "exitAction")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * This uses the same String type as stringAdapter but is declared nullable, so a JSON null read
   * for titleNote, termsAndConditions or imageURL is stored as null instead of being rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "titleNote")

  /**
   * The adapter is built from a parameterized List of Selection, so each array element is decoded
   * by the adapter Moshi resolves for Selection.
   */
  private val listOfSelectionAdapter: JsonAdapter<List<Resubscribe.Selection>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Resubscribe.Selection::class.java),
      emptySet(), "selections")

  private val commMessageAdapter: JsonAdapter<CommMessage> = moshi.adapter(CommMessage::class.java,
      emptySet(), "successMessage")

  private val snowplowRemoteContextAdapter: JsonAdapter<SnowplowRemoteContext> =
      moshi.adapter(SnowplowRemoteContext::class.java, emptySet(), "onViewEvent")

  private val nullableCommActionAdapter: JsonAdapter<CommAction?> = moshi.adapter(CommAction::class.java,
      emptySet(), "primaryAction")

  @Throws(IOException::class)
	override fun fromJson(reader: JsonReader): Resubscribe {
    var type: String? = null
    var title: String? = null
    var titleNote: String? = null
    var description: String? = null
    var termsAndConditions: String? = null
    var imageURL: String? = null
    var selections: List<Resubscribe.Selection>? = null
    var successMessage: CommMessage? = null
    var onViewEvent: SnowplowRemoteContext? = null
    var primaryAction: CommAction? = null
    var secondaryAction: CommAction? = null
    var exitAction: CommAction? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // Optional keys are stored exactly as read, including an explicit null, and stay null when
        // absent, so neither case raises an error.
        2 -> titleNote = nullableStringAdapter.fromJson(reader)
        3 -> description = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("description", "description", reader)
        4 -> termsAndConditions = nullableStringAdapter.fromJson(reader)
        5 -> imageURL = nullableStringAdapter.fromJson(reader)
        // An explicit null list throws here, while an empty array passes and yields an empty
        // selections list.
        6 -> selections = listOfSelectionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("selections", "selections", reader)
        7 -> successMessage = commMessageAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("successMessage", "successMessage", reader)
        8 -> onViewEvent = snowplowRemoteContextAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("onViewEvent", "onViewEvent", reader)
        9 -> primaryAction = nullableCommActionAdapter.fromJson(reader)
        10 -> secondaryAction = nullableCommActionAdapter.fromJson(reader)
        11 -> exitAction = nullableCommActionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object holding only type, title, description, selections, successMessage and
    // onViewEvent builds a Resubscribe with titleNote, termsAndConditions, imageURL and all three
    // actions null. Leaving out description instead throws from missingProperty here, naming
    // description and the reader path.
    return Resubscribe(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        titleNote = titleNote,
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        termsAndConditions = termsAndConditions,
        imageURL = imageURL,
        selections = selections ?: throw Util.missingProperty("selections", "selections", reader),
        successMessage = successMessage ?: throw
            Util.missingProperty("successMessage", "successMessage", reader),
        onViewEvent = onViewEvent ?: throw Util.missingProperty("onViewEvent", "onViewEvent",
            reader),
        primaryAction = primaryAction,
        secondaryAction = secondaryAction,
        exitAction = exitAction
    )
  }

  @Throws(IOException::class)
	override fun toJson(writer: JsonWriter, value: Resubscribe?) {
    // The parameter is nullable only because of the base class signature, so a nullable
    // Resubscribe has to be written through nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    // Nullable fields are passed to the writer even when null. Whether the name is then emitted
    // with null or dropped depends on the JsonWriter's serializeNulls setting.
    writer.name("titleNote")
    nullableStringAdapter.toJson(writer, value.titleNote)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("termsAndConditions")
    nullableStringAdapter.toJson(writer, value.termsAndConditions)
    writer.name("imageURL")
    nullableStringAdapter.toJson(writer, value.imageURL)
    writer.name("selections")
    listOfSelectionAdapter.toJson(writer, value.selections)
    writer.name("successMessage")
    commMessageAdapter.toJson(writer, value.successMessage)
    writer.name("onViewEvent")
    snowplowRemoteContextAdapter.toJson(writer, value.onViewEvent)
    writer.name("primaryAction")
    nullableCommActionAdapter.toJson(writer, value.primaryAction)
    writer.name("secondaryAction")
    nullableCommActionAdapter.toJson(writer, value.secondaryAction)
    writer.name("exitAction")
    nullableCommActionAdapter.toJson(writer, value.exitAction)
    writer.endObject()
  }

  /**
   * 33 is the exact length of the result: 21 for the prefix, 11 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Resubscribe").append(')')
    }
}
