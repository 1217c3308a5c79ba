/*
 * Pairs an offer's id with its title; both are required in JSON.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferIdTitle(
    val id: String,
    val title: String
)
