/*
 * Koin factory function that builds a RoomsPagerViewModel from twelve collaborators taken from the
 * calling scope: analytics, navigation, metadata, room details, local user data, snackbar handling
 * and offer tag mapping. Nothing besides the view model is created here, and even the
 * BottomSheetViewModel comes from an existing definition in the scope.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.RoomsDetailsRepository
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.components.SnackbarPreference
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.resources.SearchResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RoomsPagerViewModelDefinition : Function2<Scope, ParametersHolder, RoomsPagerViewModel> {
    /**
     * Each get is keyed by its type argument alone, with no qualifier, so every type needs an
     * unqualified definition reachable from this scope. Note that resources receives
     * SearchResources, while offerResources receives OfferResources.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder) = RoomsPagerViewModel(
        analyticsManager = scope.get<AnalyticsManager>(),
        bottomSheetViewModel = scope.get<BottomSheetViewModel>(),
        luxNavController = scope.get<LuxNavController>(),
        metadataRepository = scope.get<MetadataRepository>(),
        offerHolder = scope.get<OfferHolder>(),
        offerResources = scope.get<OfferResources>(),
        repository = scope.get<RoomsDetailsRepository>(),
        resources = scope.get<SearchResources>(),
        localUserDataStorage = scope.get<LocalUserDataStorage>(),
        snackbarPreference = scope.get<SnackbarPreference>(),
        snackbarProvider = scope.get<SnackbarProvider>(),
        offerTagsRowMapper = scope.get<OfferTagsRowMapper>(),
    )
}
