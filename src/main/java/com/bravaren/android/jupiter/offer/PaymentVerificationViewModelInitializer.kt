/*
 * Builds the view model that verifies a payment, passing it ten collaborators resolved from the
 * Koin scope. They cover the user profile, metadata, booking data and resources, common resources,
 * snackbars, session storage, analytics, remote config and navigation. Every argument comes from
 * scope, and params is unused.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.feature.payment.PaymentVerificationViewModel
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PaymentVerificationViewModelInitializer : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Each argument is matched by name, so adding or reordering constructor parameters needs
        // only a matching named entry here. A new constructor parameter with no default will not
        // compile until it is listed.
        return PaymentVerificationViewModel(
            userProfileRepository = scope.get<UserProfileRepository>(),
            metadataRepository = scope.get<MetadataRepository>(),
            luxNavController = scope.get<LuxNavController>(),
            bookingResources = scope.get<BookingResources>(),
            commonResources = scope.get<CommonResources>(),
            bookingRepository = scope.get<BookingRepository>(),
            snackbarProvider = scope.get<SnackbarProvider>(),
            sessionDataStorage = scope.get<SessionDataStorage>(),
            analyticsManager = scope.get<AnalyticsManager>(),
            configRepository = scope.get<ConfigRepository>()
        )
    }
}
