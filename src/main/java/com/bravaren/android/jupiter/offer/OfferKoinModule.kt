package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.airport.SelectDepartureModalViewModel
import com.bravaren.android.jupiter.offer.feature.airport.SelectDeparturePageViewModel
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesGridGroupViewModel
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesGridViewModel
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesListViewModel
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesModalViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferAvailabilityViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferCalendarViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferDurationViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferOccupancyViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferPackageViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferRoomViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferUpgradeViewModel
import com.bravaren.android.jupiter.offer.feature.availability.SelectFlightsViewModel
import com.bravaren.android.jupiter.offer.feature.availability.tour.SelectTourDateViewModel
import com.bravaren.android.jupiter.offer.feature.availability.tour.SelectTourTravelerCountViewModel
import com.bravaren.android.jupiter.offer.feature.booking.bnbl.BNBLBookingViewModel
import com.bravaren.android.jupiter.offer.feature.booking.bnbl.BNBLPromoCodeViewModel
import com.bravaren.android.jupiter.offer.feature.booking.bnbl.BNBLSelectPackageViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.feature.booking.common.deeplink.BookingDeeplinkViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPageViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyFlightsViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyMapper
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PayPalProvider
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftRecipientDetailsViewModel
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftingOverviewViewModel
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftingResources
import com.bravaren.android.jupiter.offer.feature.booking.regular.RegularBookingViewModel
import com.bravaren.android.jupiter.offer.feature.booking.regular.RegularPromoCodeViewModel
import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardRedeemModalViewModel
import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardScreenViewModel
import com.bravaren.android.jupiter.offer.feature.listing.RecentlyViewedListingViewModel
import com.bravaren.android.jupiter.offer.feature.partnership.PartnershipResources
import com.bravaren.android.jupiter.offer.feature.partnership.PartnershipViewModel
import com.bravaren.android.jupiter.offer.feature.partnership.VelocityResources
import com.bravaren.android.jupiter.offer.feature.partnership.velocity.VelocityPointSelectionViewModel
import com.bravaren.android.jupiter.offer.feature.partnership.velocity.VelocityPointsSelectionResources
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentViewModel
import com.bravaren.android.jupiter.offer.feature.payment.BridgePayViewModel
import com.bravaren.android.jupiter.offer.feature.payment.CvvConfirmViewModel
import com.bravaren.android.jupiter.offer.feature.payment.PaymentListViewModel
import com.bravaren.android.jupiter.offer.feature.payment.PaymentResources
import com.bravaren.android.jupiter.offer.feature.payment.PaymentSuccessPageViewModel
import com.bravaren.android.jupiter.offer.feature.payment.PaymentVerificationViewModel
import com.bravaren.android.jupiter.offer.feature.reviews.ReviewsViewModel
import com.bravaren.android.jupiter.offer.feature.search.vm.OfferTileHandler
import com.bravaren.android.jupiter.offer.feature.search.vm.PopularDestinationsViewModel
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchDestinationViewModel
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchFormDatesViewModel
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchFormOccupancyViewModel
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchFormViewModel
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchResultsViewModel
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchAlertViewModel
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistNotificationController
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistOnboardingController
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistResources
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistSetupViewModel
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.android.jupiter.offer.processor.PaymentProcessor
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.AmenitiesResources
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.android.jupiter.offer.resources.ReviewsResources
import com.bravaren.android.jupiter.offer.ui.FinePrintModalViewModel
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.provider.StripeProvider
import com.bravaren.core.domain.repository.PopularDestinationsRepository
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.core.ui.select.DurationPickerViewModel
import com.bravaren.core.ui.select.SearchDatesViewModel
import com.bravaren.feature.map.search.filter.SortFilterViewModel

import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * This is internal, so only this module's code can see it. Its definitions exist only once it is
 * passed to Koin's start or loadModules call.
 */
internal val offerKoinModule: Module = module {
    // resources + handlers
    factory { OfferTileHandler() }
    // A factory here means each injection gets its own controller, with no state shared between
    // callers.
    factory { WatchlistNotificationController() }
    // singleOf builds the class through its constructor, resolving parameters from the container,
    // and reuses that one instance for every later request.
    singleOf(::AmenitiesResources)
    singleOf(::BookingResources)
    singleOf(::DepositResources)
    singleOf(::GiftingResources)
    singleOf(::OfferResources)
    singleOf(::PartnershipResources)
    singleOf(::PaymentResources)
    singleOf(::ReviewsResources)
    singleOf(::VelocityPointsSelectionResources)
    singleOf(::VelocityResources)
    singleOf(::WatchlistResources)

    // mappers
    single { LoyaltyMapper() }

    // repositories
    single { OfferRepository() }
    // Every view model and processor that depends on a repository receives this same instance.
    single { PopularDestinationsRepository() }
    single { SearchRepository() }

    // processors
    single { PaymentProcessor() }
    single { PaymentMethodProcessor() }

    // scoped view models
    scope<String> {
        // Each scope created with the String type gets its own set of these view models, shared by
        // everything that resolves them inside that scope. They are dropped when that scope
        // closes. Resolving them with no open scope fails.
        scoped { OfferDurationViewModel() }
        scoped { OfferOccupancyViewModel() }
        scoped { OfferCalendarViewModel() }
        scoped { OfferRoomViewModel() }
        scoped { OfferPackageViewModel() }
        scoped { OfferUpgradeViewModel() }
        scoped { BNBLSelectPackageViewModel() }
    }

    // viewModelOf resolves each constructor parameter with get() and hands the instance to the
    // requesting ViewModelStoreOwner. A new constructor parameter needs a matching definition in a
    // loaded module, or resolution fails when the view model is first requested.
    viewModelOf(::AmenitiesGridViewModel)
    viewModelOf(::AmenitiesGridGroupViewModel)
    viewModelOf(::AmenitiesListViewModel)
    viewModelOf(::AmenitiesModalViewModel)
    viewModelOf(::BNBLPromoCodeViewModel)
    viewModelOf(::BookingDeeplinkViewModel)
    viewModelOf(::BookingGuestPageViewModel)
    viewModelOf(::BookingPaymentViewModel)
    viewModelOf(::BridgePayViewModel)
    viewModelOf(::CvvConfirmViewModel)
    viewModelOf(::DurationPickerViewModel)
    viewModelOf(::FinePrintModalViewModel)
    viewModelOf(::GiftCardRedeemModalViewModel)
    viewModelOf(::GiftCardScreenViewModel)
    viewModelOf(::GiftRecipientDetailsViewModel)
    viewModelOf(::GiftingOverviewViewModel)
    viewModelOf(::LoyaltyFlightsViewModel)
    viewModelOf(::OfferAvailabilityViewModel)
    viewModelOf(::PartnershipViewModel)
    viewModelOf(::PaymentListViewModel)
    viewModelOf(::PaymentSuccessPageViewModel)
    viewModelOf(::PaymentVerificationViewModel)
    viewModelOf(::PopularDestinationsViewModel)
    viewModelOf(::RecentlyViewedListingViewModel)
    viewModelOf(::RegularPromoCodeViewModel)
    viewModelOf(::SearchDatesViewModel)
    viewModelOf(::SearchDestinationViewModel)
    viewModelOf(::SearchFormDatesViewModel)
    viewModelOf(::SearchFormOccupancyViewModel)
    viewModelOf(::SearchFormViewModel)
    viewModelOf(::SearchResultsViewModel)
    viewModelOf(::SelectTourDateViewModel)
    viewModelOf(::SelectTourTravelerCountViewModel)
    viewModelOf(::VelocityPointSelectionViewModel)
    viewModelOf(::WatchAlertViewModel)
    viewModelOf(::WatchlistSetupViewModel)

    // single instance business view models
    single { SelectFlightsViewModel() }
    // A single definition keeps one instance for the life of the Koin container, not tied to any
    // ViewModelStore. Its state therefore carries over between every screen that resolves it.
    single { SelectDeparturePageViewModel() }
    single { SelectDepartureModalViewModel() }

    // other starter view models
    factory { ReviewsViewModel() }
    // A factory builds a new instance on every resolve and no ViewModelStore holds it, so two
    // injections never share booking state.
    factory { RegularBookingViewModel() }
    factory { BNBLBookingViewModel() }

    // One SortFilterViewModel exists per open ListingPageType scope, so separate scopes keep
    // separate sort and filter state.
    scope<ListingPageType> {
        scoped { SortFilterViewModel() }
    }

    // payment providers
    single { StripeProvider() }
    // The payment providers are singles, so every payment screen in a running container uses the
    // same provider instances.
    single { PayPalProvider() }

    // Every screen that resolves SearchNavigator or WatchlistOnboardingController receives the
    // same instance.
    single { SearchNavigator() }
    single { WatchlistOnboardingController() }
}
