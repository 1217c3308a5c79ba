/*
 * Models a user as a Moshi-decoded data class whose User fields all have defaults, so keys missing
 * from the JSON fall back to them. Subscription state lives in the tier enum, which two derived
 * flags and three null-tolerant extensions turn into yes/no checks.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(
    override val memberId: String = "",
    @Json(name = "countryCode")
    override val countryCode: String = "", //country code
    @Json(name = "givenName")
    override val givenName: String = "",
    @Json(name = "surname")
    override val surname: String = "",
    @Json(name = "email")
    override val email: String = "",
    @Json(name = "phonePrefix")
    override val phonePrefix: String = "",
    @Json(name = "phone")
    override val phone: String = "",
    @Json(name = "dob")
    val dayOfBirth: String = "",
    @Json(name = "customerSupportCode")
    val customerSupportCode: String = "",
    val partnerships: List<UserPartnership>? = null,
    val initials: String? = null,
    val userToken: String? = null, //user token
    val subscriberTier: SubscriberTier = SubscriberTier.NONE,
    val subscriptionRegion: String? = null,

    override val isAnonymous: Boolean = false,

    ) : BaseUser {

    @JsonClass(generateAdapter = true)
    data class UserPartnership(
        val accountId: String?,
        val firstName: String?,
        val lastName: String?

    )

    /**
     * BASE and FREE_PREVIEW map from "base" and "free_preview"; NONE has no JSON name and is the
     * constructor default.
     */
    enum class SubscriberTier(val value: String?) {
        @Json(name = "base")
        BASE("base"),

        @Json(name = "free_preview")
        FREE_PREVIEW("free_preview"),
        NONE(null)
    }

    companion object Defaults {
        const val DEFAULT_REGION_CODE = "AU"
    }

    /**
     * True only for BASE, so this flag and the preview flag are never both true.
     */
    val hasLuxPlus: Boolean
        get() {
            return subscriberTier == SubscriberTier.BASE
        }

    val hasLuxPlusPreview: Boolean
        get() {
            return subscriberTier == SubscriberTier.FREE_PREVIEW
        }
}

/**
 * A null user makes both checks false, so callers need no null guard.
 */
fun User?.isLuxPlusMember(): Boolean = isLuxPlusBaseMember() || isLuxPlusPreviewMember()

fun User?.isLuxPlusBaseMember(): Boolean {
    return this?.hasLuxPlus ?: false
}

fun User?.isLuxPlusPreviewMember(): Boolean {
    return this?.hasLuxPlusPreview ?: false
}
