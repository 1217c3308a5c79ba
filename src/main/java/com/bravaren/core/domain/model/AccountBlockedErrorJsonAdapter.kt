/*
 * Reads and writes AccountBlockedError through Moshi as a JSON object with one remainingTime
 * field. fromJson keeps a bit mask of whether remainingTime appeared, then calls the plain
 * constructor or Kotlin's defaults constructor, which it finds by reflection and caches. toJson
 * rejects null and writes the single field.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountBlockedErrorJsonAdapter(moshi: Moshi) : JsonAdapter<AccountBlockedError>() {
    /**
     * selectName returns 0 for remainingTime and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("remainingTime")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "remainingTime")

    /**
     * Volatile so other threads see the cached constructor; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AccountBlockedError>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AccountBlockedError)"

    override fun fromJson(reader: JsonReader): AccountBlockedError {
        var remainingTime: Int? = 0
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    remainingTime = intAdapter.fromJson(reader)
                    // An explicit JSON null throws instead of falling back to the default.
                    if (remainingTime == null) {
                        throw Util.unexpectedNull("remainingTime", "remainingTime", reader)
                    }

                    // Clears bit 0: -1 and -2 gives -2, marking remainingTime as supplied.
                    mask0 = mask0 and -2
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -2) {
            AccountBlockedError(
                remainingTime = remainingTime!!,
            )
        } else {
            // Bit 0 still set makes the defaults constructor use remainingTime's default of 0.
            val localConstructor: Constructor<AccountBlockedError> = this.constructorRef
                ?: AccountBlockedError::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                remainingTime,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AccountBlockedError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("remainingTime")
        intAdapter.toJson(writer, value_.remainingTime)
        writer.endObject()
    }
}
