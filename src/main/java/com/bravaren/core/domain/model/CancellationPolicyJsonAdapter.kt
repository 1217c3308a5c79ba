/*
 * Converts CancellationPolicy to and from a JSON object with Moshi, using Boolean, nullable String
 * and nullable Content adapters taken from the Moshi instance. fromJson reads the keys into locals
 * and records in a bitmask which of the five were present. It then calls the primary constructor
 * when all five appeared, and otherwise a reflected default-argument constructor that is cached
 * between calls. toJson writes all five keys in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// ~~~~~~~~~~ GENERATED  ~~~~~~~~~~
class CancellationPolicyJsonAdapter(moshi: Moshi) : JsonAdapter<CancellationPolicy>() {
    /**
     * The key order fixes the indices selectName returns: 0 for refundable through 4 for content,
     * matching the when branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("refundable", "isFlexibleCancellation",
            "partiallyRefundable", "policyLabelSuffix", "content")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "refundable")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "policyLabelSuffix")
    private val nullableContentAdapter: JsonAdapter<CancellationPolicy.Content?> = moshi.adapter(CancellationPolicy.Content::class.java, emptySet(), "content")

    /**
     * If two threads race on first use, both look up the constructor and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<CancellationPolicy>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CancellationPolicy)"

    override fun fromJson(reader: JsonReader): CancellationPolicy {
        // The false values are placeholders that let a primitive be passed when a key is absent;
        // the mask tells the constructor to ignore them.
        var refundable: Boolean? = false
        var isFlexibleCancellation: Boolean? = false
        var partiallyRefundable: Boolean? = false
        var policyLabelSuffix: String? = null
        var content: CancellationPolicy.Content? = null
        // All bits start set, and bit n is cleared once the key at index n is read, so a repeated
        // key keeps its last value and leaves the mask unchanged.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed whole, nested values included, so the loop stays
                    // aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a Boolean throws, whereas a missing key falls back
                    // to the declared default.
                    refundable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("refundable", "refundable", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    isFlexibleCancellation = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "isFlexibleCancellation",
                                    "isFlexibleCancellation", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    partiallyRefundable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "partiallyRefundable",
                                    "partiallyRefundable", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    // Null is accepted here and for content, and it still counts as present.
                    policyLabelSuffix = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    content = nullableContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means bits 0 to 4 are all clear, so every key was read.
        return if (mask0 == 0xffffffe0.toInt()) {
            CancellationPolicy(
                    refundable = refundable!!,
                    isFlexibleCancellation = isFlexibleCancellation!!,
                    partiallyRefundable = partiallyRefundable!!,
                    policyLabelSuffix = policyLabelSuffix,
                    content = content
            )
        } else {
            // For example, if only refundable was present, mask0 is 0xfffffffe, and the set bits 1
            // to 4 make the other four parameters take their defaults.
            @Suppress("RemoveExplicitTypeArguments")
            val localConstructor: Constructor<CancellationPolicy> =
                    constructorRef
                            ?: CancellationPolicy::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java, CancellationPolicy.Content::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            localConstructor.newInstance(
                    refundable,
                    isFlexibleCancellation,
                    partiallyRefundable,
                    policyLabelSuffix,
                    content,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CancellationPolicy?) {
        // Null is not written as JSON null; callers must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("refundable")
        booleanAdapter.toJson(writer, value_.refundable)
        writer.name("isFlexibleCancellation")
        booleanAdapter.toJson(writer, value_.isFlexibleCancellation)
        writer.name("partiallyRefundable")
        booleanAdapter.toJson(writer, value_.partiallyRefundable)
        writer.name("policyLabelSuffix")
        nullableStringAdapter.toJson(writer, value_.policyLabelSuffix)
        writer.name("content")
        nullableContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
