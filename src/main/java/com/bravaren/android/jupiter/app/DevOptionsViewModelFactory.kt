/*
 * Assembles the DevOptionsViewModel by resolving fifteen dependencies from the current Koin scope:
 * repositories, local and session storage, analytics, navigation, Moshi, logout and watch-listing
 * support. Two of them are SharedPreferences that differ only by their named qualifier, so each
 * argument must keep its own qualifier. All lookups run when Koin creates the view model, and any
 * binding Koin cannot resolve makes this invoke throw.
 */
package com.bravaren.android.jupiter.app

import android.content.SharedPreferences
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.app.feature.developer.DevOptionsViewModel
import com.bravaren.android.jupiter.authentication.LogoutUseCase
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.PartnershipRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.feature.communication.watchlist.WatchListingHelper
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DevOptionsViewModelFactory : Function2<Scope, ParametersHolder, DevOptionsViewModel> {
    /**
     * The ParametersHolder is ignored, so runtime parameters passed when requesting this view
     * model have no effect.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): DevOptionsViewModel {
        // named("dev_settings") must stay equal to SHARED_PREFS_DEV_SETTINGS to match the binding
        // in mainKoinModule; swapping it with "local_user_data" would give each preferences
        // argument the other file.
        return DevOptionsViewModel(
            analyticsManagerService = scope.get<AnalyticsManager>(null, null),
            communicationRepository = scope.get<CommunicationRepository>(null, null),
            configRepository = scope.get<ConfigRepository>(null, null),
            localUserDataStorage = scope.get<LocalUserDataStorage>(null, null),
            localUserSharedPrefs = scope.get<SharedPreferences>(named("local_user_data"), null),
            logoutUseCase = scope.get<LogoutUseCase>(null, null),
            luxNavController = scope.get<LuxNavController>(null, null),
            moshi = scope.get<Moshi>(null, null),
            offerHolder = scope.get<OfferHolder>(null, null),
            partnershipRepository = scope.get<PartnershipRepository>(null, null),
            devSharedPrefs = scope.get<SharedPreferences>(named("dev_settings"), null),
            recentOffersRepo = scope.get<RecentOffersRepository>(null, null),
            sessionDataStorage = scope.get<SessionDataStorage>(null, null),
            userProfileRepository = scope.get<UserProfileRepository>(null, null),
            watchListingHelper = scope.get<WatchListingHelper>(null, null),
        )
    }
}
