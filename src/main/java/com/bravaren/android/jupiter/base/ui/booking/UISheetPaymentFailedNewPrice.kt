/*
 * New-price failure sheet: carries old and new prices as strings plus a booking token, with no
 * button label or retry flag.
 */
package com.bravaren.android.jupiter.base.ui.booking

data class UISheetPaymentFailedNewPrice(
    override val title: String,
    override val description: String,
    val oldPrice: String,
    val newPrice: String,
    val bookingToken: String,
) : UISheetPaymentFailed
