/*
 * A package option with an id and a name, both required in JSON.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BNBLPackageOption(
    val id: String,
    val name: String
)
