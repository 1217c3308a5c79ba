/*
 * Koin factory function that assembles a CarouselLazyLoadViewModel from a CarouselLazyLoadSpec and
 * four repositories, all resolved from the scope it is invoked with.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.layout.viewmodel.CarouselLazyLoadViewModel
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CarouselLazyLoadViewModelDefinition :
    Function2<Scope, ParametersHolder, CarouselLazyLoadViewModel> {
    /**
     * Named arguments are still evaluated in the order written, so if any of these types lacks a
     * definition, scope.get throws before the view model is constructed.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder) = CarouselLazyLoadViewModel(
        spec = scope.get<CarouselLazyLoadSpec>(),
        repository = scope.get<LayoutRepository>(),
        recentOffersRepository = scope.get<RecentOffersRepository>(),
        travelPreferenceRepository = scope.get<TravelPreferenceRepository>(),
        userProfileRepository = scope.get<UserProfileRepository>(),
    )
}
