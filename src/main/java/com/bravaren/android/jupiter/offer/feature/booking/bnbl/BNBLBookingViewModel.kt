/*
 * Runs the booking screen for the BNBL flow by filling in the order-specific hooks of the shared
 * BookingViewModel. It creates orders from the navigation param's booking token, package count and
 * order type, and finalizes them through the payment processor. Each screen change builds a
 * destination, stores a Moshi JSON param in the destination bundle under "nav_model" as a
 * URI-encoded string, then navigates. The promo code screen is the only one that returns a value:
 * the view model suspends until its result bundle arrives, decodes it the same way, and writes the
 * applied code into the shared promoCode that createOrder sends. A new booking token reloads the
 * order through loadOrder, and every loaded order marks insurance as not required.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.viewModelScope

import com.braintreepayments.api.PayPalAccountNonce
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingSummaryParam
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyMapper
import com.bravaren.android.jupiter.offer.feature.booking.common.toBookingSummaryUiModel
import com.bravaren.android.jupiter.offer.feature.partnership.VelocityResources
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.android.jupiter.offer.processor.PaymentProcessor
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.data.network.NetworkStatusHolder
import com.bravaren.core.domain.GlobalEventDispatcher
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.order.BNBLOrder
import com.bravaren.core.domain.model.order.OrderResult
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.feature.insurance.InsuranceSelection
import com.squareup.moshi.Moshi

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Every constructor argument goes unchanged to BookingViewModel, and this class declares no fields
 * of its own. Members used below, such as order, bookingData, promoCode, param and insuranceVM,
 * are inherited from the base class.
 */
class BNBLBookingViewModel(
    param: NavigationDestination.BookNowBNBL.Param,
    bookingRepository: BookingRepository,
    metadataRepository: MetadataRepository,
    webUriBuilder: WebUriBuilder,
    paymentProcessor: PaymentProcessor,
    paymentMethodProcessor: PaymentMethodProcessor,
    bottomSheetViewModel: BottomSheetViewModel,
    authenticationRepository: AuthenticationRepository,
    luxNavController: LuxNavController,
    depositResources: DepositResources,
    bookingResources: BookingResources,
    velocityResources: VelocityResources,
    moshi: Moshi,
    analyticsManager: AnalyticsManager,
    snackbarProvider: SnackbarProvider,
    localUserDataStorage: LocalUserDataStorage,
    offerTriggerHolder: OfferTriggerHolder,
    configRepository: ConfigRepository,
    globalEventDispatcher: GlobalEventDispatcher,
    firstViewTriggerRepository: OfferFirstViewTriggerRepository,
    networkStatusHolder: NetworkStatusHolder,
    jsonMapper: JsonMapper,
    snowplowRepository: SnowplowRepository,
    offerRepository: OfferRepository,
    priceBlockMapper: PriceBlockMapper,
    userProfileRepository: UserProfileRepository,
    offerTagsRowMapper: OfferTagsRowMapper,
    loyaltyMapper: LoyaltyMapper,
    tripHelper: TripHelper,
    offerHolder: OfferHolder

) :
    BookingViewModel<NavigationDestination.BookNowBNBL.Param, BNBLOrder>(
        initialParam = param,
        metadataRepository = metadataRepository,
        webUriBuilder = webUriBuilder,
        paymentProcessor = paymentProcessor,
        paymentMethodProcessor = paymentMethodProcessor,
        bottomSheetViewModel = bottomSheetViewModel,
        authenticationRepository = authenticationRepository,
        luxNavController = luxNavController,
        analyticsManager = analyticsManager,
        depositResources = depositResources,
        bookingResources = bookingResources,
        velocityResources = velocityResources,
        moshi = moshi,
        snackbarProvider = snackbarProvider,
        localUserDataStorage = localUserDataStorage,
        offerTriggerHolder = offerTriggerHolder,
        bookingRepository = bookingRepository,
        configRepository = configRepository,
        globalEventDispatcher = globalEventDispatcher,
        firstViewTriggerRepository = firstViewTriggerRepository,
        networkStatusHolder = networkStatusHolder,
        jsonMapper = jsonMapper,
        snowplowRepository = snowplowRepository,
        offerRepository = offerRepository,
        priceBlockMapper = priceBlockMapper,
        userProfileRepository = userProfileRepository,
        offerTagsRowMapper = offerTagsRowMapper,
        loyaltyMapper = loyaltyMapper,
        tripHelper = tripHelper,
        offerHolder = offerHolder
    ) {

    // Orders built in this flow always report that they are not upgraded orders.
    override val isUpgradedOrder: Boolean
        get() = false

    // Sends the region, the param's booking token, package count and order type, and the current
    // promoCode. A code applied through onPromoCodeAddClicked is therefore part of any order
    // created after it is set. The repository's Resource is returned as is, including errors.
    override suspend fun createOrder(
        region: String,
        param: NavigationDestination.BookNowBNBL.Param,
        cartId: String?
    ): Resource<BNBLOrder, CosmosError> {
        return bookingRepository.createBnBlOrder(
            region = region,
            token = param.bookingToken,
            numberOfPackages = param.numberOfPackages,
            promoCode = promoCode,
            orderType = param.orderType
        )
    }

    // Read from the current param on each access, not cached.
    override val numberOfPackages: Int?
        get() = param.numberOfPackages

    // Needs a primary guest in bookingData: without one, no payment call is made and a FailedOrder
    // with UnknownError is returned.
    override suspend fun finalizeOrder(
        orderStatus: OrderStatus?,
        verificationToken: String?,
        payPalAccountNonce: PayPalAccountNonce?
    ): OrderResult {
        // order.value must already hold the loaded order, because its paymentToken is read with
        // !!. This flow always sends an empty guest list, an empty bedGroupId, no special requests
        // and no insurance or refund protection. The remaining values come from bookingData and
        // the linked partnership.
        return bookingData.primaryGuest?.let { primaryGuest ->
            paymentProcessor.finalizeOrder(
                token = order.value!!.paymentToken,
                primaryGuest = primaryGuest,
                payments = bookingData.payments,
                guests = emptyList(),
                recipientDetails = bookingData.recipientDetails,
                isDepositOrder = bookingData.isDepositOrder,
                previousAttemptFailed = previousAttemptFailed,
                serviceFee = bookingData.serviceFee,
                bedGroupId = "",
                specialRequests = emptyList(),
                partnershipEarn = linkedPartnership.value as PartnershipEarn?,
                initialOrderStatus = orderStatus,
                verificationToken = verificationToken,
                orderInsurance = null,
                refundProtect = null,
                payPalAccountNonce = payPalAccountNonce,
                merchantFees = bookingData.merchantFees,
                confirmationItemValues = bookingData.selectedConfirmationItemValues
            )
        } ?: OrderResult.FailedOrder(CosmosError.UnknownError, null)
    }

    // Does nothing unless both the loaded order and the decoded booking token are present. Opens
    // offer details for the order's item id with no booking token. The occupancy comes from the
    // decoded token, or Occupancy.defaultRoomOccupancies when the token carries none.
    override fun navigateToUpdatedOfferDetails() {
        order.value?.let {
            decodedToken?.let { decodedBookingToken ->
                val destination = NavigationDestination.OfferDetailsApiLayout(true, true)
                val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                    offerId = it.item.id,
                    occupancy = decodedBookingToken.occupancy
                        ?: Occupancy.defaultRoomOccupancies,
                    bookingToken = null,
                )
                // The nav model travels in the destination bundle as URI-encoded JSON
                destination.bundle.remove("nav_model")
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                            .toJson(navModel)
                    )
                )
                // Only the destination is passed here; the navModel reaches the screen solely
                // through the bundle entry written above.
                luxNavController.navigate(destination)
            }
        }
    }

    // Runs in viewModelScope because it suspends until the promo code screen returns. That screen
    // receives the current param and leftToPayByCard as its price.
    override fun onPromoCodeAddClicked() {
        viewModelScope.launch {
            val destination = NavigationDestination.BookNowBNBL.PromoCode.Enter
            val navModel = NavigationDestination.BookNowBNBL.PromoCode.Param(
                bookNowParam = param,
                price = leftToPayByCard
            )
            // The destination is referenced without being constructed, so its bundle may still
            // hold a "nav_model" from an earlier call. It is cleared before this call's param is
            // written.
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.BookNowBNBL.PromoCode.Param::class.java)
                        .toJson(navModel)
                )
            )
            luxNavController.navigate(destination)
            // Suspends until a result bundle comes back. A null bundle or a missing "nav_model"
            // entry leaves result null, and promoCode keeps its current value.
            val bundle: Bundle? = luxNavController.waitForResult()
            val result = bundle?.getString("nav_model")?.let { navModelJson ->
                try {
                    moshi.adapter(NavigationDestination.BookNowBNBL.PromoCode.Result::class.java)
                        .fromJson(Uri.decode(navModelJson))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // A parse failure is logged and then rethrown, so it ends this coroutine
                    // instead of being ignored.
                    throw e
                }
            }
            // Only a non-null appliedPromocode replaces promoCode. For example, a result that
            // comes back with appliedPromocode null keeps the previously applied code.
            result?.appliedPromocode?.let {
                promoCode = it
            }
        }
    }

    // Does nothing until an order is loaded. The summary gets the order's payment summary, with
    // BNBL and room description shown and no extra guest surcharge policy. It also receives the
    // current uiModel converted to its summary form.
    override fun onSummaryClicked() {
        order.value?.let {
            val destination = NavigationDestination.BookingSummary.Enter
            val navModel = BookingSummaryParam(
                paymentSummary = it.paymentSummary,
                extraGuestSurchargePolicy = null,
                showBNBL = true,
                offerType = offer.type,
                showRoomDescription = true,
                uiModel = uiModel.value.toBookingSummaryUiModel()
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(BookingSummaryParam::class.java).toJson(navModel))
            )
            luxNavController.navigate(destination)
        }
    }

    // Builds a new param that replaces only the booking token. It keeps the trigger, package
    // count, offer id and order type, and passes the result to loadOrder. Fields not passed, such
    // as snowplowContexts, take their constructor defaults.
    override fun updateBookingToken(bookingToken: String) {
        loadOrder(
            NavigationDestination.BookNowBNBL.Param(
                bookingToken,
                param.bookingTrigger,
                param.numberOfPackages,
                param.offerId,
                orderType = param.orderType,
            )
        )
    }

    // Returns at once when the user is logged in. Otherwise it opens the BNBL auth screen with a
    // copy of the current param whose snowplowContexts are set to orderContexts. It then suspends
    // in waitForTransition before returning to the caller.
    override suspend fun assertLoggedIn() {
        if (!isUserLoggedIn()) {
            val destination = NavigationDestination.BookNowBNBL.Auth
            val navModel = param.copy(snowplowContexts = orderContexts)
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.BookNowBNBL.Param::class.java)
                        .toJson(navModel)
                )
            )
            luxNavController.navigate(destination)
            waitForTransition()
        }
    }

    override suspend fun afterOrderLoaded() {
        order.value?.let {
            // Only called when an order is present, so insuranceVM never receives a null order.
            insuranceVM.onOrderLoaded(it)
        }
        // Set after onOrderLoaded in every case, so any selection that call makes is overwritten
        // with NotRequired.
        insuranceVM.insuranceSelection.value = InsuranceSelection.NotRequired
    }
}
