/*
 * Trip collaborator record: id, role and email are required, names optional, with a generated
 * Moshi adapter.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Collaborator(
    val id: String,
    val role: String,
    val email: String,
    val givenName: String?,
    val surname: String?
)
