/*
 * Koin factory function that builds an UltraLuxSectionViewModel from metadata, navigation, bottom
 * sheet and analytics dependencies, the UltraLuxBenefitsBlockResources wrapper and the Android
 * Application object.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.common.UltraLuxSectionViewModel
import com.bravaren.android.jupiter.offer.resources.UltraLuxBenefitsBlockResources
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UltraLuxSectionViewModelDefinition : Function2<Scope, ParametersHolder, UltraLuxSectionViewModel> {
    /**
     * androidApplication() reads the Application from the Koin context and throws if Koin was
     * started without an Android context, so this definition cannot be resolved in a plain JVM
     * Koin setup.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder) = UltraLuxSectionViewModel(
        metadataRepository = scope.get<MetadataRepository>(),
        application = scope.androidApplication(),
        resources = scope.get<UltraLuxBenefitsBlockResources>(),
        luxNavController = scope.get<LuxNavController>(),
        bottomSheetViewModel = scope.get<BottomSheetViewModel>(),
        analyticsManager = scope.get<AnalyticsManager>(),
    )
}
