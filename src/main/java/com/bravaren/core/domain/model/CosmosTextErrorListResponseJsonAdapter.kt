/*
 * Converts CosmosTextErrorListResponse to and from JSON with Moshi, using Int, String and
 * List<String> adapters built once per instance. fromJson clears a mask bit for each defaulted
 * field it reads, which are status and message. errors has no default, so it never affects the
 * mask and stays null when absent. When both defaulted fields appeared, the plain constructor
 * runs. Otherwise a cached reflective constructor fills in their defaults.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CosmosTextErrorListResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CosmosTextErrorListResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("status", "message", "errors")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "status"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "message"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "errors")

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CosmosTextErrorListResponse").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<CosmosTextErrorListResponse>? = null

    override fun fromJson(reader: JsonReader): CosmosTextErrorListResponse {
        var status: Int = 0
        var message: String? = null
        var errors: List<String>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "status",
                        "status", reader
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    // Unlike CosmosResponse, message is non-null here, so a JSON null throws
                    // instead of being stored.
                    message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // A null list is accepted here, and there is no default for the constructor to
                    // substitute when the field is missing.
                    errors = nullableListOfStringAdapter.fromJson(reader)
                    // Intentionally don't unset the mask_ bit here
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with both status and message present, bits 0 and 1 are cleared, giving
        // 0xfffffffc; with only status present, the mask is 0xfffffffd and the reflective path
        // runs.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            CosmosTextErrorListResponse(
                status = status,
                message = message!!,
                errors = errors
            )
        } else {
            // The constructor is cached after the first lookup; @Volatile makes the reference
            // visible to other threads.
            val localConstructor: Constructor<CosmosTextErrorListResponse> =
                this.constructorRef ?: CosmosTextErrorListResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Set bits make the defaults constructor use status 0 or message ""; errors is passed
            // exactly as read, possibly null.
            localConstructor.newInstance(
                status,
                message,
                errors,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CosmosTextErrorListResponse?) {
        // A nullable value must be wrapped with nullSafe(), because this adapter writes only
        // non-null responses.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("errors")
        nullableListOfStringAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
