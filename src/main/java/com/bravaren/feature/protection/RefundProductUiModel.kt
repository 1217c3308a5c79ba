/*
 * Pairs an insurance product with display-ready, possibly absent price and tag strings and an
 * observable selection flag.
 */
package com.bravaren.feature.protection

import com.bravaren.core.domain.model.InsuranceProduct
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * copy() keeps the same selected flow, so copies share one selection state.
 */
data class RefundProductUiModel(
    val product: InsuranceProduct,
    val pricePerPerson: String?,
    val originalPricePerPerson: String?,
    val priceTotal: String?,
    val luxPlusTag: String?,
    val appDiscountTag: String?,
    val selected: MutableStateFlow<Boolean>
)
