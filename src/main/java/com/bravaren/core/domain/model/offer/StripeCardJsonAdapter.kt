/*
 * Converts StripeCard values to and from JSON objects with Moshi. fromJson matches each key
 * against the options table and decodes its value with one of the delegate adapters built in the
 * constructor. It also records in a bit mask which of the three nullable trailing properties
 * (saveCard, cvv, isNew) appeared. When all three appeared it calls the primary constructor
 * directly. Otherwise it looks up, caches and invokes Kotlin's default-argument constructor, so
 * the absent ones take their declared defaults. toJson writes all fourteen keys in a fixed order,
 * and the key "funding" carries the cardType property in both directions.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StripeCardJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StripeCard>() {

    /**
     * selectName returns a key's position in this list, so the branch numbers in fromJson must
     * follow this exact order; inserting or reordering a name means renumbering those branches.
     * The bit cleared for each nullable property is its constructor parameter index, which here
     * equals its position in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        NAME_BRAND,
        NAME_SOURCE,
        NAME_IS_DEFAULT_SOURCE,
        NAME_MASKED_PAN,
        NAME_EXP_MONTH,
        NAME_EXP_YEAR,
        NAME_COUNTRY,
        NAME_LOGO,
        NAME_LAST_FOUR_DIGITS,
        NAME_STATUS,
        NAME_FUNDING,
        NAME_SAVE_CARD,
        NAME_CVV,
        NAME_IS_NEW,
    )

    /**
     * Delegates come from the Moshi instance passed to the constructor; the third argument labels
     * the field in Moshi's lookup messages, so stringAdapter serves five string keys while
     * carrying only the source label.
     */
    private val cardBrandAdapter: JsonAdapter<CardBrand> =
        moshi.adapter(CardBrand::class.java, emptySet(), NAME_BRAND)

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), NAME_SOURCE)

    /**
     * The primitive boolean type makes this the non-null adapter used for isDefaultSource;
     * nullable Booleans go through nullableBooleanAdapter instead.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), NAME_IS_DEFAULT_SOURCE)

    /**
     * Shared by expMonth and expYear; no month or year range is checked here, so a value such as
     * 13 for the month is accepted as is.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), NAME_EXP_MONTH)

    private val cardStatusAdapter: JsonAdapter<CardStatus> =
        moshi.adapter(CardStatus::class.java, emptySet(), NAME_STATUS)

    /**
     * Reads the value stored under the "funding" key; NAME_CARD_TYPE is only the label used in
     * lookup and error messages.
     */
    private val cardTypeAdapter: JsonAdapter<CardType> =
        moshi.adapter(CardType::class.java, emptySet(), NAME_CARD_TYPE)

    /**
     * Shared by saveCard and isNew; a JSON null is stored as null instead of being rejected with
     * unexpectedNull.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            NAME_SAVE_CARD
        )

    /**
     * Used only for cvv, whose null result is kept as is, unlike the five keys read through
     * stringAdapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            NAME_CVV
        )

    @Volatile
    private var constructorRef: Constructor<StripeCard>? = null

    /**
     * Fixed label for debugging output: GeneratedJsonAdapter(StripeCard).
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("StripeCard")
        append(')')
    }

    /**
     * Reads one JSON object and builds a StripeCard. A repeated key overwrites the earlier value.
     * A JSON null for any of the eleven non-null properties throws unexpectedNull at once. A
     * missing one throws missingProperty only after the object is closed.
     */
    override fun fromJson(reader: JsonReader): StripeCard {
        var brand: CardBrand? = null
        var source: String? = null
        var isDefaultSource: Boolean? = null
        var maskedPan: String? = null
        var expMonth: Int? = null
        var expYear: Int? = null
        var country: String? = null
        var logo: String? = null
        var lastFourDigits: String? = null
        var status: CardStatus? = null
        var funding: CardType? = null
        var saveCard: Boolean? = null
        var cvv: String? = null
        var isNew: Boolean? = null

        // Each bit cleared marks an optional property that was present in the JSON
        var bitOffset = -1

        // bitOffset starts at -1 with every bit set, so each defaultable parameter counts as
        // absent until its key is read; the bits for required properties stay set and are never
        // cleared.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are discarded together with their values of any shape,
                    // so extra keys don't fail the read.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    brand = cardBrandAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_BRAND, NAME_BRAND, reader)
                }

                1 -> {
                    source = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_SOURCE, NAME_SOURCE, reader)
                }

                2 -> {
                    isDefaultSource = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_IS_DEFAULT_SOURCE, NAME_IS_DEFAULT_SOURCE, reader)
                }

                3 -> {
                    maskedPan = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_MASKED_PAN, NAME_MASKED_PAN, reader)
                }

                4 -> {
                    expMonth = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_EXP_MONTH, NAME_EXP_MONTH, reader)
                }

                5 -> {
                    expYear = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_EXP_YEAR, NAME_EXP_YEAR, reader)
                }

                6 -> {
                    country = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_COUNTRY, NAME_COUNTRY, reader)
                }

                7 -> {
                    logo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_LOGO, NAME_LOGO, reader)
                }

                8 -> {
                    lastFourDigits = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_LAST_FOUR_DIGITS, NAME_LAST_FOUR_DIGITS, reader)
                }

                9 -> {
                    status = cardStatusAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_STATUS, NAME_STATUS, reader)
                }

                10 -> {
                    // The error names cardType as the property and funding as the JSON key.
                    funding = cardTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(NAME_CARD_TYPE, NAME_FUNDING, reader)
                }

                11 -> {
                    // An explicit JSON null still counts as present: the bit is cleared, and null
                    // rather than the default reaches the constructor.
                    saveCard = nullableBooleanAdapter.fromJson(reader)
                    // 0xfffff7ff clears bit 11 (value 0x800), the constructor parameter index of
                    // saveCard; the cvv and isNew branches clear bits 12 and 13 the same way.
                    bitOffset = bitOffset and 0xfffff7ff.toInt()
                }

                12 -> {
                    cvv = nullableStringAdapter.fromJson(reader)
                    bitOffset = bitOffset and 0xffffefff.toInt()
                }

                13 -> {
                    isNew = nullableBooleanAdapter.fromJson(reader)
                    bitOffset = bitOffset and 0xffffdfff.toInt()
                }
            }
        }
        reader.endObject()

        // 0xffffc7ff is -1 with bits 11, 12 and 13 cleared, so this holds only when saveCard, cvv
        // and isNew all appeared. Example: with only cvv present the mask is 0xffffefff, which
        // differs, so the else branch runs.
        return if (bitOffset == 0xffffc7ff.toInt()) {
            // Direct call: every nullable value came from the JSON. The required checks run in
            // parameter order, so the first absent one is reported, e.g. brand before source.
            StripeCard(
                brand = brand ?: throw Util.missingProperty(
                    NAME_BRAND,
                    NAME_BRAND,
                    reader
                ),
                source = source ?: throw Util.missingProperty(
                    NAME_SOURCE,
                    NAME_SOURCE,
                    reader
                ),
                isDefaultSource = isDefaultSource ?: throw Util.missingProperty(
                    NAME_IS_DEFAULT_SOURCE,
                    NAME_IS_DEFAULT_SOURCE,
                    reader
                ),
                maskedPan = maskedPan ?: throw Util.missingProperty(
                    NAME_MASKED_PAN,
                    NAME_MASKED_PAN,
                    reader
                ),
                expMonth = expMonth ?: throw Util.missingProperty(
                    NAME_EXP_MONTH,
                    NAME_EXP_MONTH,
                    reader
                ),
                expYear = expYear ?: throw Util.missingProperty(
                    NAME_EXP_YEAR,
                    NAME_EXP_YEAR,
                    reader
                ),
                country = country ?: throw Util.missingProperty(
                    NAME_COUNTRY,
                    NAME_COUNTRY,
                    reader
                ),
                logo = logo ?: throw Util.missingProperty(
                    NAME_LOGO,
                    NAME_LOGO,
                    reader
                ),
                lastFourDigits = lastFourDigits ?: throw Util.missingProperty(
                    NAME_LAST_FOUR_DIGITS,
                    NAME_LAST_FOUR_DIGITS,
                    reader
                ),
                status = status ?: throw Util.missingProperty(
                    NAME_STATUS,
                    NAME_STATUS,
                    reader
                ),
                cardType = funding ?: throw Util.missingProperty(
                    NAME_CARD_TYPE,
                    NAME_FUNDING,
                    reader
                ),
                saveCard = saveCard,
                cvv = cvv,
                isNew = isNew,
            )
        } else {
            // The signature lists the fourteen property types, then the Int mask and marker type
            // that Kotlin appends for constructors with default arguments. Changing StripeCard's
            // parameters means changing this list, or getDeclaredConstructor throws
            // NoSuchMethodException.
            val localConstructor: Constructor<StripeCard> = this.constructorRef
                ?: StripeCard::class.java.getDeclaredConstructor(
                    CardBrand::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    CardStatus::class.java,
                    CardType::class.java,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }

            // Each set bit in bitOffset makes the constructor ignore the passed value and use the
            // default. For example, with only cvv present, saveCard and isNew get their defaults
            // even though null is passed. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                brand ?: throw Util.missingProperty(
                    NAME_BRAND,
                    NAME_BRAND,
                    reader
                ),
                source ?: throw Util.missingProperty(
                    NAME_SOURCE,
                    NAME_SOURCE,
                    reader
                ),
                isDefaultSource ?: throw Util.missingProperty(
                    NAME_IS_DEFAULT_SOURCE,
                    NAME_IS_DEFAULT_SOURCE,
                    reader
                ),
                maskedPan ?: throw Util.missingProperty(
                    NAME_MASKED_PAN,
                    NAME_MASKED_PAN,
                    reader
                ),
                expMonth ?: throw Util.missingProperty(
                    NAME_EXP_MONTH,
                    NAME_EXP_MONTH,
                    reader
                ),
                expYear ?: throw Util.missingProperty(
                    NAME_EXP_YEAR,
                    NAME_EXP_YEAR,
                    reader
                ),
                country ?: throw Util.missingProperty(
                    NAME_COUNTRY,
                    NAME_COUNTRY,
                    reader
                ),
                logo ?: throw Util.missingProperty(
                    NAME_LOGO,
                    NAME_LOGO,
                    reader
                ),
                lastFourDigits ?: throw Util.missingProperty(
                    NAME_LAST_FOUR_DIGITS,
                    NAME_LAST_FOUR_DIGITS,
                    reader
                ),
                status ?: throw Util.missingProperty(
                    NAME_STATUS,
                    NAME_STATUS,
                    reader
                ),
                funding ?: throw Util.missingProperty(
                    NAME_CARD_TYPE,
                    NAME_FUNDING,
                    reader
                ),
                saveCard,
                cvv,
                isNew,
                bitOffset,
                null
            )
        }
    }

    /**
     * Writes all fourteen keys in a fixed order. The adapter itself rejects null, so nullable
     * values need nullSafe() around it.
     */
    override fun toJson(writer: JsonWriter, value_: StripeCard?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name(NAME_BRAND)
        cardBrandAdapter.toJson(writer, value_.brand)
        writer.name(NAME_SOURCE)
        stringAdapter.toJson(writer, value_.source)
        writer.name(NAME_IS_DEFAULT_SOURCE)
        booleanAdapter.toJson(writer, value_.isDefaultSource)
        writer.name(NAME_MASKED_PAN)
        stringAdapter.toJson(writer, value_.maskedPan)
        writer.name(NAME_EXP_MONTH)
        intAdapter.toJson(writer, value_.expMonth)
        writer.name(NAME_EXP_YEAR)
        intAdapter.toJson(writer, value_.expYear)
        writer.name(NAME_COUNTRY)
        stringAdapter.toJson(writer, value_.country)
        writer.name(NAME_LOGO)
        stringAdapter.toJson(writer, value_.logo)
        writer.name(NAME_LAST_FOUR_DIGITS)
        stringAdapter.toJson(writer, value_.lastFourDigits)
        writer.name(NAME_STATUS)
        cardStatusAdapter.toJson(writer, value_.status)
        // cardType is written back under "funding", matching the key fromJson reads, so a round
        // trip keeps it.
        writer.name(NAME_FUNDING)
        cardTypeAdapter.toJson(writer, value_.cardType)
        writer.name(NAME_SAVE_CARD)
        nullableBooleanAdapter.toJson(writer, value_.saveCard)
        writer.name(NAME_CVV)
        nullableStringAdapter.toJson(writer, value_.cvv)
        writer.name(NAME_IS_NEW)
        nullableBooleanAdapter.toJson(writer, value_.isNew)
        writer.endObject()
    }

    /**
     * NAME_CARD_TYPE is not in options; it serves only as the property label in error messages and
     * adapter lookup.
     */
    companion object {
        private const val NAME_BRAND: String = "brand"

        private const val NAME_SOURCE: String = "source"

        private const val NAME_IS_DEFAULT_SOURCE: String = "isDefaultSource"

        private const val NAME_MASKED_PAN: String = "maskedPan"

        private const val NAME_EXP_MONTH: String = "expMonth"

        private const val NAME_EXP_YEAR: String = "expYear"

        private const val NAME_COUNTRY: String = "country"

        private const val NAME_LOGO: String = "logo"

        private const val NAME_LAST_FOUR_DIGITS: String = "lastFourDigits"

        private const val NAME_STATUS: String = "status"

        private const val NAME_FUNDING: String = "funding"

        private const val NAME_CARD_TYPE: String = "cardType"

        private const val NAME_SAVE_CARD: String = "saveCard"

        private const val NAME_CVV: String = "cvv"

        private const val NAME_IS_NEW: String = "isNew"
    }
}
