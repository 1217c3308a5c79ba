/*
 * Fixed heights for the carousel's price, description, caption and heading slots, built from
 * Spacing units rather than raw dp values.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.bravaren.core.ui.theme.Spacing

internal object Constants {

	/**
	 * Three triple spacing units stacked.
	 */
	val priceHeight = Spacing.triple * 3
	val descriptionHeight = Spacing.double * 2
	val captionHeight = Spacing.normal + Spacing.half
	val headingHeight = Spacing.double
	val largeHeadingHeight = Spacing.triple
}
