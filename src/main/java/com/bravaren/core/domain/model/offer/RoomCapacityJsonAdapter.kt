/*
 * Converts RoomCapacity to and from a JSON object with Moshi, delegating each property to an
 * adapter fetched once from the supplied Moshi instance at construction. fromJson walks the
 * object's keys through a prebuilt name table and collects values into local nullable variables.
 * It builds the RoomCapacity only after the whole object has been read, so missing required keys
 * are reported at the end. toJson writes the five properties back in a fixed order using the same
 * delegate adapters.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RoomCapacityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomCapacity>() {
  /**
   * Order matters: selectName returns the index of the matched key in this list, and the branches
   * 0 to 4 in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maxNumberOfGuests", "adults",
      "children", "infants", "combinations")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "maxNumberOfGuests")

  /**
   * One adapter serves both adults and children, since both are non-null RoomOccupants.
   */
  private val roomOccupantsAdapter: JsonAdapter<RoomOccupants> = moshi.adapter(RoomOccupants::class.java,
      emptySet(), "adults")

  /**
   * Typed as nullable so a JSON null for infants is kept instead of being rejected.
   */
  private val nullableRoomOccupantsAdapter: JsonAdapter<RoomOccupants?> =
      moshi.adapter(RoomOccupants::class.java, emptySet(), "infants")

  private val listOfOccupantCombinationAdapter: JsonAdapter<List<OccupantCombination>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OccupantCombination::class.java),
      emptySet(), "combinations")

  /**
   * The capacity 34 is the exact length of "GeneratedJsonAdapter(RoomCapacity)": 21 + 12 + 1
   * characters.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RoomCapacity").append(')') }

  /**
   * A key whose value is JSON null fails at once with unexpectedNull, while an absent key fails
   * with missingProperty after the object is closed; infants is the exception and becomes null in
   * both cases. A repeated key keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): RoomCapacity {
    var maxNumberOfGuests: Int? = null
    var adults: RoomOccupants? = null
    var children: RoomOccupants? = null
    var infants: RoomOccupants? = null
    var combinations: List<OccupantCombination>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> maxNumberOfGuests = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("maxNumberOfGuests", "maxNumberOfGuests", reader)
        1 -> adults = roomOccupantsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("adults", "adults", reader)
        2 -> children = roomOccupantsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("children", "children", reader)
        3 -> infants = nullableRoomOccupantsAdapter.fromJson(reader)
        4 -> combinations = listOfOccupantCombinationAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("combinations", "combinations", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomCapacity(
        maxNumberOfGuests = maxNumberOfGuests ?: throw Util.missingProperty("maxNumberOfGuests",
            "maxNumberOfGuests", reader),
        adults = adults ?: throw Util.missingProperty("adults", "adults", reader),
        children = children ?: throw Util.missingProperty("children", "children", reader),
        infants = infants,
        combinations = combinations ?: throw Util.missingProperty("combinations", "combinations",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RoomCapacity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maxNumberOfGuests")
    intAdapter.toJson(writer, value_.maxNumberOfGuests)
    writer.name("adults")
    roomOccupantsAdapter.toJson(writer, value_.adults)
    writer.name("children")
    roomOccupantsAdapter.toJson(writer, value_.children)
    writer.name("infants")
    nullableRoomOccupantsAdapter.toJson(writer, value_.infants)
    writer.name("combinations")
    listOfOccupantCombinationAdapter.toJson(writer, value_.combinations)
    writer.endObject()
  }
}
