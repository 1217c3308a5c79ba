/*
 * Converts User to and from a JSON object with fifteen keys, using adapters taken once from the
 * given Moshi for strings, nullable strings, the partnership list, the subscriber tier and the
 * boolean flag. Reading collects each key into a local and records in a bit mask which keys
 * appeared. It then builds User either directly or through its defaults constructor, and the
 * constructor found for that second path is cached across calls. Writing emits every property
 * under the same key names, with dayOfBirth written as dob.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<User>() {
  /**
   * The position of each name is the branch number in fromJson and also fixes that key's mask bit
   * (index n clears bit 1 shl n), so reordering or inserting a name means renumbering both.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of(
          "memberId",
          "countryCode",
          "givenName",
          "surname",
          "email",
          "phonePrefix",
          "phone",
          "dob",
          "customerSupportCode",
          "partnerships",
          "initials",
          "userToken",
          "subscriberTier",
          "subscriptionRegion",
          "isAnonymous"
      )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "memberId")

  /**
   * Built from a parameterized List type so that Moshi resolves the element adapter for
   * User.UserPartnership; a JSON null yields a null list.
   */
  private val nullableListOfUserPartnershipAdapter:
      JsonAdapter<List<User.UserPartnership>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, User.UserPartnership::class.java),
      emptySet(), "partnerships")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "initials")

  private val subscriberTierAdapter: JsonAdapter<User.SubscriberTier> =
      moshi.adapter(User.SubscriberTier::class.java, emptySet(), "subscriberTier")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isAnonymous")

  /**
   * Holds the defaults constructor after the first lookup so reflection runs only once; being
   * volatile makes a stored reference visible to other threads, and threads racing on the first
   * call may each look it up and store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<User>? = null

  override fun toString(): String = "GeneratedJsonAdapter(User)"

  override fun fromJson(reader: JsonReader): User? {
    var memberId: String? = null
    var countryCode: String? = null
    var givenName: String? = null
    var surname: String? = null
    var email: String? = null
    var phonePrefix: String? = null
    var phone: String? = null
    var dayOfBirth: String? = null
    var customerSupportCode: String? = null
    var partnerships: List<User.UserPartnership>? = null
    var initials: String? = null
    var userToken: String? = null
    var subscriberTier: User.SubscriberTier? = null
    var subscriptionRegion: String? = null
    // Starts at false, but it only reaches User on the defaults path, where the still-set mask bit
    // makes User use its own default instead.
    var isAnonymous: Boolean? = false
    // All bits start set and each recognised key clears its own bit, so after the loop any set bit
    // among the low fifteen marks a key that never appeared.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here fails at once with an error naming the property and the key, instead
          // of being stored; every non-nullable field below does the same.
          memberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId",
              "memberId", reader)
          mask = mask and (1.inv())
        }
        1 -> {
          countryCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countryCode",
              "countryCode", reader)
          mask = mask and (2.inv())
        }
        2 -> {
          givenName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("givenName",
              "givenName", reader)
          mask = mask and (4.inv())
        }
        3 -> {
          surname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("surname", "surname",
              reader)
          mask = mask and (8.inv())
        }
        4 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
          mask = mask and (0x10.inv())
        }
        5 -> {
          phonePrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phonePrefix",
              "phonePrefix", reader)
          mask = mask and (0x20.inv())
        }
        6 -> {
          phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone",
              reader)
          mask = mask and (0x40.inv())
        }
        7 -> {
          // The error names the property dayOfBirth but the JSON key dob.
          dayOfBirth = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayOfBirth",
              "dob", reader)
          mask = mask and (0x80.inv())
        }
        8 -> {
          customerSupportCode = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("customerSupportCode", "customerSupportCode", reader)
          mask = mask and (0x100.inv())
        }
        9 -> {
          // Nullable fields accept JSON null but still clear their bit, so an explicit null
          // reaches User as null and is not replaced by a default.
          partnerships = nullableListOfUserPartnershipAdapter.fromJson(reader)
          mask = mask and (0x200.inv())
        }
        10 -> {
          initials = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x400.inv())
        }
        11 -> {
          userToken = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x800.inv())
        }
        12 -> {
          subscriberTier = subscriberTierAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("subscriberTier", "subscriberTier", reader)
          mask = mask and (0x1000.inv())
        }
        13 -> {
          subscriptionRegion = nullableStringAdapter.fromJson(reader)
          mask = mask and (0x2000.inv())
        }
        14 -> {
          isAnonymous = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAnonymous",
              "isAnonymous", reader)
          mask = mask and (0x4000.inv())
        }
        -1 -> {
          // Unknown keys are skipped together with their whole value, nested or not, so extra
          // fields never make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff8000 is -1 with the low fifteen bits cleared, meaning every key was seen; each !! then
    // holds because the required branches refused nulls.
    if (mask == 0xffff8000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return User(memberId!!, countryCode!!, givenName!!, surname!!, email!!, phonePrefix!!,
          phone!!, dayOfBirth!!, customerSupportCode!!, partnerships, initials, userToken,
          subscriberTier!!, subscriptionRegion, isAnonymous!!)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<User> = this.constructorRef ?:
          User::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java,
          List::class.java, String::class.java, String::class.java,
          User.SubscriberTier::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: an object missing only isAnonymous leaves mask 0xffffc000 (bit 0x4000 still set),
      // so the mask and a null marker are passed after the values and User applies its own default
      // for isAnonymous.
      return localConstructor.newInstance(memberId, countryCode, givenName, surname, email,
          phonePrefix, phone, dayOfBirth, customerSupportCode, partnerships, initials, userToken,
          subscriberTier, subscriptionRegion, isAnonymous, mask, null)
    }
  }

  /**
   * Writes all fifteen keys in options order; whether null values of nullable properties appear in
   * the output is left to the writer's null settings.
   */
  override fun toJson(writer: JsonWriter, value_: User?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.name("countryCode")
    stringAdapter.toJson(writer, value_.countryCode)
    writer.name("givenName")
    stringAdapter.toJson(writer, value_.givenName)
    writer.name("surname")
    stringAdapter.toJson(writer, value_.surname)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("phonePrefix")
    stringAdapter.toJson(writer, value_.phonePrefix)
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    // The property dayOfBirth goes out under dob, matching the key fromJson reads.
    writer.name("dob")
    stringAdapter.toJson(writer, value_.dayOfBirth)
    writer.name("customerSupportCode")
    stringAdapter.toJson(writer, value_.customerSupportCode)
    writer.name("partnerships")
    nullableListOfUserPartnershipAdapter.toJson(writer, value_.partnerships)
    writer.name("initials")
    nullableStringAdapter.toJson(writer, value_.initials)
    writer.name("userToken")
    nullableStringAdapter.toJson(writer, value_.userToken)
    writer.name("subscriberTier")
    subscriberTierAdapter.toJson(writer, value_.subscriberTier)
    writer.name("subscriptionRegion")
    nullableStringAdapter.toJson(writer, value_.subscriptionRegion)
    writer.name("isAnonymous")
    booleanAdapter.toJson(writer, value_.isAnonymous)
    writer.endObject()
  }
}
