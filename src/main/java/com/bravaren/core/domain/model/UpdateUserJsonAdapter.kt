/*
 * Converts UpdateUser to and from JSON objects with Moshi, using one nullable string adapter for
 * all seven fields. Reading matches each key against a fixed name list, stores its value, and
 * clears one mask bit per key seen. If every key appeared, the data class constructor is called
 * directly; otherwise the values and mask go to Kotlin's defaults constructor, found once by
 * reflection. Writing emits the seven keys in the same order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateUserJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateUser>() {
    /**
     * selectName returns the index in this list, so the when branches in fromJson and each field's
     * mask bit depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("countryCode", "givenName",
 "surname", "dob", "phone", "phonePrefix", "postCode")

    /**
     * One adapter is shared because every field is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
 emptySet(), "countryCode")

    /**
     * Looked up on the first read that lacks a key; volatile so other threads see the cached
     * value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateUser>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("UpdateUser").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateUser {
        var countryCode: String? = null
        var givenName: String? = null
        var surname: String? = null
        var dob: String? = null
        var phone: String? = null
        var phonePrefix: String? = null
        var postCode: String? = null
        // Starts with all bits set; bit n is cleared when the key at index n is read, so an
        // explicit JSON null still counts as present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their value, so extra fields in the
            // payload are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    countryCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    givenName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    surname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    dob = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    phonePrefix = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    postCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // With all seven low bits cleared the mask is 0xffffff80, meaning every key appeared; a
        // payload missing only phone leaves bit 4 set, giving 0xffffff90, and takes the reflective
        // path.
        if (mask0 == 0xffffff80.toInt()) {
            return UpdateUser(
                countryCode = countryCode,
                givenName = givenName,
                surname = surname,
                dob = dob,
                phone = phone,
                phonePrefix = phonePrefix,
                postCode = postCode
            )
        }
        // The defaults constructor takes the seven values, the mask whose set bits select each
        // declared default, and a marker passed as null.
        val localConstructor = this.constructorRef ?:
                UpdateUser::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        return localConstructor.newInstance(countryCode, givenName, surname, dob, phone, phonePrefix, postCode,
                mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: UpdateUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on every call, including those whose value is null.
        writer.beginObject()
        writer.name("countryCode")
        nullableStringAdapter.toJson(writer, value_.countryCode)
        writer.name("givenName")
        nullableStringAdapter.toJson(writer, value_.givenName)
        writer.name("surname")
        nullableStringAdapter.toJson(writer, value_.surname)
        writer.name("dob")
        nullableStringAdapter.toJson(writer, value_.dob)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("phonePrefix")
        nullableStringAdapter.toJson(writer, value_.phonePrefix)
        writer.name("postCode")
        nullableStringAdapter.toJson(writer, value_.postCode)
        writer.endObject()
    }
}
