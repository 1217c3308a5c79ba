/*
 * Null-safe checks: either refund flag counts as refundable, while isNonRefundable reads
 * refundable only; a null policy gives false.
 */
@file:JvmName("CancellationPolicyKt")

package com.bravaren.core.domain.model

val CancellationPolicy?.isRefundableInAnyway: Boolean
    get() = this?.run { refundable || partiallyRefundable } ?: false

val CancellationPolicy?.isNonRefundable: Boolean
    get() = this?.run { !refundable } ?: false
