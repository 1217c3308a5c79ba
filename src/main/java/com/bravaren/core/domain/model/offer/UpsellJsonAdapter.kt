/*
 * Converts Upsell objects to and from JSON objects with Moshi, handing each property to a child
 * adapter built once from the Moshi instance passed in. fromJson walks the object's keys and
 * stores each value in a local. It rejects explicit nulls and absent keys for type, footer and
 * fixedBenefits. It then builds Upsell either with the plain constructor or, when dynamicBenefits
 * was absent, through a reflected default-argument constructor cached in constructorRef. toJson
 * writes all thirteen properties in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpsellJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Upsell>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "title",
        "titlePrefix",
        "description",
        "footer",
        "fixedBenefitsDescription",
        "externalUrl",
        "fixedBenefits",
        "dynamicBenefits",
        "cancellationPolicy",
        "tagTitle",
        "tags",
        "shortBenefitTitle"
    )

    private val typeAdapter: JsonAdapter<Upsell.Type> =
        moshi.adapter(Upsell.Type::class.java, emptySet(), "type")

    /**
     * Both string adapters come from String::class.java; the nullable type lets keys such as title
     * hold JSON null, while every read through stringAdapter is followed by an explicit null
     * check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "footer")

    /**
     * Shared by fixedBenefits and dynamicBenefits, since both hold lists of Upsell.Benefit.
     */
    private val listOfBenefitAdapter: JsonAdapter<List<Upsell.Benefit>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Upsell.Benefit::class.java
            ),
            emptySet(),
            "fixedBenefits"
        )

    private val nullableCancellationPolicyAdapter: JsonAdapter<Upsell.CancellationPolicy?> =
        moshi.adapter(Upsell.CancellationPolicy::class.java, emptySet(), "cancellationPolicy")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Tag::class.java
        ),
        emptySet(),
        "tags"
    )

    @Volatile
    private var constructorRef: Constructor<Upsell>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Upsell)"

    override fun fromJson(reader: JsonReader): Upsell? {
        reader.beginObject()

        // Every property starts as null, so after the loop null means either the key never
        // appeared or, for a nullable property, it held JSON null.
        var type: Upsell.Type? = null
        var title: String? = null
        var titlePrefix: String? = null
        var description: String? = null
        var footer: String? = null
        var fixedBenefitsDescription: String? = null
        var externalUrl: String? = null
        var fixedBenefits: List<Upsell.Benefit>? = null
        var dynamicBenefits: List<Upsell.Benefit>? = null
        var cancelPolicy: Upsell.CancellationPolicy? = null
        var tagTitle: String? = null
        var tags: List<Tag>? = null
        var shortBenefitTitle: String? = null
        // Bit 8 is cleared once dynamicBenefits is read; otherwise the default value is used
        var mask0 = -1
        // Keys may arrive in any order, and a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their value, so extra keys do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = typeAdapter.fromJson(reader)
                    // A present but null type is rejected here with unexpectedNull; a key that
                    // never appears is caught after the loop with missingProperty instead.
                    if (type == null) {
                        throw Util.unexpectedNull(
                            "type",
                            "type", reader
                        )
                    }
                }
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> titlePrefix = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> {
                    footer = stringAdapter.fromJson(reader)
                    if (footer == null) {
                        throw Util.unexpectedNull(
                            "footer", "footer",
                            reader
                        )
                    }
                }
                5 -> fixedBenefitsDescription = nullableStringAdapter.fromJson(reader)
                6 -> externalUrl = nullableStringAdapter.fromJson(reader)
                7 -> {
                    fixedBenefits = listOfBenefitAdapter.fromJson(reader)
                    if (fixedBenefits == null) {
                        throw Util.unexpectedNull(
                            "fixedBenefits",
                            "fixedBenefits", reader
                        )
                    }
                }
                8 -> {
                    dynamicBenefits = listOfBenefitAdapter.fromJson(reader)
                    if (dynamicBenefits == null) {
                        throw Util.unexpectedNull(
                            "dynamicBenefits",
                            "dynamicBenefits", reader
                        )
                    }
                    // Clearing 0x100 marks parameter 8 as supplied, so the default-argument
                    // constructor uses the parsed list; for example, -1 becomes 0xfffffeff (-257).
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> cancelPolicy = nullableCancellationPolicyAdapter.fromJson(reader)
                10 -> tagTitle = nullableStringAdapter.fromJson(reader)
                11 -> tags = nullableListOfTagAdapter.fromJson(reader)
                12 -> shortBenefitTitle = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The mask equals 0xfffffeff only when dynamicBenefits was read, so no default is needed
        // and the plain constructor can be called; if the key was absent, mask0 stays -1 and the
        // else branch runs.
        if (mask0 == 0xfffffeff.toInt()) {
            if (type == null) {
                throw Util.missingProperty(
                    "type", "type",
                    reader
                )
            }
            if (footer == null) {
                throw Util.missingProperty("footer", "footer", reader)
            }
            if (fixedBenefits == null) {
                throw Util.missingProperty(
                    "fixedBenefits",
                    "fixedBenefits", reader
                )
            } else {
                // The cast on dynamicBenefits holds because the mask check proved it was assigned
                // a non-null list.
                return Upsell(
                    type = type,
                    title = title,
                    titlePrefix = titlePrefix,
                    description = description,
                    footer = footer,
                    fixedBenefitsDescription = fixedBenefitsDescription,
                    externalUrl = externalUrl,
                    fixedBenefits = fixedBenefits,
                    dynamicBenefits = dynamicBenefits as List<Upsell.Benefit>,
                    cancellationPolicy = cancelPolicy,
                    tagTitle = tagTitle,
                    tags = tags,
                    shortBenefitTitle = shortBenefitTitle
                )
            }
        } else {
            // Kotlin's default-argument constructor takes the thirteen properties plus an int mask
            // and a marker; each set bit makes it substitute Upsell's default for that parameter
            // position. The lookup runs before the required-property checks, so it happens even
            // for input that then fails.
            val constructor =
                this.constructorRef ?: Upsell::class.java.getDeclaredConstructor(
                    Upsell.Type::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    Upsell.CancellationPolicy::class.java,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            if (footer == null) {
                throw Util.missingProperty("footer", "footer", reader)
            }
            if (fixedBenefits == null) {
                throw Util.missingProperty("fixedBenefits", "fixedBenefits", reader)
            }

            // Here dynamicBenefits is always null, because its key was never read, and the set bit
            // 8 in mask0 makes the constructor replace that null with the default; the trailing
            // null fills the marker parameter.
            return constructor.newInstance(type, title, titlePrefix, description, footer, fixedBenefitsDescription, externalUrl, fixedBenefits, dynamicBenefits, cancelPolicy, tagTitle, tags, shortBenefitTitle, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Upsell?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Properties are written in declaration order regardless of input order; null nullable
        // values reach the writer as null, and the writer's serializeNulls setting decides whether
        // the key is emitted.
        writer.beginObject()
        writer.name("type")
        this.typeAdapter.toJson(writer, value_.type)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("titlePrefix")
        this.nullableStringAdapter.toJson(writer, value_.titlePrefix)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value_.description)
        writer.name("footer")
        this.stringAdapter.toJson(writer, value_.footer)
        writer.name("fixedBenefitsDescription")
        this.nullableStringAdapter.toJson(writer, value_.fixedBenefitsDescription)
        writer.name("externalUrl")
        this.nullableStringAdapter.toJson(writer, value_.externalUrl)
        writer.name("fixedBenefits")
        this.listOfBenefitAdapter.toJson(writer, value_.fixedBenefits)
        writer.name("dynamicBenefits")
        this.listOfBenefitAdapter.toJson(writer, value_.dynamicBenefits)
        writer.name("cancellationPolicy")
        this.nullableCancellationPolicyAdapter.toJson(writer, value_.cancellationPolicy)
        writer.name("tagTitle")
        this.nullableStringAdapter.toJson(writer, value_.tagTitle)
        writer.name("tags")
        this.nullableListOfTagAdapter.toJson(writer, value_.tags)
        writer.name("shortBenefitTitle")
        this.nullableStringAdapter.toJson(writer, value_.shortBenefitTitle)
        writer.endObject()
    }
}
