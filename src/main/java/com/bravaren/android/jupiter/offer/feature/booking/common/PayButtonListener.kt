/*
 * Wraps a nullable callback that can be set, swapped or cleared later.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

data class PayButtonListener(
    var listener: (() -> Unit)? = null,
)
