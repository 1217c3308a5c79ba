/*
 * Registers the offer feature's dependencies with Koin. Resource holders, repositories, processors
 * and providers are singletons, handlers are factories, most view models belong to the requesting
 * owner, and some view models live inside scopes keyed by String or ListingPageType. Definition
 * objects that return an untyped instance go through typed(), so Koin stores each result under the
 * class named in the call. Nothing is built until it is first looked up, and each get() in a view
 * model definition pulls in the repositories, processors, resources and providers declared here or
 * in another loaded module. ReviewsViewModel and the two booking view models also read values by
 * position that the screen passes through parametersOf.
 */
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

import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.StripeProviderImpl
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.ReviewSource
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.module.dsl.scopedOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * The definition classes below hand their instance back typed as ViewModel or Any; this gives
 * Koin the type each one builds, so the instance is found by its own class.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> ((Scope, ParametersHolder) -> Any).typed(): Definition<T> =
    { parameters -> this@typed(this, parameters) as T }

/**
 * This is internal, so only this module's code can see it. Its definitions exist only once it is
 * passed to Koin's start or loadModules call. Nothing here is built at startup; each singleton is
 * created on its first lookup.
 */
internal val offerKoinModule: Module = module(createdAtStart = false) {
    // resources + handlers
    // Factories give every lookup its own new instance, with no state shared between callers.
    factory(definition = OfferTileHandlerDefinition)
    // This definition is passed without typed(), so Koin's reified factory takes the bound type
    // from the definition's own declared type. Being a factory, each lookup gets a fresh
    // controller, unlike the watchlist onboarding controller near the end, which is a single.
    factory(definition = WatchlistNotificationControllerDefinition)
    // Each resources holder is built once and reused for every later request.
    single(definition = AmenitiesResourcesDefinition().typed<AmenitiesResources>())
    // The class inside typed<...>() is the only place these definitions name their bound type. A
    // lookup for a class that no entry names finds no definition, even if a matching instance
    // would have been built.
    single(definition = BookingResourcesDefinition().typed<BookingResources>())
    single(definition = DepositResourcesDefinition().typed<DepositResources>())
    single(definition = GiftingResourcesDefinition().typed<GiftingResources>())
    single(definition = OfferResourcesDefinition().typed<OfferResources>())
    single(definition = PartnershipResourcesDefinition().typed<PartnershipResources>())
    single(definition = PaymentResourcesDefinition().typed<PaymentResources>())
    single(definition = ReviewsResourcesDefinition().typed<ReviewsResources>())
    single(definition = VelocityPointsSelectionResourcesDefinition().typed<VelocityPointsSelectionResources>())
    single(definition = VelocityResourcesDefinition().typed<VelocityResources>())
    // Whatever a resources holder keeps stays alive as long as the Koin container, because each
    // one is a single.
    single(definition = WatchlistResourcesDefinition().typed<WatchlistResources>())

    // mappers
    single(definition = LoyaltyMapperDefinition)

    // repositories
    // Every view model and processor that depends on a repository receives this same instance.
    single(definition = OfferRepositoryDefinition)
    // These repositories are resolved by the core domain types imported above. Consumers must ask
    // for PopularDestinationsRepository or SearchRepository, not for an implementation class.
    single(definition = PopularDestinationsRepositoryDefinition)
    single(definition = SearchRepositoryDefinition)

    // processors
    single(definition = PaymentProcessorDefinition)
    // Every payment view model that injects a processor shares these two instances for the life of
    // the container.
    single(definition = PaymentMethodProcessorDefinition)

    // scoped view models
    scope<String> {
        // Definitions in scope<String> resolve only from a scope created with the String type
        // qualifier. Within one scope id, each view model is built once and reused until that
        // scope is closed. For example, a duration picked on one screen is seen by another screen
        // that resolves from the same scope id. A lookup from outside such a scope finds no
        // definition.
        scoped(definition = OfferDurationViewModelDefinition)
        scoped(definition = OfferOccupancyViewModelDefinition)
        // The calendar, room, package and upgrade view models share the same scope as duration and
        // occupancy. This lets the availability steps for one scope id read a shared set of
        // selections.
        scoped(definition = OfferCalendarViewModelFactory)
        scoped(definition = OfferRoomViewModelFactory)
        scoped(definition = OfferPackageViewModelFactory)
        scoped(definition = OfferUpgradeViewModelFactory)
        // The BNBL package selector sits in the same String scope, so it lives and dies with the
        // offer selectors of that scope id.
        scoped(definition = BNBLSelectPackageViewModelFactory)
    }

    // Each view model is handed to the requesting ViewModelStoreOwner. A new constructor
    // parameter needs a matching definition in a loaded module, or resolution fails when the view
    // model is first requested.
    viewModel(definition = AmenitiesGridViewModelDefinition().typed<AmenitiesGridViewModel>())
    // Initializer, Factory, Definition and Creator objects are all used the same way here. Each
    // one is turned into a Definition of the named view model by typed().
    viewModel(definition = AmenitiesGridGroupViewModelInitializer().typed<AmenitiesGridGroupViewModel>())
    // Passed as-is, so viewModel's reified type comes from the definition's declared type rather
    // than from typed().
    viewModel(definition = AmenitiesListViewModelDefinition)
    viewModel(definition = AmenitiesModalViewModelFactory().typed<AmenitiesModalViewModel>())
    viewModel(definition = BNBLPromoCodeViewModelFactory().typed<BNBLPromoCodeViewModel>())
    viewModel(definition = BookingDeeplinkViewModelFactory().typed<BookingDeeplinkViewModel>())
    viewModel(definition = BookingGuestPageViewModelFactory().typed<BookingGuestPageViewModel>())
    // The payment view models below resolve the shared PaymentProcessor and PaymentMethodProcessor
    // singletons through their definitions, not copies of their own.
    viewModel(definition = BookingPaymentViewModelCreator().typed<BookingPaymentViewModel>())
    viewModel(definition = BridgePayViewModelCreator().typed<BridgePayViewModel>())
    viewModel(definition = CvvConfirmViewModelFactory().typed<CvvConfirmViewModel>())
    viewModel(definition = DurationPickerViewModelFactory().typed<DurationPickerViewModel>())
    viewModel(definition = FinePrintModalViewModelFactory().typed<FinePrintModalViewModel>())
    viewModel(definition = GiftCardRedeemModalViewModelFactory().typed<GiftCardRedeemModalViewModel>())
    viewModel(definition = GiftCardScreenViewModelFactory().typed<GiftCardScreenViewModel>())
    viewModel(definition = GiftRecipientDetailsViewModelFactory().typed<GiftRecipientDetailsViewModel>())
    viewModel(definition = GiftingOverviewViewModelFactory().typed<GiftingOverviewViewModel>())
    viewModel(definition = LoyaltyFlightsViewModelFactory().typed<LoyaltyFlightsViewModel>())
    // Unlike the offer selectors kept in the String scope, this view model is held by the
    // requesting owner's ViewModelStore. It is cleared with that owner.
    viewModel(definition = OfferAvailabilityViewModelInitializer().typed<OfferAvailabilityViewModel>())
    viewModel(definition = PartnershipViewModelInitializer().typed<PartnershipViewModel>())
    viewModel(definition = PaymentListViewModelInitializer().typed<PaymentListViewModel>())
    viewModel(definition = PaymentSuccessPageViewModelInitializer().typed<PaymentSuccessPageViewModel>())
    viewModel(definition = PaymentVerificationViewModelInitializer().typed<PaymentVerificationViewModel>())
    viewModel(definition = PopularDestinationsViewModelInitializer().typed<PopularDestinationsViewModel>())
    viewModel(definition = RecentlyViewedListingViewModelInitializer().typed<RecentlyViewedListingViewModel>())
    // From here to the tour traveler count, definitions are passed directly and carry their own
    // declared view model type.
    viewModel(definition = RegularPromoCodeViewModelDefinition)
    viewModel(definition = SearchDatesViewModelDefinition)
    viewModel(definition = SearchDestinationViewModelDefinition)
    viewModel(definition = SearchFormDatesViewModelDefinition)
    viewModel(definition = SearchFormOccupancyViewModelDefinition)
    viewModel(definition = SearchFormViewModelDefinition)
    viewModel(definition = SearchResultsViewModelDefinition)
    viewModel(definition = SelectTourDateViewModelDefinition)
    viewModel(definition = SelectTourTravelerCountViewModelDefinition)
    // The last three entries go back to typed(), because their factories return an untyped
    // instance.
    viewModel(definition = VelocityPointSelectionViewModelFactory().typed<VelocityPointSelectionViewModel>())
    viewModel(definition = WatchAlertViewModelFactory().typed<WatchAlertViewModel>())
    viewModel(definition = WatchlistSetupViewModelFactory().typed<WatchlistSetupViewModel>())

    // single instance business view models
    // A single definition keeps one instance for the life of the Koin container, not tied to any
    // ViewModelStore. Its state therefore carries over between every screen that resolves it.
    single(definition = SelectFlightsViewModelFactory)
    // No ViewModelStore owns these singles, so leaving a screen does not clear them. A flight or
    // departure chosen on one visit is still held on the next, until the container stops.
    single(definition = SelectDeparturePageViewModelFactory)
    // The departure modal and departure page are separate singles. Each keeps its own state unless
    // they share state through something they inject.
    single(definition = SelectDepartureModalViewModelFactory)

    // other starter view models
    // The screen passes the review header values in this order through parametersOf.
    viewModel { parameters ->
        ReviewsViewModel(
            parameters.get<String>(0),
            parameters.get<HotelType>(1),
            parameters.get<String>(2),
            parameters.get<Float>(3),
            parameters.get<String>(4),
            parameters.get<Int>(5),
            parameters.getOrNull<ReviewSource>(),
            get(), get(), get(), get(), get(),
        )
    }
    // The booking view models take the navigation param from parametersOf and every service by
    // type. Each screen's ViewModelStore holds its own, so two bookings never share state.
    viewModel { parameters ->
        RegularBookingViewModel(
            parameters.get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(),
        )
    }
    // The BNBL booking view model follows the regular booking layout. It takes one value from
    // parametersOf and 29 services resolved by type through get(). Adding a constructor parameter
    // means adding a get() here and a definition for its type.
    viewModel { parameters ->
        BNBLBookingViewModel(
            parameters.get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(),
        )
    }

    // Each scope created with the ListingPageType qualifier gets its own SortFilterViewModel.
    // Listing pages that use different scope ids keep separate sort and filter state.
    scope<ListingPageType> {
        // scopedOf builds the view model from its constructor reference, filling each argument
        // with a get() by type. Every parameter type therefore needs a definition reachable from
        // this scope.
        scopedOf(::SortFilterViewModel)
    }

    // payment providers
    // The payment providers are singles, so every payment screen in a running container uses the
    // same provider instances.
    single<StripeProvider> { StripeProviderImpl(androidContext(), false) }
    // The Stripe provider above is built with androidContext(), so the container must have been
    // started with an Android context before it is first looked up. PayPal, like Stripe, is one
    // shared instance.
    single(definition = OfferKoinModulePayPalProviderDefinition)

    // One SearchNavigator instance serves every screen that injects it, so it should not hold
    // per-screen state.
    single(definition = OfferKoinModuleSearchNavigatorDefinition)
    // Held as a single, so any onboarding state this controller keeps persists across screens for
    // the life of the container.
    single(definition = OfferKoinModuleWatchlistOnboardingDefinition)
}
