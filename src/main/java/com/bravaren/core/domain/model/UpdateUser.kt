/*
 * Holds seven optional user profile strings, all defaulting to null, which Moshi maps to and from
 * JSON.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateUser(
    var countryCode : String? = null,
    var givenName : String? = null,
    var surname : String? = null,
    var dob : String? = null,
    var phone : String? = null,
    var phonePrefix : String? = null,
    var postCode : String? = null
)
