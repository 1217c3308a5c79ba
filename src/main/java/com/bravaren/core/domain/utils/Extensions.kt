/*
 * Helpers that run a lambda only when both arguments are non-null, and that tell from an Intent's
 * extra or data URI which flow launched it.
 */
package com.bravaren.core.domain.utils

import android.content.Intent
import com.bravaren.core.domain.model.offer.HotelType

/**
 * Returns null without calling lambda if either argument is null.
 */
fun <A, B, R> bothNotNull(a: A?, b: B?, lambda: (A, B) -> R): R? {
    return if (a != null && b != null) lambda(a, b) else null
}

fun Intent.isFromPush() = getBooleanExtra("is_from_push_notification", false)

/**
 * e.g. applicationId com.app matches a data scheme of com.app.braintree.
 */
fun Intent.isFromPayPal(applicationId: String) = data?.scheme == "$applicationId.braintree"

fun Intent.isFromStripe() = data?.scheme == "stripesdk"

fun Intent.isFromVelocity() = data?.host == "velocity-oauth"

/**
 * Every type other than BEDBANK maps to "bravaren".
 */
fun HotelType.toPropertyProvider(): String = when (this) {
    HotelType.BEDBANK -> "bedbank"
    else -> "bravaren"
}
