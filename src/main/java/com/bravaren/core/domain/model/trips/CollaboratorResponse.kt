/*
 * Holds two required Collaborator lists, collaborators and invitations, with a generated Moshi
 * adapter.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollaboratorResponse(
    val collaborators: List<Collaborator>,
    val invitations: List<Collaborator>
)
