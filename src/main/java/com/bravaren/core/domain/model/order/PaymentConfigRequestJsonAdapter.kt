/*
 * Reads and writes PaymentConfigRequest as a JSON object with four keys. fromJson reads the object
 * once and tracks in a bit mask which defaulted parameters were present. It then calls the normal
 * constructor when all of them were seen, or else reflects into the Kotlin synthetic defaults
 * constructor, which it caches. toJson writes every property in a fixed order through delegate
 * adapters taken from the given Moshi instance.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentConfigRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentConfigRequest>() {
    /**
     * The key order here fixes the indices 0 to 3 matched in fromJson, so reordering the names
     * means reordering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("region", "token",
            "excludeExpiredCards", "supportsStripeIndiaAccount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "region")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "token")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "excludeExpiredCards")

    /**
     * Holds the cached synthetic constructor; if two threads miss at once, each looks it up and
     * the later write replaces the earlier one.
     */
    @Volatile
    private var constructorRef: Constructor<PaymentConfigRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PaymentConfigRequest)"

    override fun fromJson(reader: JsonReader): PaymentConfigRequest {
        var region: String? = null
        var token: String? = null
        // These false values are placeholders; when a key is absent its mask bit stays set and the
        // defaults constructor ignores the value passed.
        var excludeExpiredCards: Boolean? = false
        var supportsStripeIndiaAccount: Boolean? = false
        // All bits start set. Bits 1, 2 and 3 are cleared when token, excludeExpiredCards or
        // supportsStripeIndiaAccount is read, and bit 0 for region is never touched because region
        // has no default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)

            when (index) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for region fails here, while a missing region key
                    // fails later with missingProperty.
                    region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region",
                            "region", reader)
                }
                1 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    // A JSON null token still clears the bit, so the null read is passed on as is.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    excludeExpiredCards = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("excludeExpiredCards", "excludeExpiredCards", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    supportsStripeIndiaAccount = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("supportsStripeIndiaAccount",
                                    "supportsStripeIndiaAccount", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"region":"IN","excludeExpiredCards":false} leaves the mask at 0xfffffffb, not
        // 0xfffffff1, so the reflective path runs with bits 1 and 3 still set, giving a null token
        // and a true supportsStripeIndiaAccount. The !! below only runs when both booleans were
        // read as non-null.
        return if (mask == 0xfffffff1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PaymentConfigRequest(region ?: throw Util.missingProperty("region", "region", reader),
                    token, excludeExpiredCards!!, supportsStripeIndiaAccount!!)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = constructorRef ?: PaymentConfigRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.java, Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            localConstructor.newInstance(region ?: throw Util.missingProperty("region", "region", reader),
                    token, excludeExpiredCards, supportsStripeIndiaAccount, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PaymentConfigRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("region")
        stringAdapter.toJson(writer, value.region)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value.token)
        writer.name("excludeExpiredCards")
        booleanAdapter.toJson(writer, value.excludeExpiredCards)
        writer.name("supportsStripeIndiaAccount")
        booleanAdapter.toJson(writer, value.supportsStripeIndiaAccount)
        writer.endObject()
    }
}
