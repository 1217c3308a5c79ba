/*
 * Invalid-PAN failure sheet: adds a button label and a retry flag that may be null, unlike
 * Regular's non-null canRetry.
 */
package com.bravaren.android.jupiter.base.ui.booking

data class UISheetPaymentFailedInvalidPan(
    override val title: String,
    override val description: String,
    val buttonText: String,
    val allowRetry: Boolean?
) : UISheetPaymentFailed
