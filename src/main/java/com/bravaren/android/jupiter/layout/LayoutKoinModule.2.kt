package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.api.LayoutApiService
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.ui.components.stories.StoriesCarouselResources
import com.bravaren.android.jupiter.layout.ui.stories.StoriesPlayerViewModel
import com.bravaren.android.jupiter.layout.viewmodel.CarouselLazyLoadViewModel
import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel
import com.bravaren.android.jupiter.offer.feature.common.UltraLuxSectionViewModel
import com.bravaren.android.jupiter.offer.resources.UltraLuxBenefitsBlockResources
import com.bravaren.core.domain.repository.StoriesCarouselLocalRepository
import com.squareup.moshi.Moshi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin resolves the definitions lazily, so the order of these registrations does not matter; a
 * missing dependency fails only when something asks for it.
 */
val layoutKoinModule = module {
    single<Moshi>(definition = MoshiDefinition)
    single<LayoutApiService>(definition = LayoutApiServiceDefinition)
    single<StoriesCarouselLocalRepository>(definition = StoriesCarouselLocalRepositoryDefinition)
    single<StoriesCarouselResources>(definition = StoriesCarouselResourcesDefinition)
    // One StoriesPlayerViewModel per open scope of this type. Resolving it outside such a scope
    // fails.
    scope<StoriesPlayerViewModel> {
        scoped<StoriesPlayerViewModel>(definition = StoriesPlayerViewModelDefinition)
    }
    single<UltraLuxBenefitsBlockResources>(definition = UltraLuxBenefitsBlockResourcesDefinition)
    viewModel<UltraLuxSectionViewModel>(definition = UltraLuxSectionViewModelDefinition)
    // Registered as single, so every caller shares one instance for the app's lifetime. It is not
    // cleared along with a screen.
    single<RoomsPagerViewModel>(definition = RoomsPagerViewModelDefinition)
    // One CarouselLazyLoadViewModel per CarouselLazyLoadSpec scope. Each spec scope gets its own
    // view model.
    scope<CarouselLazyLoadSpec> {
        scoped<CarouselLazyLoadViewModel>(definition = CarouselLazyLoadViewModelDefinition)
    }
}
