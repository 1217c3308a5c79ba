/*
 * Converts a Phone to and from a JSON object, handing each value to an adapter obtained from the
 * Moshi instance at construction. Reading collects values into locals in whatever order the keys
 * arrive, and builds Phone only after the object closes. Writing emits default, local,
 * international and premium in that fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PhoneJsonAdapter(moshi: Moshi) : JsonAdapter<Phone>() {

    /**
     * selectName returns indexes 0 to 3 in this order, so the when branches in fromJson must be
     * renumbered if a name is added, removed or moved.
     */
    private val options = JsonReader.Options.of(
        "default",
        "local",
        "international",
        "premium"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "default"
    )

    private val phoneOptionsAdapter = moshi.adapter<PhoneOptions>(
        PhoneOptions::class.java,
        emptySet(),
        "local"
    )

    /**
     * This is the same PhoneOptions type as phoneOptionsAdapter; premium is the only value read
     * without a null check.
     */
    private val nullablePhoneOptionsAdapter = moshi.adapter<PhoneOptions>(
        PhoneOptions::class.java,
        emptySet(),
        "premium"
    )


    /**
     * Capacity 27 is the exact length of the result: 21 characters of prefix, 5 for Phone and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Phone").append(')')
    }

    override fun fromJson(reader: JsonReader): Phone {
        reader.beginObject()
        var default: String? = null
        var local: PhoneOptions? = null
        var international: PhoneOptions? = null
        var premium: PhoneOptions? = null
        // A repeated key overwrites the earlier value because each branch just reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> default = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "default",
                    "default",
                    reader
                )
                1 -> local = phoneOptionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "local",
                    "local",
                    reader
                )
                2 -> international = phoneOptionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("international", "international", reader)
                3 -> premium = nullablePhoneOptionsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its local null and fails here as a missing property, while a key
        // present with a null value already failed inside the loop; only premium may stay null.
        return Phone(
            default = default ?: throw Util.missingProperty("default", "default", reader),
            local = local ?: throw Util.missingProperty("local", "local", reader),
            international = international ?: throw Util.missingProperty(
                "international",
                "international",
                reader
            ),
            premium = premium
        )
    }

    override fun toJson(writer: JsonWriter, value_: Phone?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("default")
        stringAdapter.toJson(writer, value_.default)
        writer.name("local")
        phoneOptionsAdapter.toJson(writer, value_.local)
        writer.name("international")
        phoneOptionsAdapter.toJson(writer, value_.international)
        writer.name("premium")
        nullablePhoneOptionsAdapter.toJson(writer, value_.premium)
        writer.endObject()
    }
}
