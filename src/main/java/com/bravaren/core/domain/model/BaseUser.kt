package com.bravaren.core.domain.model

/**
 * The fields are non-null, so implementations must supply values even when isAnonymous is true.
 */
interface BaseUser {
    val email: String
    val countryCode: String
    val phonePrefix: String
    val phone: String
    val memberId: String
    val surname: String
    val givenName: String
    val isAnonymous: Boolean
}
