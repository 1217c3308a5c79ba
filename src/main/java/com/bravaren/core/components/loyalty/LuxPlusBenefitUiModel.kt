/*
 * Pairs a benefit's title with an optional drawable resource icon.
 */
package com.bravaren.core.components.loyalty

import androidx.annotation.DrawableRes

data class LuxPlusBenefitUiModel(@DrawableRes val icon: Int?, val title: String)
