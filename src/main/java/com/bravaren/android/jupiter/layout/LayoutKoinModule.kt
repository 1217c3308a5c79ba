/*
 * Declares the layout feature's Koin dependency graph: the API service, a qualified JSON parser,
 * the repository, shared resources and the view models that use them. Entries are resolved on
 * demand, so declaration order does not set creation order. Singles are shared across the
 * container, factories build a fresh instance on each request, and scoped entries live as long as
 * the scope opened for their key type. Most view models go through viewModelFrom, which turns
 * hand-written factories that return the base ViewModel into typed Koin viewModel definitions.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.api.LayoutApiService
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.layout.resources.PersonalRecommendationsCarouselResources
import com.bravaren.android.jupiter.layout.ui.components.carousel.OfferCarouselViewModel
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.OfferContentBlockViewModel
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages.PackagesListViewModel
import com.bravaren.android.jupiter.layout.ui.components.stories.StoriesCarouselResources
import com.bravaren.android.jupiter.layout.ui.components.upcoming.UpcomingEscapesResources
import com.bravaren.android.jupiter.layout.ui.components.upcoming.instay.InStayExperienceViewModel
import com.bravaren.android.jupiter.layout.ui.components.upcoming.instay.InStayRenameRoomViewModel
import com.bravaren.android.jupiter.layout.ui.components.upcoming.instay.InStayViewModel
import com.bravaren.android.jupiter.layout.ui.stories.StoriesPlayerViewModel
import com.bravaren.android.jupiter.layout.viewmodel.AbandonedCartsBlockViewModel
import com.bravaren.android.jupiter.layout.viewmodel.CarouselLazyLoadViewModel
import com.bravaren.android.jupiter.layout.viewmodel.MarketingBannersBlockViewModel
import com.bravaren.android.jupiter.layout.viewmodel.OfferDetailsCoordinator
import com.bravaren.android.jupiter.layout.viewmodel.OfferDetailsViewModel
import com.bravaren.android.jupiter.layout.viewmodel.PersonalRecommendationsCarouselViewModel
import com.bravaren.android.jupiter.layout.viewmodel.RecentlyViewedCarouselViewModel
import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel
import com.bravaren.android.jupiter.layout.viewmodel.StoriesCarouselViewModel
import com.bravaren.android.jupiter.layout.viewmodel.UpcomingEscapesViewModel
import com.bravaren.android.jupiter.offer.feature.common.UltraLuxSectionViewModel
import com.bravaren.android.jupiter.offer.feature.promotion.OfferPromotionBannerViewModel
import com.bravaren.android.jupiter.offer.resources.UltraLuxBenefitsBlockResources
import com.bravaren.core.domain.repository.StoriesCarouselLocalRepository
import com.bravaren.feature.contact.ContactUsViewModel
import com.squareup.moshi.Moshi
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.core.qualifier.named
import org.koin.dsl.module

val layoutKoinModule = module {
    // Built lazily on first request, then shared, so every consumer that resolves LayoutApiService
    // gets this same instance.
    single<LayoutApiService>(definition = LayoutApiServiceDefinition)
    // Stored under the "layoutMoshi" qualifier, so it only resolves for requests that pass
    // named("layoutMoshi"); an unqualified Moshi lookup does not match this entry.
    single<Moshi>(qualifier = named("layoutMoshi"), definition = MoshiDefinition)
    single<LayoutRepository>(definition = LayoutRepositoryDefinition)
    // Each scope opened for the CarouselCategory type holds its own OfferCarouselViewModel. That
    // instance is reused within the scope and dropped when the scope closes, so carousels in
    // separate scopes do not share state.
    scope<CarouselCategory> {
        scoped<OfferCarouselViewModel>(definition = OfferCarouselViewModelDefinition)
    }
    // Each view model is built by its factory, which takes every dependency from the scope (and
    // the spec, where there is one, from the parameters).
    viewModelFrom<AbandonedCartsBlockViewModel>(AbandonedCartsBlockViewModelDefinition())
    viewModelFrom<ContactUsViewModel>(ContactUsViewModelFactory())
    viewModelFrom<InStayExperienceViewModel>(InStayExperienceViewModelFactory())
    viewModelFrom<MarketingBannersBlockViewModel>(MarketingBannersBlockViewModelFactory())
    viewModelFrom<OfferContentBlockViewModel>(OfferContentBlockViewModelFactory())
    viewModelFrom<OfferDetailsCoordinator>(LayoutKoinModuleOfferDetailsCoordinator())
    viewModelFrom<OfferDetailsViewModel>(LayoutKoinModuleOfferDetailsViewModel())
    viewModelFrom<PackagesListViewModel>(LayoutKoinModulePackagesListViewModel())
    viewModelFrom<PersonalRecommendationsCarouselViewModel>(LayoutKoinModulePersonalRecommendationsCarouselViewModel())
    viewModelFrom<RecentlyViewedCarouselViewModel>(RecentlyViewedCarouselViewModelFactory())
    viewModelFrom<StoriesCarouselViewModel>(StoriesCarouselViewModelFactory())
    viewModelFrom<UpcomingEscapesViewModel>(UpcomingEscapesViewModelFactory())
    // Declared as single rather than viewModel, so one RoomsPagerViewModel is shared across the
    // whole container instead of being tied to a ViewModelStoreOwner's lifecycle.
    single<RoomsPagerViewModel>(definition = RoomsPagerViewModelDefinition)
    // As with the carousel scope above, each scope of the CarouselLazyLoadSpec type gets its own
    // CarouselLazyLoadViewModel.
    scope<CarouselLazyLoadSpec> {
        scoped<CarouselLazyLoadViewModel>(definition = CarouselLazyLoadViewModelDefinition)
    }
    // Each scope keyed by the String type holds one StoriesPlayerViewModel, reused until that
    // scope closes.
    scope<String> {
        scoped<StoriesPlayerViewModel>(definition = StoriesPlayerViewModelDefinition)
    }
    single<UltraLuxBenefitsBlockResources>(definition = UltraLuxBenefitsBlockResourcesDefinition)
    // A factory, so every injection of UltraLuxSectionViewModel builds a new instance, while the
    // resources declared beside it are singles created once.
    factory<UltraLuxSectionViewModel>(definition = UltraLuxSectionViewModelDefinition)
    single<StoriesCarouselLocalRepository>(definition = StoriesCarouselLocalRepositoryDefinition)
    single<StoriesCarouselResources>(definition = StoriesCarouselResourcesDefinition)
    // Both in-stay view models are factories, so each caller gets a separate instance with no
    // shared state between screens.
    factory<InStayViewModel>(definition = InStayViewModelDefinition)
    factory<InStayRenameRoomViewModel>(definition = InStayRenameRoomViewModelDefinition)
    factory<OfferPromotionBannerViewModel>(definition = OfferPromotionBannerViewModelDefinition)
    single<UpcomingEscapesResources>(definition = UpcomingEscapesResourcesDefinition)
    single<PersonalRecommendationsCarouselResources>(definition = PersonalRecommendationsCarouselResourcesDefinition)
}

/**
 * Binds T through one of the hand-written view model factories, which return the base ViewModel.
 */
private inline fun <reified T : ViewModel> Module.viewModelFrom(
    crossinline factory: Function2<Scope, ParametersHolder, ViewModel>,
) {
    // Inside the viewModel definition, this is the resolving Scope and parameters holds whatever
    // the caller passed. Because T is reified, the cast is checked at runtime, so a factory that
    // returns a different ViewModel subtype fails with ClassCastException when the definition is
    // first resolved.
    viewModel<T> { parameters -> factory(this, parameters) as T }
}
