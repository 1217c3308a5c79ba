/*
 * Converts token responses between JSON and VelocityTokenResponse with Moshi. fromJson reads the
 * object in one pass, matching each name against the options table by index and decoding its value
 * with one of three delegate adapters, which are obtained from the Moshi instance at construction.
 * Values wait in local nullable variables, and the object is built only after the closing brace,
 * so a field that never appeared is reported there. toJson writes all eight names in a fixed
 * order. When a field is added or renamed, the option indices, the when branches and the
 * field-to-adapter pairing must change together.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VelocityTokenResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<VelocityTokenResponse>() {
    /**
     * Positions in this list are the indices selectName returns, so branch 0 is access_token and
     * branch 7 is scope. Inserting a name in the middle shifts every later branch. Names must
     * match exactly, including the hyphenated not-before-policy.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "expires_in",
            "refresh_expires_in", "refresh_token", "token_type", "not-before-policy",
            "session_state", "scope")

    /**
     * One String adapter serves all five string fields, both when reading and when writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "accessToken")

    /**
     * Shared by expires_in and refresh_expires_in. not-before-policy goes through the Long adapter
     * below instead.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "expiresIn")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "notBeforePolicy")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("VelocityTokenResponse").append(')')
    }

    public override fun fromJson(reader: JsonReader): VelocityTokenResponse {
        var accessToken: String? = null
        var expiresIn: Int? = null
        var refreshExpiresIn: Int? = null
        var refreshToken: String? = null
        var tokenType: String? = null
        var notBeforePolicy: Long? = null
        var sessionState: String? = null
        var scope: String? = null

        // Each local stays null until its key is seen. If a key appears twice, the later value
        // overwrites the earlier one.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a present key fails here at once through
                // unexpectedNull, instead of reaching the missing-property check after the loop.
                0 -> accessToken = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("accessToken", "access_token", reader)
                1 -> expiresIn = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("expiresIn", "expires_in", reader)
                2 -> refreshExpiresIn = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("refreshExpiresIn", "refresh_expires_in", reader)
                3 -> refreshToken = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("refreshToken", "refresh_token", reader)
                4 -> tokenType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("tokenType", "token_type", reader)
                5 -> notBeforePolicy = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("notBeforePolicy", "not-before-policy", reader)
                6 -> sessionState = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("sessionState", "session_state", reader)
                7 -> scope = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("scope", "scope", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects or arrays included, so
                    // the loop resumes at the next name. For example, "foo":{"a":1} leaves every
                    // local untouched.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs only after endObject. Any key that never appeared throws missingProperty naming
        // both the Kotlin property and the JSON key, so a body with seven fields but no scope
        // still fails.
        return VelocityTokenResponse(
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token",
                    reader),
            expiresIn = expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader),
            refreshExpiresIn = refreshExpiresIn ?: throw Util.missingProperty("refreshExpiresIn",
                    "refresh_expires_in", reader),
            refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken",
                    "refresh_token", reader),
            tokenType = tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader),
            notBeforePolicy = notBeforePolicy ?: throw
                    Util.missingProperty("notBeforePolicy", "not-before-policy", reader),
            sessionState = sessionState ?: throw Util.missingProperty("sessionState",
                    "session_state", reader),
            scope = scope ?: throw Util.missingProperty("scope", "scope", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: VelocityTokenResponse?) {
        if (value_ == null) {
            // A null top-level value is rejected; this adapter itself never emits a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every field under the same JSON names fromJson requires, in the order of the
        // options table.
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("expires_in")
        intAdapter.toJson(writer, value_.expiresIn)
        writer.name("refresh_expires_in")
        intAdapter.toJson(writer, value_.refreshExpiresIn)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.name("token_type")
        stringAdapter.toJson(writer, value_.tokenType)
        writer.name("not-before-policy")
        longAdapter.toJson(writer, value_.notBeforePolicy)
        writer.name("session_state")
        stringAdapter.toJson(writer, value_.sessionState)
        writer.name("scope")
        stringAdapter.toJson(writer, value_.scope)
        writer.endObject()
    }
}
