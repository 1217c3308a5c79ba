/*
 * Converts OrderInclusions to and from JSON. It reads keys into local variables and tracks which
 * defaulted constructor parameters were present in a bit mask. If all of them were present,
 * fromJson calls the primary constructor. Otherwise it calls Kotlin's synthetic defaults
 * constructor through reflection, so that the absent parameters get their declared defaults.
 * toJson writes all six keys in a fixed order.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.DetailedInclusion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderInclusionsJsonAdapter(moshi: Moshi) : JsonAdapter<OrderInclusions>() {
    /**
     * Each index in this list is a branch in fromJson. Indices 3 to 5 are also the positions of
     * the defaulted parameters that are tracked in localSet.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "luxPlusTagTitle",
        "items",
        "bonus",
        "hasBonusInclusionsForLongerStay",
        "detailedItems")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "items")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "bonus")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasBonusInclusionsForLongerStay")

    private val nullableListOfDetailedInclusionAdapter: JsonAdapter<List<DetailedInclusion>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DetailedInclusion::class.java), emptySet(), "detailedItems")

    /**
     * Holds the reflective defaults constructor once it has been looked up. Concurrent first calls
     * may each look it up, and each stores the same declared constructor.
     */
    @Volatile
    private var constructorRef: Constructor<OrderInclusions>? = null

    override fun fromJson(reader: JsonReader): OrderInclusions {
        var title: String? = null
        var luxPlusTagTitle: String? = null
        var items: List<String>? = null
        var bonus: List<String>? = null
        // This value matters only when the key is present. When the key is absent, its mask bit
        // stays set and the synthetic constructor substitutes the declared default.
        var hasBonusInclusionsForLongerStay: Boolean? = false
        var detailedItems: List<DetailedInclusion>? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON.
        var localSet = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // title and luxPlusTagTitle have no defaults, so an absent key simply leaves them
                // null.
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    luxPlusTagTitle = nullableStringAdapter.fromJson(reader)
                }
                // items is the only required field: an explicit null throws here, and an absent
                // key throws missingProperty afterwards.
                2 -> {
                    items =
                        listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                }
                3 -> {
                    bonus = nullableListOfStringAdapter.fromJson(reader)
                    // The key was present, so the bit is cleared even when the value is JSON null.
                    // This means an explicit null for hasBonusInclusionsForLongerStay stays null
                    // instead of becoming false.
                    localSet = localSet and 0b1000.inv()
                }
                4 -> {
                    hasBonusInclusionsForLongerStay = nullableBooleanAdapter.fromJson(reader)
                    localSet = localSet and 0b10000.inv()
                }
                5 -> {
                    detailedItems = nullableListOfDetailedInclusionAdapter.fromJson(reader)
                    localSet = localSet and 0b100000.inv()
                }
            }
        }
        reader.endObject()

        // All three defaulted parameters were read, so the primary constructor can be used.
        if (localSet == -57) {
            // This path is taken when localSet is -1 with the bits for 8, 16 and 32 cleared, that
            // is -1 - 56 = -57. That happens when bonus, hasBonusInclusionsForLongerStay and
            // detailedItems all appeared.
            return OrderInclusions(
                title = title,
                luxPlusTagTitle = luxPlusTagTitle,
                items = items ?: throw Util.missingProperty("items", "items", reader),
                bonus = bonus,
                hasBonusInclusionsForLongerStay = hasBonusInclusionsForLongerStay,
                detailedItems = detailedItems)
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter list is the six properties, then an Int mask, then the
                // default-constructor marker. This matches the signature Kotlin generates for a
                // constructor with default values.
                localConstructor = OrderInclusions::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).apply {
                    constructorRef = this
                }
            }
            // Set mask bits tell the constructor to use defaults. For example, JSON with only
            // items and bonus gives -1 with bit 8 cleared, which is -9; bits 16 and 32 stay set,
            // so hasBonusInclusionsForLongerStay becomes false and detailedItems becomes null. The
            // low bits for the first three parameters are ignored because those parameters have no
            // defaults.
            return localConstructor.newInstance(title,
                                                luxPlusTagTitle,
                                                items ?: throw Util.missingProperty("items", "items", reader),
                                                bonus,
                                                hasBonusInclusionsForLongerStay,
                                                detailedItems,
                                                localSet,
                                                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: OrderInclusions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All six names are written. Whether null values appear or are dropped depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("luxPlusTagTitle")
        nullableStringAdapter.toJson(writer, value_.luxPlusTagTitle)
        writer.name("items")
        listOfStringAdapter.toJson(writer, value_.items)
        writer.name("bonus")
        nullableListOfStringAdapter.toJson(writer, value_.bonus)
        writer.name("hasBonusInclusionsForLongerStay")
        nullableBooleanAdapter.toJson(writer, value_.hasBonusInclusionsForLongerStay)
        writer.name("detailedItems")
        nullableListOfDetailedInclusionAdapter.toJson(writer, value_.detailedItems)
        writer.endObject()
    }

    override fun toString(): String {

        return buildString {
            append("GeneratedJsonAdapter(OrderInclusions").append(')')
        }
    }
}
