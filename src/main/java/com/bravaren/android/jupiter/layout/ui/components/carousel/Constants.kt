package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.bravaren.core.ui.theme.Spacing

/**
 * Fixed slot heights are built from theme Spacing, so they follow any change to it.
 */
internal object Constants {

	val PriceHeight = Spacing.triple * 3
	val DescriptionHeight = Spacing.double * 2
	val CaptionHeight = Spacing.normal + Spacing.half
	val HeadingHeight = Spacing.double
	val LargeHeadingHeight = Spacing.triple
}
