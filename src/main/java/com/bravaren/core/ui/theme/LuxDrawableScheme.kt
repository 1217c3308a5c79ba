/*
 * Holds drawable resource IDs for themed images; @DrawableRes lets lint check each Int passed.
 */
package com.bravaren.core.ui.theme

import androidx.annotation.DrawableRes

public class LuxDrawableScheme(
    public @DrawableRes val ultraLuxLabel: Int,
    public @DrawableRes val checkboxSelected: Int,
    public @DrawableRes val checkboxUnselected: Int,
    public @DrawableRes val luxPlusPriceSmallLabel: Int
)
