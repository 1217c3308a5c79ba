/*
 * Holds a capacity heading and message, plus an optional link that defaults to null.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.ui.model.LinkUiModel

class MaxCapacityUiModel(
    val heading: String,
    val message: String,
    val link: LinkUiModel? = null
)
