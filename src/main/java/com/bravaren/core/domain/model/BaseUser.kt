package com.bravaren.core.domain.model

/**
 * Apart from the country code and phone fields, which may be null, implementations must supply
 * values even when isAnonymous is true.
 */
interface BaseUser {
    val email: String
    val countryCode: String?
    val phonePrefix: String?
    val phone: String?
    val memberId: String
    val surname: String
    val givenName: String
    val isAnonymous: Boolean
}
