/*
 * Converts ProtectionQuote to and from JSON with Moshi's streaming reader and writer, handing each
 * field to a child adapter fetched from the Moshi instance at construction. Reading matches each
 * name against a fixed option table whose position picks the branch, keeps each value in a
 * nullable local, and builds the object only after the closing brace is consumed. A field that is
 * JSON null or absent raises an exception rather than taking a default. Writing emits all eight
 * fields in declaration order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ProtectionQuoteJsonAdapter(moshi: Moshi) : JsonAdapter<ProtectionQuote>() {

    /**
     * The position of each name is the index selectName returns, so this order must stay aligned
     * with branches 0 to 7 in fromJson; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "tileContent",
            "modalContent",
            "cancellationPolicyContent",
            "products",
            "heading",
            "trustProviders",
            "canShowComparison",
            "numberOfTravellers"
        )

    /**
     * One adapter serves tileContent, modalContent and cancellationPolicyContent alike; the field
     * name passed here is only the first of the three it is used for.
     */
    private val insuranceContentAdapter: JsonAdapter<InsuranceContent> =
        moshi.adapter(
            InsuranceContent::class.java,
            emptySet(),
            "tileContent"
        )

    /**
     * Built as the parameterized type List<InsuranceProduct> so Moshi resolves an adapter for the
     * elements; a raw List class would carry no element type.
     */
    private val listOfInsuranceProductAdapter: JsonAdapter<List<InsuranceProduct>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                InsuranceProduct::class.java
            ),
            emptySet(),
            "products"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "heading"
        )

    private val listOfTrustProviderAdapter: JsonAdapter<List<ProtectionQuote.TrustProvider>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ProtectionQuote.TrustProvider::class.java
            ),
            emptySet(),
            "trustProviders"
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "canShowComparison"
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "numberOfTravellers")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProtectionQuote)"
    }

    /**
     * Reads one JSON object: each known name fills its local, a repeated name overwrites the
     * earlier value, and unknown names are dropped with their values. Example:
     * {"heading":"Cover","extra":1} sets heading, discards extra, then fails in the constructor
     * step because tileContent never appeared.
     */
    override fun fromJson(reader: JsonReader): ProtectionQuote {
        // Locals start null so the constructor step can tell a field that never appeared from one
        // that did.
        var tileContent: InsuranceContent? = null
        var modalContent: InsuranceContent? = null
        var cancellationPolicyContent: InsuranceContent? = null
        var products: List<InsuranceProduct>? = null
        var heading: String? = null
        var trustProviders: List<ProtectionQuote.TrustProvider>? = null
        var canShowComparison: Boolean? = null
        var numberOfTravellers: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws at once, naming the field and the reader's location,
                    // instead of waiting for the missing-property check after the loop.
                    tileContent = insuranceContentAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "tileContent",
                            "tileContent",
                            reader
                        )
                }

                1 -> {
                    modalContent = insuranceContentAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "modalContent",
                            "modalContent",
                            reader
                        )
                }

                2 -> {
                    cancellationPolicyContent = insuranceContentAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "cancellationPolicyContent",
                            "cancellationPolicyContent",
                            reader
                        )
                }

                3 -> {
                    products = listOfInsuranceProductAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "products",
                            "products",
                            reader
                        )
                }

                4 -> {
                    heading = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "heading",
                            "heading",
                            reader
                        )
                }

                5 -> {
                    trustProviders = listOfTrustProviderAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "trustProviders",
                            "trustProviders",
                            reader
                        )
                }

                6 -> {
                    canShowComparison = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "canShowComparison",
                            "canShowComparison",
                            reader
                        )
                }

                7 -> {
                    numberOfTravellers = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("numberOfTravellers", "numberOfTravellers", reader)
                }

                -1 -> {
                    // -1 means the name is not in options; skipName consumes the name and
                    // skipValue consumes the whole value, nested objects or arrays included, so
                    // the loop resumes at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader sits past this object for whatever reads next.
        reader.endObject()
        // Each elvis throws if its field never appeared, so all eight fields are required; when
        // several are absent, the first in this order is the one reported.
        return ProtectionQuote(
            tileContent = tileContent ?: throw missingProperty("tileContent", "tileContent", reader),
            modalContent = modalContent ?: throw missingProperty("modalContent", "modalContent", reader),
            cancellationPolicyContent = cancellationPolicyContent ?: throw missingProperty("cancellationPolicyContent", "cancellationPolicyContent", reader),
            products = products ?: throw missingProperty("products", "products", reader),
            heading = heading ?: throw missingProperty("heading", "heading", reader),
            trustProviders = trustProviders ?: throw missingProperty("trustProviders", "trustProviders", reader),
            canShowComparison = canShowComparison ?: throw missingProperty("canShowComparison", "canShowComparison", reader),
            numberOfTravellers = numberOfTravellers ?: throw missingProperty("numberOfTravellers", "numberOfTravellers", reader),
        )
    }

    /**
     * A null value throws NullPointerException because this adapter has no null form; callers that
     * need one wrap it with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: ProtectionQuote?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in a fixed order with each value handed to its child adapter, so the
        // output always contains all eight fields.
        writer.beginObject()
        writer.name("tileContent")
        insuranceContentAdapter.toJson(writer, value_.tileContent)
        writer.name("modalContent")
        insuranceContentAdapter.toJson(writer, value_.modalContent)
        writer.name("cancellationPolicyContent")
        insuranceContentAdapter.toJson(writer, value_.cancellationPolicyContent)
        writer.name("products")
        listOfInsuranceProductAdapter.toJson(writer, value_.products)
        writer.name("heading")
        stringAdapter.toJson(writer, value_.heading)
        writer.name("trustProviders")
        listOfTrustProviderAdapter.toJson(writer, value_.trustProviders)
        writer.name("canShowComparison")
        booleanAdapter.toJson(writer, value_.canShowComparison)
        writer.name("numberOfTravellers")
        intAdapter.toJson(writer, value_.numberOfTravellers)
        writer.endObject()
    }
}
