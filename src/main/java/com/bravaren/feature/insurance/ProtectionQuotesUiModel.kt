/*
 * Holds the display data for one insurance quote: heading, provider badges, content, prices, tags,
 * a terms link, a mutable traveller selection and a URI click callback.
 */
package com.bravaren.feature.insurance

import com.bravaren.core.domain.model.InsuranceContent
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Equality compares the travellers flow and onClickUri lambda by reference, not by their current
 * values.
 */
data class ProtectionQuotesUiModel(
    val heading: String,
    val trustProviders: List<TrustProviderUiModel>,
    val travellers: MutableStateFlow<String?>,
    val content: InsuranceContent,
    val pricePerPerson: String?,
    val originalPricePerPerson: String?,
    val priceTotal: String?,
    val isLuxPlus: Boolean,
    val luxPlusTag: String?,
    val appDiscountTag: String?,
    val termsAndConditionsUrl: String?,
    val onClickUri: (String) -> Unit
)
