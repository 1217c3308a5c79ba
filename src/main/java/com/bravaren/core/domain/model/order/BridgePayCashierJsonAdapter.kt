/*
 * Reads and writes BridgePayCashier as a flat JSON object of eight required strings. fromJson
 * accepts keys in any order and stores each one in a nullable local, chosen by its index in
 * options. After endObject it passes all eight values to the constructor and throws if any of them
 * is still null. toJson writes the eight names in declaration order. One String adapter serves
 * every field, since they all share that type.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BridgePayCashierJsonAdapter(moshi: Moshi) : JsonAdapter<BridgePayCashier>() {
    /**
     * selectName returns the position of a name in this list: cashierUrl is 0, theme is 5 and
     * depositButtonText is 7. The when branches must keep the same order as these names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cashierUrl", "cashierKey",
            "cashierToken",
            "cashierSinglePaymentMethod",
            "cashierSinglePaymentProvider",
            "theme",
            "splashScreenImageUrl",
            "depositButtonText")

    /**
     * The "cashierUrl" argument is only the field name passed to the lookup; the resulting adapter
     * is reused for all eight fields.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "cashierUrl")

    /**
     * Capacity 38 equals the label length: 21 characters of prefix, 16 for BridgePayCashier and
     * one closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("BridgePayCashier").append(')')
    }

    override fun fromJson(reader: JsonReader): BridgePayCashier {
        // Locals start as null, so a null after the loop means the key never appeared; a key that
        // is present with a JSON null fails earlier, inside its own branch.
        var cashierUrl: String? = null
        var cashierKey: String? = null
        var cashierToken: String? = null
        var cashierSinglePaymentMethod: String? = null
        var cashierSinglePaymentProvider: String? = null
        var theme: String? = null
        var splashScreenImageUrl: String? = null
        var depositButtonText: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here at once, so {"cashierUrl": null} fails in this branch
                // rather than at construction; if a key repeats, the last value wins.
                0 ->
                    cashierUrl =
                            stringAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("cashierUrl", "cashierUrl",
                                            reader)
                1 ->
                    cashierKey =
                            stringAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("cashierKey", "cashierKey",
                                            reader)
                2 ->
                    cashierToken =
                            stringAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("cashierToken", "cashierToken",
                                            reader)
                3 ->
                    cashierSinglePaymentMethod =
                            stringAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("cashierSinglePaymentMethod",
                                            "cashierSinglePaymentMethod",
                                            reader)
                4 ->
                    cashierSinglePaymentProvider =
                            stringAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("cashierSinglePaymentProvider",
                                            "cashierSinglePaymentProvider",
                                            reader)
                5 ->
                    theme =
                            stringAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("theme", "theme",
                                            reader)
                6 ->
                    splashScreenImageUrl =
                            stringAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("splashScreenImageUrl",
                                            "splashScreenImageUrl",
                                            reader)
                7 ->
                    depositButtonText =
                            stringAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("depositButtonText",
                                            "depositButtonText",
                                            reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName must run first;
                    // skipValue then drops the value, whether it is a scalar, an array or a nested
                    // object.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before any missing-key check, so a missing field is reported
        // only after the whole object has been read.
        reader.endObject()

        // The arguments follow the constructor's positional order, so the first absent key,
        // checked from cashierUrl to depositButtonText, is the one named in the thrown error.
        return BridgePayCashier(cashierUrl
                ?: throw Util.missingProperty("cashierUrl", "cashierUrl", reader),
                cashierKey
                        ?: throw Util.missingProperty("cashierKey", "cashierKey", reader),
                cashierToken
                        ?: throw Util.missingProperty("cashierToken", "cashierToken", reader),
                cashierSinglePaymentMethod
                        ?: throw Util.missingProperty("cashierSinglePaymentMethod",
                                "cashierSinglePaymentMethod",
                                reader),
                cashierSinglePaymentProvider
                        ?: throw Util.missingProperty("cashierSinglePaymentProvider",
                                "cashierSinglePaymentProvider",
                                reader),
                theme
                        ?: throw Util.missingProperty("theme", "theme", reader),
                splashScreenImageUrl
                        ?: throw Util.missingProperty("splashScreenImageUrl", "splashScreenImageUrl",
                                reader),
                depositButtonText
                        ?: throw Util.missingProperty("depositButtonText", "depositButtonText",
                                reader))
    }

    override fun toJson(writer: JsonWriter, value_: BridgePayCashier?) {
        // Null is rejected because this adapter writes only objects; callers that need a JSON null
        // wrap the adapter with nullSafe, which handles null before reaching this method.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight names are written every time, so a value passed through toJson and then
        // fromJson keeps every field.
        writer.beginObject()
        writer.name("cashierUrl")
        stringAdapter.toJson(writer, value_.cashierUrl)
        writer.name("cashierKey")
        stringAdapter.toJson(writer, value_.cashierKey)
        writer.name("cashierToken")
        stringAdapter.toJson(writer, value_.cashierToken)
        writer.name("cashierSinglePaymentMethod")
        stringAdapter.toJson(writer, value_.cashierSinglePaymentMethod)
        writer.name("cashierSinglePaymentProvider")
        stringAdapter.toJson(writer, value_.cashierSinglePaymentProvider)
        writer.name("theme")
        stringAdapter.toJson(writer, value_.theme)
        writer.name("splashScreenImageUrl")
        stringAdapter.toJson(writer, value_.splashScreenImageUrl)
        writer.name("depositButtonText")
        stringAdapter.toJson(writer, value_.depositButtonText)
        writer.endObject()
    }
}
