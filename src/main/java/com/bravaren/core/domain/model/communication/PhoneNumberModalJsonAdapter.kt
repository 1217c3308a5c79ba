/*
 * Converts PhoneNumberModal to and from a JSON object with seven named properties. fromJson reads
 * names in any order into nullable locals. It hands strings, CommMessage, CommAction and the
 * nested Analytics to adapters fetched once in the constructor. It then builds the modal after
 * endObject. title, description, checkboxDescription, successMessage and analytics must be present
 * and non-null, while the two actions may be absent or null. toJson writes all seven names in
 * declaration order.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PhoneNumberModalJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneNumberModal>() {
  /**
   * The index order here matches the when branches in fromJson, from 0 for title to 6 for
   * analytics, so the two lists must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "description",
      "checkboxDescription", "successMessage", "primaryAction", "exitAction", "analytics")
  /**
   * One String adapter serves title, description and checkboxDescription.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")
  private val commMessageAdapter: JsonAdapter<CommMessage> =
      moshi.adapter(CommMessage::class.java, emptySet(), "successMessage")
  /**
   * This adapter is typed nullable because the actions are optional, and a single instance reads
   * both primaryAction and exitAction.
   */
  private val nullableCommActionAdapter: JsonAdapter<CommAction?> =
      moshi.adapter(CommAction::class.java, emptySet(), "primaryAction")
  private val analyticsAdapter: JsonAdapter<PhoneNumberModal.Analytics> =
      moshi.adapter(PhoneNumberModal.Analytics::class.java, emptySet(), "analytics")

  /**
   * The capacity of 38 is 21 prefix characters, 16 for PhoneNumberModal and 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PhoneNumberModal").append(')') }

  public override fun fromJson(reader: JsonReader): PhoneNumberModal {
    // Each local starts null, so after the loop null means the key never appeared or, for the two
    // actions only, held a JSON null.
    var title: String? = null
    var description: String? = null
    var checkboxDescription: String? = null
    var successMessage: CommMessage? = null
    var primaryAction: CommAction? = null
    var exitAction: CommAction? = null
    var analytics: PhoneNumberModal.Analytics? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        2 -> checkboxDescription = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("checkboxDescription", "checkboxDescription", reader)
        3 -> successMessage = commMessageAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("successMessage", "successMessage", reader)
        // There is no null check here, so an explicit JSON null leaves the action null, just as an
        // absent key does.
        4 -> primaryAction = nullableCommActionAdapter.fromJson(reader)
        5 -> exitAction = nullableCommActionAdapter.fromJson(reader)
        6 -> analytics = analyticsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("analytics",
            "analytics", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes a nested object or array, so the loop resumes at the next
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required properties are checked only here, after the whole object is consumed. For example,
    // {"title":"Hi"} gets this far and then fails on description, the first missing property in
    // argument order.
    return PhoneNumberModal(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        checkboxDescription = checkboxDescription ?:
            throw Util.missingProperty("checkboxDescription", "checkboxDescription", reader),
        successMessage = successMessage ?: throw Util.missingProperty("successMessage",
            "successMessage", reader),
        primaryAction = primaryAction,
        exitAction = exitAction,
        analytics = analytics ?: throw Util.missingProperty("analytics", "analytics", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhoneNumberModal?) {
    if (value_ == null) {
      // Nulls are refused; callers that need a JSON null must wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("checkboxDescription")
    stringAdapter.toJson(writer, value_.checkboxDescription)
    writer.name("successMessage")
    commMessageAdapter.toJson(writer, value_.successMessage)
    writer.name("primaryAction")
    nullableCommActionAdapter.toJson(writer, value_.primaryAction)
    writer.name("exitAction")
    nullableCommActionAdapter.toJson(writer, value_.exitAction)
    writer.name("analytics")
    analyticsAdapter.toJson(writer, value_.analytics)
    writer.endObject()
  }
}
