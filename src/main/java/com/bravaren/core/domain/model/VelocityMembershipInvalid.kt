/*
 * Declares an error payload with an optional title, tagged velocity_membership_invalid.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VelocityMembershipInvalid(val title: String?) : CosmosApiTypeError("velocity_membership_invalid")
