/*
 * Builds a PersonalRecommendationsCarouselViewModel from four scope lookups and returns it as a
 * ViewModel, using the same two-argument definition shape as the other factories.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.layout.resources.PersonalRecommendationsCarouselResources
import com.bravaren.android.jupiter.layout.viewmodel.PersonalRecommendationsCarouselViewModel
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The arity passed to Lambda must stay 2 to match the two parameters of invoke.
 */
class LayoutKoinModulePersonalRecommendationsCarouselViewModel :
    Lambda<ViewModel>(2),
    Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, it: ParametersHolder): ViewModel {
        // Argument order follows the constructor, and an unbound type makes Scope.get throw before
        // the carousel view model is built.
        return PersonalRecommendationsCarouselViewModel(
            scope.get(UserProfileRepository::class),
            scope.get(PersonalRecommendationsCarouselResources::class),
            scope.get(LuxNavController::class),
            scope.get(AnalyticsManager::class)
        )
    }
}
