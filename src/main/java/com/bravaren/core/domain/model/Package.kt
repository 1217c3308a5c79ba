/*
 * Room package tying an id and room id to its name, inclusions and offer tags.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Package(
    val id: String,
    val roomId: String,
    val name: String,
    val inclusions: Inclusions,
    val tags: Offer.Tags,
)
