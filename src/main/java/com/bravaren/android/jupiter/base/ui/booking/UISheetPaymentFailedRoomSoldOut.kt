/*
 * Room-sold-out failure sheet: adds a nullable retry flag and an optional message, but no button
 * label.
 */
package com.bravaren.android.jupiter.base.ui.booking

data class UISheetPaymentFailedRoomSoldOut(
    override val title: String,
    override val description: String,
    val allowRetry: Boolean?,
    val message: String?
): UISheetPaymentFailed
