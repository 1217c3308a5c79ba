/*
 * Immutable value holding a membership ID, an integer point balance and the member's name.
 */
package com.bravaren.core.domain.model.booking

data class VelocityMember(
    val membershipId: String,
    val pointBalance: Int,
    val firstName: String,
    val lastName: String,
)
