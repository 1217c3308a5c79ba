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
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

val layoutKoinModule = module {
    single<LayoutApiService>(definition = layoutApiServiceDefinition)
    // Registered under the "layoutMoshi" qualifier, so injection points must ask for that name; a
    // plain Moshi request does not resolve to this instance.
    single<Moshi>(qualifier = named("layoutMoshi"), definition = layoutMoshiDefinition)
    single<LayoutRepository>(definition = layoutRepositoryDefinition)
    // One OfferCarouselViewModel per scope created for a CarouselCategory; it is shared inside
    // that scope and released when the scope is closed.
    scope<CarouselCategory> {
        scoped<OfferCarouselViewModel>(definition = offerCarouselViewModelDefinition)
    }
    // viewModelOf builds through the constructor, so every constructor parameter needs a matching
    // definition in the loaded modules.
    viewModelOf(::AbandonedCartsBlockViewModel)
    viewModelOf(::ContactUsViewModel)
    viewModelOf(::InStayExperienceViewModel)
    viewModelOf(::MarketingBannersBlockViewModel)
    viewModelOf(::OfferContentBlockViewModel)
    viewModelOf(::OfferDetailsCoordinator)
    viewModelOf(::OfferDetailsViewModel)
    viewModelOf(::PackagesListViewModel)
    viewModelOf(::PersonalRecommendationsCarouselViewModel)
    viewModelOf(::RecentlyViewedCarouselViewModel)
    viewModelOf(::StoriesCarouselViewModel)
    viewModelOf(::UpcomingEscapesViewModel)
    // Declared as single rather than as a view model, so one instance lives for the whole Koin
    // application and keeps its state across screens instead of following a ViewModelStore.
    single<RoomsPagerViewModel>(definition = roomsPagerViewModelDefinition)
    // Each scope created for a CarouselLazyLoadSpec gets its own CarouselLazyLoadViewModel.
    scope<CarouselLazyLoadSpec> {
        scoped<CarouselLazyLoadViewModel>(definition = carouselLazyLoadViewModelDefinition)
    }
    // Keyed by the String type, so any scope whose source is a String can resolve this player;
    // each such scope gets its own instance.
    scope<String> {
        scoped<StoriesPlayerViewModel>(definition = storiesPlayerViewModelDefinition)
    }
    single<UltraLuxBenefitsBlockResources>(definition = ultraLuxBenefitsBlockResourcesDefinition)
    // factory gives a fresh instance on every injection, so nothing is shared between callers.
    factory<UltraLuxSectionViewModel>(definition = ultraLuxSectionViewModelDefinition)
    single<StoriesCarouselLocalRepository>(definition = storiesCarouselLocalRepositoryDefinition)
    single<StoriesCarouselResources>(definition = storiesCarouselResourcesDefinition)
    factory<InStayViewModel>(definition = inStayViewModelDefinition)
    factory<InStayRenameRoomViewModel>(definition = inStayRenameRoomViewModelDefinition)
    factory<OfferPromotionBannerViewModel>(definition = offerPromotionBannerViewModelDefinition)
    single<UpcomingEscapesResources>(definition = upcomingEscapesResourcesDefinition)
    single<PersonalRecommendationsCarouselResources>(definition = personalRecommendationsCarouselResourcesDefinition)
}
