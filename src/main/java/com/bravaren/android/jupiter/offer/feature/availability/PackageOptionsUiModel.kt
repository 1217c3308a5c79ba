/*
 * Groups package options under one subheading, with an optional room size.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.ui.model.OfferTagRowUiModel

/**
 * Plain class, so equality is by reference.
 */
class PackageOptionsUiModel(
	val roomSize: String?,
	val subheading: String,
	val options: List<PackageOptionUiModel>,
	val availableRoomsTagRow: OfferTagRowUiModel?
)
