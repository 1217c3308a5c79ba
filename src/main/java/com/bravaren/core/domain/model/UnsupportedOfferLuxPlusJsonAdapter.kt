/*
 * Maps UnsupportedOfferLuxPlus to and from a JSON object whose six keys match the property names.
 * Nested values go to Moshi adapters for Upsell and RouteSpec, and a single String adapter handles
 * the four text fields. fromJson reads keys in any order, skipping unknown ones and letting a
 * repeated key overwrite the earlier value. Every property is required: an explicit null fails
 * while reading, and an absent key fails after the object closes. toJson writes the keys in
 * declaration order.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.offer.Upsell
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnsupportedOfferLuxPlusJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UnsupportedOfferLuxPlus>() {
    /**
     * Indices 0 to 5 from selectName follow this order and must stay aligned with the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("upsell",
        "imageId",
        "title",
        "bannerDescription",
        "primaryActionTitle",
        "primaryActionRoute")

    private val upsellAdapter: JsonAdapter<Upsell> = moshi.adapter<Upsell>(Upsell::class.java,
        emptySet(), "upsell")

    /**
     * This one String adapter serves imageId, title, bannerDescription and primaryActionTitle.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "imageId")

    private val routeSpecAdapter: JsonAdapter<RouteSpec> =
        moshi.adapter<RouteSpec>(RouteSpec::class.java, emptySet(), "primaryActionRoute")

    override fun toString(): String = "GeneratedJsonAdapter(UnsupportedOfferLuxPlus)"

    override fun fromJson(reader: JsonReader): UnsupportedOfferLuxPlus {
        var upsell: Upsell? = null
        var imageId: String? = null
        var title: String? = null
        var bannerDescription: String? = null
        var primaryActionTitle: String? = null
        var primaryActionRoute: RouteSpec? = null
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> {
              upsell = upsellAdapter.fromJson(reader)
              // An explicit null throws here, before later keys are read; for {"upsell": null,
              // "title": "x"} the error names upsell, and title is never parsed.
              if (upsell == null) {
                throw Util.unexpectedNull("upsell", "upsell", reader)
              }
            }
            1 -> {
              imageId = stringAdapter.fromJson(reader)
              if (imageId == null) {
                throw Util.unexpectedNull("imageId", "imageId", reader)
              }
            }
            2 -> {
              title = stringAdapter.fromJson(reader)
              if (title == null) {
                throw Util.unexpectedNull("title", "title", reader)
              }
            }
            3 -> {
              bannerDescription = stringAdapter.fromJson(reader)
              if (bannerDescription == null) {
                throw Util.unexpectedNull("bannerDescription", "bannerDescription", reader)
              }
            }
            4 -> {
              primaryActionTitle = stringAdapter.fromJson(reader)
              if (primaryActionTitle == null) {
                throw Util.unexpectedNull("primaryActionTitle", "primaryActionTitle", reader)
              }
            }
            5 -> {
              primaryActionRoute = routeSpecAdapter.fromJson(reader)
              if (primaryActionRoute == null) {
                throw Util.unexpectedNull("primaryActionRoute", "primaryActionRoute", reader)
              }
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // These checks run in declaration order and stop at the first gap. So an object with only
        // upsell and an unknown key reports imageId as missing, even though later keys are absent
        // too.
        if (upsell == null) {
          throw Util.missingProperty("upsell", "upsell", reader)
        }
        if (imageId == null) {
          throw Util.missingProperty("imageId", "imageId", reader)
        }
        if (title == null) {
          throw Util.missingProperty("title", "title", reader)
        }
        if (bannerDescription == null) {
          throw Util.missingProperty("bannerDescription", "bannerDescription", reader)
        }
        if (primaryActionTitle == null) {
          throw Util.missingProperty("primaryActionTitle", "primaryActionTitle", reader)
        }
        if (primaryActionRoute == null) {
          throw Util.missingProperty("primaryActionRoute", "primaryActionRoute", reader)
        }
        // No property has a default, so the constructor is called directly with no mask or
        // reflection.
        return UnsupportedOfferLuxPlus(
            upsell = upsell,
            imageId = imageId,
            title = title,
            bannerDescription = bannerDescription,
            primaryActionTitle = primaryActionTitle,
            primaryActionRoute = primaryActionRoute,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UnsupportedOfferLuxPlus?) {
        // A null value throws rather than writing JSON null; nullable uses need a null-safe
        // wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("upsell")
        upsellAdapter.toJson(writer, value_.upsell)
        writer.name("imageId")
        stringAdapter.toJson(writer, value_.imageId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("bannerDescription")
        stringAdapter.toJson(writer, value_.bannerDescription)
        writer.name("primaryActionTitle")
        stringAdapter.toJson(writer, value_.primaryActionTitle)
        writer.name("primaryActionRoute")
        routeSpecAdapter.toJson(writer, value_.primaryActionRoute)
        writer.endObject()
    }
}
