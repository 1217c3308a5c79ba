/*
 * Reads and writes RoomDetails JSON with Moshi, using one delegate adapter per property type
 * fetched at construction. fromJson gathers values into locals and records in a bitmask whether
 * the defaulted parameters, description and context, were seen. When both were seen it calls the
 * primary constructor directly. Otherwise it calls the defaults-aware constructor, found by
 * reflection once and cached, so Kotlin supplies the missing defaults. toJson writes all eight
 * properties in declaration order.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RoomDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomDetails>() {
  /**
   * selectName returns the index of the matched key in this list, and the branches in fromJson
   * match on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "images", "title",
      "description", "packageOptions", "context", "availableRooms", "propertySubCategory")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val listOfImageSpecAdapter: JsonAdapter<List<ImageSpec>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageSpec::class.java),
      emptySet(), "images")

  private val nullableListOfRoomPackageAdapter: JsonAdapter<List<RoomPackage>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RoomPackage::class.java),
      emptySet(), "packageOptions")

  private val availabilityContextAdapter: JsonAdapter<AvailabilityContext> =
      moshi.adapter(AvailabilityContext::class.java, emptySet(), "context")

  /**
   * Uses the boxed Integer type so a JSON null can be read into availableRooms.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "availableRooms")

  private val nullablePropertySubCategoryAdapter: JsonAdapter<PropertySubCategory?> =
      moshi.adapter(PropertySubCategory::class.java, emptySet(), "propertySubCategory")

  @Volatile
  private var constructorRef: Constructor<RoomDetails>? = null

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("RoomDetails").append(')') }

  public override fun fromJson(reader: JsonReader): RoomDetails {
    var id: String? = null
    var images: List<ImageSpec>? = null
    var title: String? = null
    var description: String? = null
    var packageOptions: List<RoomPackage>? = null
    var context: AvailabilityContext? = null
    var availableRooms: Int? = null
    var propertySubCategory: PropertySubCategory? = null
    // Bit i set means constructor parameter i should take its default; starting at -1 marks every
    // parameter as defaulted until its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> images = listOfImageSpecAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("images", "images", reader)
        2 -> title = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("title", "title", reader)
        3 -> {
          description = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("description", "description", reader)
          // Clears bit 3 (0x8), the position of description among the constructor parameters.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        // packageOptions, availableRooms and propertySubCategory accept JSON null and stay null
        // when absent; they have no default, so no mask bit changes.
        4 -> packageOptions = nullableListOfRoomPackageAdapter.fromJson(reader)
        5 -> {
          context = availabilityContextAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("context", "context", reader)
          // Clears bit 5 (0x20), the position of context.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> availableRooms = nullableIntAdapter.fromJson(reader)
        7 -> propertySubCategory = nullablePropertySubCategoryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffd7 is -1 with bits 3 and 5 cleared, so this holds only when both description and
    // context were read, and their branches already rejected null, which backs the !! below.
    // Example: only description present leaves 0xfffffff7, which takes the else branch.
    if (mask0 == 0xffffffd7.toInt()) {
      // Non-nullable constructor properties found
      return RoomDetails(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          images = images ?: throw Util.missingProperty("images", "images", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          description = description!!,
          packageOptions = packageOptions,
          context = context!!,
          availableRooms = availableRooms,
          propertySubCategory = propertySubCategory
      )
    } else {
      // Mixed nullability or default parameter values present
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          RoomDetails::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, String::class.java, String::class.java, List::class.java,
          AvailabilityContext::class.java, Int::class.javaObjectType,
          PropertySubCategory::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Ten slots hold the eight properties, then the mask telling the constructor which
      // parameters to default, then null for the marker parameter. With context absent, bit 5
      // stays set, so args[5] is ignored and context becomes AvailabilityContext.UNKNOWN.
      val localConstructorArgs = arrayOfNulls<Any>(10).also { args ->
        args[0] = id ?: throw Util.missingProperty("id", "id", reader)
        args[1] = images ?: throw Util.missingProperty("images", "images", reader)
        args[2] = title ?: throw Util.missingProperty("title", "title", reader)
        args[3] = description
        args[4] = packageOptions
        args[5] = context
        args[6] = availableRooms
        args[7] = propertySubCategory
        args[8] = mask0
        args[9] = null
      }
      return localConstructor.newInstance(*localConstructorArgs)
    }
  }

  /**
   * Writes properties in the same order as the options table, with the same delegate adapters that
   * fromJson reads with.
   */
  public override fun toJson(writer: JsonWriter, value_: RoomDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("images")
    listOfImageSpecAdapter.toJson(writer, value_.images)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("packageOptions")
    nullableListOfRoomPackageAdapter.toJson(writer, value_.packageOptions)
    writer.name("context")
    availabilityContextAdapter.toJson(writer, value_.context)
    writer.name("availableRooms")
    nullableIntAdapter.toJson(writer, value_.availableRooms)
    writer.name("propertySubCategory")
    nullablePropertySubCategoryAdapter.toJson(writer, value_.propertySubCategory)
    writer.endObject()
  }
}
