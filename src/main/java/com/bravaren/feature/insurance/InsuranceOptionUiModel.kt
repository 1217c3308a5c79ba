/*
 * Describes one insurance choice as the screen shows it, with prices already formatted as text.
 * The mapper sets productTotal after construction, and notRequired is fixed from productId, so an
 * empty id marks the option not required.
 */
package com.bravaren.feature.insurance

import com.bravaren.core.domain.model.InsurancePrice
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.order.PaymentSummaryItem

class InsuranceOptionUiModel(
    val productId: String, val productToken: String,
    val name: String, val description: String?,
    val keyBenefits: List<String>,
    val notCovered: String?,
    val viewWording: String?,
    val pricePerPerson: String?,
    val priceTotal: String?,
    val originalPricePerPerson: String?,
    val promotionType: InsurancePrice.PromotionType?,
    val luxPlusTag: String?,
    val appDiscountTag: String?,
    val disclaimer: String?,
    val type: InsuranceType,
    val insuranceItem: PaymentSummaryItem.Insurance?,
) {
    var productTotal: Double = 0.0
    val notRequired: Boolean = productId.isEmpty()
}
