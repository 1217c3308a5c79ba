/*
 * Reads and writes an Account as a JSON object of twelve keys. fromJson matches each key to an
 * index through options, decodes the value with one of four shared adapters and records which keys
 * arrived in a bit mask. It then builds the Account one of two ways. If every key was present, it
 * calls the normal constructor. Otherwise it calls the defaults constructor through reflection,
 * and caches that constructor in constructorRef. toJson writes the same twelve keys in the same
 * order, so its output reads back through fromJson.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class AccountJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Account>() {
  /**
   * Index i here selects branch i in fromJson and also bit i of the mask, so reordering these
   * names means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("givenName", "surname", "email",
      "memberId", "status", "isSignUp", "accessToken", "createdAt", "countryCode", "phonePrefix",
      "phone", "isAnonymous")

  /**
   * This one adapter decodes every non-null String field. A JSON null for any of them throws
   * instead of being stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "givenName")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isNewUser")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "createdAt")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "countryCode")

  /**
   * Holds the reflectively found constructor so the lookup runs at most once per adapter in the
   * normal case. If two threads race on the first lookup, each finds the same constructor and
   * either write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<Account>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Account").append(')') }

  override fun fromJson(reader: JsonReader): Account {
    var givenName: String? = null
    var surname: String? = null
    var email: String? = null
    var memberId: String? = null
    var status: String? = null
    // The initial false only reaches Account on the defaults path, where the set bit 32 tells the
    // constructor to ignore it and use its own default.
    var isNewUser: Boolean? = false
    var accessToken: String? = null
    var createdAt: Date? = null
    var countryCode: String? = null
    var phonePrefix: String? = null
    var phone: String? = null
    var isAnonymous: Boolean? = false
    // Starts with all bits set. Each key read clears its own bit (givenName bit 0, through
    // isAnonymous bit 11), so a set bit among the low twelve marks a key that never arrived. A
    // repeated key just overwrites the earlier value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any key not listed there.
      when (reader.selectName(options)) {
        0 -> {
          givenName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("givenName",
              "givenName", reader)
          // $mask = $mask and (1.inv() forced to an Int)
          mask = mask and (1.inv())
        }
        1 -> {
          surname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("surname", "surname",
              reader)
          // $mask = $mask and (2.inv() forced to an Int)
          mask = mask and (2.inv())
        }
        2 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
          // $mask = $mask and (4.inv() forced to an Int)
          mask = mask and (4.inv())
        }
        3 -> {
          memberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId",
              "memberId", reader)
          // $mask = $mask and (8.inv() forced to an Int)
          mask = mask and (8.inv())
        }
        4 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          // $mask = $mask and (16.inv() forced to an Int)
          mask = mask and (16.inv())
        }
        5 -> {
          // The JSON key isSignUp feeds the isNewUser property; only the error message uses both
          // names.
          isNewUser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNewUser",
              "isSignUp", reader)
          // $mask = $mask and (32.inv() forced to an Int)
          mask = mask and (32.inv())
        }
        6 -> {
          accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
              "accessToken", reader)
          // $mask = $mask and (64.inv() forced to an Int)
          mask = mask and (64.inv())
        }
        7 -> {
          // A present but null createdAt still clears bit 128. An explicit null is therefore
          // passed through as null, rather than replaced by Account's default.
          createdAt = nullableDateAdapter.fromJson(reader)
          // $mask = $mask and (128.inv() forced to an Int)
          mask = mask and (128.inv())
        }
        8 -> {
          countryCode = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (256.inv() forced to an Int)
          mask = mask and (256.inv())
        }
        9 -> {
          phonePrefix = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (512.inv() forced to an Int)
          mask = mask and (512.inv())
        }
        10 -> {
          phone = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1024.inv() forced to an Int)
          mask = mask and (1024.inv())
        }
        11 -> {
          isAnonymous = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAnonymous",
              "isAnonymous", reader)
          // $mask = $mask and (2048.inv() forced to an Int)
          mask = mask and (2048.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality holds only when all twelve low bits are cleared. For example, if only createdAt is
    // absent, the mask is 0xfffff080, so the reflective path runs.
    if (mask == 0xfffff000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Account(givenName!!, surname!!, email!!, memberId!!, status!!, isNewUser!!,
          accessToken!!, createdAt, countryCode, phonePrefix, phone, isAnonymous!!)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          Account::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, Date::class.java,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // Set bits in the mask make the constructor use Account's own defaults for those parameters.
      // The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          givenName,
          surname,
          email,
          memberId,
          status,
          isNewUser,
          accessToken,
          createdAt,
          countryCode,
          phonePrefix,
          phone,
          isAnonymous,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Account?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("givenName")
    stringAdapter.toJson(writer, value_.givenName)
    writer.name("surname")
    stringAdapter.toJson(writer, value_.surname)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    // The name must stay isSignUp to match options, or written JSON would not read back into
    // isNewUser.
    writer.name("isSignUp")
    booleanAdapter.toJson(writer, value_.isNewUser)
    writer.name("accessToken")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.name("createdAt")
    nullableDateAdapter.toJson(writer, value_.createdAt)
    writer.name("countryCode")
    nullableStringAdapter.toJson(writer, value_.countryCode)
    writer.name("phonePrefix")
    nullableStringAdapter.toJson(writer, value_.phonePrefix)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value_.phone)
    writer.name("isAnonymous")
    booleanAdapter.toJson(writer, value_.isAnonymous)
    writer.endObject()
  }
}
