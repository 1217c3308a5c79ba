/*
 * Shared flag keys and null-to-zero defaults, for example null Int?.orZero() gives 0.
 */
package com.bravaren.core.domain

const val STRIPE_SDK_SCHEME = "stripesdk"
const val FLAG_IS_FROM_PUSH = "is_from_push_notification"
const val FLAG_IS_FROM_DEEPLINK = "is_deeplink"
const val FLAG_PARENT_DEEPLINK = "parent_deeplink"

fun Int?.orZero() = this ?: 0

fun Double?.orZero() = this ?: 0.0
