/*
 * Builds an OfferDetailsCoordinator by resolving each of its seventeen dependencies by type from a
 * Koin Scope, one scope.get call per constructor argument, and returns it typed as a plain
 * ViewModel. The class is both a two-argument Lambda and a Function2 of Scope and
 * ParametersHolder. That is the same shape as a Koin definition function, so an instance can be
 * passed to code that expects one.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.layout.viewmodel.OfferDetailsCoordinator
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserDataCache
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.components.SnackbarPreference
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The 2 given to Lambda is the arity, and it matches the two parameters that invoke takes.
 */
class LayoutKoinModuleOfferDetailsCoordinator : Lambda<ViewModel>(2), Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Koin's Scope.get by class throws when nothing is bound for the type instead of returning
     * null, so a missing binding makes creation fail here, before any coordinator exists.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): ViewModel {
        // The arguments are positional, so their order must follow the OfferDetailsCoordinator
        // constructor. The last one, the OfferDetailsApiLayout nav model, is also read from the
        // scope, so the scope has to hold a binding for it before this runs.
        return OfferDetailsCoordinator(
            scope.get(AnalyticsManager::class),
            scope.get(BottomSheetViewModel::class),
            scope.get(CommunicationRepository::class),
            scope.get(OfferFirstViewTriggerRepository::class),
             scope.get(LayoutRepository::class),
            scope.get(LuxNavController::class),
            scope.get(MetadataRepository::class),
            scope.get(OfferResources::class),
            scope.get(OfferTriggerHolder::class),
            scope.get(RecentOffersRepository::class),
            scope.get(SessionDataStorage::class),
            scope.get(SnackbarPreference::class),
            scope.get(SnackbarProvider::class),
            scope.get(UserDataCache::class),
            scope.get(UserMembershipRepository::class),
            scope.get(UserProfileRepository::class),
            scope.get(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class)
        )
    }
}
