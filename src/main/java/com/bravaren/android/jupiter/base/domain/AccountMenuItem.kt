/*
 * Open base class for menu entries; only slug and enabled are non-null.
 */
package com.bravaren.android.jupiter.base.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class AccountMenuItem(
    val slug: String,
    val url: String?,
    val enabled: Boolean,
    val title: String?,
    val subtitle: String?
)
