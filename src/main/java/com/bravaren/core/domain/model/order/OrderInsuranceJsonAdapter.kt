/*
 * Converts OrderInsurance values to and from JSON objects using adapters fetched once from the
 * supplied Moshi instance at construction. Reading walks the object's names, stores each
 * recognised value in a nullable local, and only after the closing brace checks that all four
 * fields arrived before building the model. Writing emits the same four names in a fixed order and
 * hands each value to the matching string or list adapter. An explicit JSON null and a missing key
 * fail at different points: the first while reading, the second at construction.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderInsuranceJsonAdapter(moshi: Moshi) : JsonAdapter<OrderInsurance>() {
    /**
     * selectName returns a name's position in this list, and the branches in fromJson are numbered
     * to match, so reordering these names without renumbering the branches would store values in
     * the wrong fields; for example "policyHolderSurname" yields 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productToken",
            "policyHolderFirstName", "policyHolderSurname", "travellersDetails")

    /**
     * This one String adapter reads and writes all three text fields, even though only
     * "productToken" is passed as the field name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "productToken")

    private val listOfOrderTravellerDetailsAdapter: JsonAdapter<List<OrderTravellerDetails>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, OrderTravellerDetails::class.java),
            emptySet(), "travellersDetails")

    /**
     * The capacity 36 is the exact label length: 21 characters for the prefix, 14 for
     * "OrderInsurance" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("OrderInsurance").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderInsurance {
        var productToken: String? = null
        var policyHolderFirstName: String? = null
        var policyHolderSurname: String? = null
        var travellersDetails: List<OrderTravellerDetails>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one, and an explicit
            // null on any field throws at once.
            when (reader.selectName(options)) {
                0 -> productToken = stringAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("productToken", "productToken", reader)
                1 -> policyHolderFirstName = stringAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("policyHolderFirstName", "policyHolderFirstName", reader)
                2 -> policyHolderSurname = stringAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("policyHolderSurname", "policyHolderSurname", reader)
                3 -> travellersDetails = listOfOrderTravellerDetailsAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("travellersDetails", "travellersDetails", reader)
                -1 -> {
                    // An unknown key gives -1. Both the name and its entire value, nested objects
                    // included, are consumed so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four fields are required. For {"productToken":"a"} the remaining three are still
        // null here, and missingProperty is thrown for policyHolderFirstName, the first absent one
        // in argument order.
        return OrderInsurance(
                productToken = productToken ?: throw Util.missingProperty("productToken",
                        "productToken", reader),
                policyHolderFirstName = policyHolderFirstName ?: throw Util.missingProperty("policyHolderFirstName",
                        "policyHolderFirstName", reader),
                policyHolderSurname = policyHolderSurname ?: throw Util.missingProperty("policyHolderSurname",
                        "policyHolderSurname", reader),
                travellersDetails = travellersDetails ?: throw Util.missingProperty("travellersDetails",
                        "travellersDetails", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderInsurance?) {
        // The model itself may not be null. Callers who need a null-tolerant adapter wrap this one
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productToken")
        stringAdapter.toJson(writer, value_.productToken)
        writer.name("policyHolderFirstName")
        stringAdapter.toJson(writer, value_.policyHolderFirstName)
        writer.name("policyHolderSurname")
        stringAdapter.toJson(writer, value_.policyHolderSurname)
        writer.name("travellersDetails")
        listOfOrderTravellerDetailsAdapter.toJson(writer, value_.travellersDetails)
        writer.endObject()
    }
}
