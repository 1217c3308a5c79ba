/*
 * Holds display-ready text and flags for a loyalty benefits view, with an optional nested price
 * block.
 */
package com.bravaren.core.components.loyalty

data class BenefitsUiModel(
  val showBanner: Boolean,
  val title: String?,
  val description: String?,
  val disclaimer: String,
  val price: PriceUiModel?,
  val dynamicBenefits: List<LuxPlusBenefitUiModel>,
  val fixedBenefitsDescription: String?,
  val fixedBenefits: List<LuxPlusBenefitUiModel>,
  val cancellationPolicyUiModel: CancellationPolicyUiModel?
) {
  /**
   * Equality includes the onSelect lambda, so two prices with identical text but different
   * callbacks compare unequal.
   */
  data class PriceUiModel(
    val durationLabel: String,
    val membershipPrice: String,
    val caption: String?,
    val price: String,
    val total: String,
    val suffix: String,
    val isMemberPrice: Boolean,
    val onSelect: () -> Unit
  )
}
