/*
 * Regular failure sheet: adds a button label and a retry flag that is always required.
 */
package com.bravaren.android.jupiter.base.ui.booking

data class UISheetPaymentFailedRegular(
    override val title: String,
    override val description: String,
    val buttonText: String,
    val canRetry: Boolean,
) : UISheetPaymentFailed
