/*
 * Reads and writes Metadata as a JSON object with regions, currentRegion, searchVerticals and
 * brandLogo keys, each handled by its own adapter resolved from Moshi. Because brandLogo has a
 * default in Metadata, fromJson records in a bit mask whether it was read. It then either calls
 * the constructor directly or calls the synthetic default-argument constructor through reflection.
 * That reflective constructor is looked up once and cached in constructorRef for later calls, and
 * toJson writes all four keys every time.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetadataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Metadata>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("regions", "currentRegion", "searchVerticals", "brandLogo")

    private val listOfRegionAdapter: JsonAdapter<List<Region>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Region::class.java),
            emptySet(),
            "regions",
        )

    private val currentRegionAdapter: JsonAdapter<CurrentRegion> =
        moshi.adapter(CurrentRegion::class.java, emptySet(), "currentRegion")

    private val nullableListOfSearchVerticalAdapter: JsonAdapter<List<SearchVertical>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SearchVertical::class.java),
            emptySet(),
            "searchVerticals",
        )

    private val brandLogoAdapter: JsonAdapter<BrandLogo> =
        moshi.adapter(BrandLogo::class.java, emptySet(), "brandLogo")

    /**
     * Marked volatile so that a constructor cached by one thread is seen by the others; if two
     * first calls race, both may look it up, and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<Metadata>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Metadata)"

    override fun fromJson(reader: JsonReader): Metadata {
        var regions: List<Region>? = null
        var currentRegion: CurrentRegion? = null
        var searchVerticals: List<SearchVertical>? = null
        var brandLogo: BrandLogo? = null
        // Default-argument mask: bit 3 is cleared once brandLogo has been read
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> regions = listOfRegionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("regions", "regions", reader)

                1 -> currentRegion = currentRegionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("currentRegion", "currentRegion", reader)

                // searchVerticals has no default, so a missing key and a JSON null both leave it
                // null.
                2 -> searchVerticals = nullableListOfSearchVerticalAdapter.fromJson(reader)

                3 -> {
                    brandLogo = brandLogoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("brandLogo", "brandLogo", reader)
                    // -1 & ~8 = -9, and brandLogo, at parameter index 3, maps to bit 3.
                    mask = -9
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The mask only reaches -9 after a non-null brandLogo has been read, so the !! below
        // cannot fail and no reflection is needed.
        if (mask == -9) {
            return Metadata(
                regions ?: throw Util.missingProperty("regions", "regions", reader),
                currentRegion
                    ?: throw Util.missingProperty("currentRegion", "currentRegion", reader),
                searchVerticals,
                brandLogo!!,
            )
        } else {
            // This branch runs when brandLogo is absent, as in
            // {"regions":[],"currentRegion":{...}}. The mask stays -1, its set bit 3 makes the
            // constructor substitute BrandLogo.DEFAULT, and the null passed for brandLogo is
            // ignored. The parameter types must match Metadata's fields in order, followed by the
            // int mask and the marker.
            val localConstructor = constructorRef
                ?: Metadata::class.java.getDeclaredConstructor(
                    List::class.java,
                    CurrentRegion::class.java,
                    List::class.java,
                    BrandLogo::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            return localConstructor.newInstance(
                regions ?: throw Util.missingProperty("regions", "regions", reader),
                currentRegion
                    ?: throw Util.missingProperty("currentRegion", "currentRegion", reader),
                searchVerticals,
                brandLogo,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Metadata?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("regions")
        listOfRegionAdapter.toJson(writer, value_.regions)
        writer.name("currentRegion")
        currentRegionAdapter.toJson(writer, value_.currentRegion)
        writer.name("searchVerticals")
        nullableListOfSearchVerticalAdapter.toJson(writer, value_.searchVerticals)
        writer.name("brandLogo")
        brandLogoAdapter.toJson(writer, value_.brandLogo)
        writer.endObject()
    }
}
