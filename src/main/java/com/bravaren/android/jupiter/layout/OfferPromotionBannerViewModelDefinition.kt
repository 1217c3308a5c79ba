/*
 * Creates an OfferPromotionBannerViewModel from an optional PromotionContext taken from the Koin
 * parameters, plus three dependencies resolved from the scope.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.offer.feature.promotion.OfferPromotionBannerViewModel
import com.bravaren.core.domain.model.offer.PromotionContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfferPromotionBannerViewModelDefinition :
    Function2<Scope, ParametersHolder, OfferPromotionBannerViewModel> {
    /**
     * A missing context does not throw here. firstNotNullOfOrNull skips null and non-matching
     * values, so parameters (null, ctx) give ctx, and an empty parameter list gives null.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OfferPromotionBannerViewModel {
        // Optional parameter: the first PromotionContext passed in, or null
        val promotionContext = parametersHolder.values.firstNotNullOfOrNull { it as? PromotionContext }
        return OfferPromotionBannerViewModel(
            promotionContext = promotionContext,
            analyticsManager = scope.get(),
            navController = scope.get(),
            resources = scope.get(),
        )
    }
}
