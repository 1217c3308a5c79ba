/*
 * Pairs a drawable resource id with a text label.
 */
package com.bravaren.feature.insurance

import androidx.annotation.DrawableRes

data class TrustProviderUiModel(
    @DrawableRes
    val image: Int,
    val label: String,
)
