/*
 * Builds the payment success page view model from six scoped dependencies. These are remote
 * config, analytics, Koin properties, navigation, metadata and the Play Store review controller.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.app_review.PlayStoreReviewController
import com.bravaren.android.jupiter.offer.feature.payment.PaymentSuccessPageViewModel
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PaymentSuccessPageViewModelInitializer : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Named arguments let this list differ from the constructor's declared order. Kotlin still
        // evaluates the gets in the order written here, top to bottom, so the first missing
        // definition is the one that throws.
        return PaymentSuccessPageViewModel(
            configRepository = scope.get<ConfigRepository>(),
            analyticsManager = scope.get<AnalyticsManager>(),
            koinProperties = scope.get<KoinProperties>(),
            luxNavController = scope.get<LuxNavController>(),
            metadataRepository = scope.get<MetadataRepository>(),
            playStoreReviewController = scope.get<PlayStoreReviewController>(),
        )
    }
}
