/*
 * Holds the title, description and two buttons for an expired-token prompt; both buttons use Unit
 * as their type argument.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.ui.UIButton

data class ExpiredTokenUiModel(
    val title: String,
    val description: String,
    val confirmButton: UIButton<Unit>,
    val declineButton: UIButton<Unit>
)
