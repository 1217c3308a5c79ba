/*
 * Shared shape for payment-failure sheet data: every variant provides a title and a description.
 */
package com.bravaren.android.jupiter.base.ui.booking

interface UISheetPaymentFailed {
    val title: String
    val description: String
}
