/*
 * Contact channel kinds, each read from and written as its snake_case JSON name.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.Json

enum class ContactUsType {
    @Json(name = "local_phone_support") LOCAL_SUPPORT,
    @Json(name = "international_phone_support") INTERNATIONAL_SUPPORT,
    @Json(name = "contact_support") EMAIL_SUPPORT
}
