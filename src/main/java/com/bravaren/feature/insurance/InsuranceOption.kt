/*
 * Records the chosen insurance product as an InsuranceSelection, with its token, id, name, numeric
 * total and currency code. Date range and country default to empty and null, and travellers can be
 * replaced after construction.
 */
package com.bravaren.feature.insurance

import com.bravaren.core.domain.model.InsurancePrice
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.order.PaymentSummaryItem
import com.bravaren.core.ui.navigation.NavigationDestination

class InsuranceOption(
    val productToken: String,
    val productId: String,
    val productName: String,
    val productTotal: Double,
    val productCurrency: String,
    val dateRange: String = "",
    val country: String? = null,
    var travellers: List<NavigationDestination.TravellerDetails.TravellerNavModel> = emptyList(),
    val type: InsuranceType,
    val insuranceItem: PaymentSummaryItem.Insurance?,
    val promotionType: InsurancePrice.PromotionType?,
) : InsuranceSelection()
