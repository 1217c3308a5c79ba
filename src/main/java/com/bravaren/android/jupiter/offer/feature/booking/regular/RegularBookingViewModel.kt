/*
 * Runs checkout for a regular booking by overriding the hooks of the shared BookingViewModel. It
 * creates the order from the navigation param's booking token and the current promo code. When
 * paying, it builds the finalize call from guest data, payments, the chosen bedding request,
 * special requests and any insurance or refund-protect selection. Each navigation it starts
 * (sign-in, promo-code entry, offer details, booking summary) passes its model as URI-encoded JSON
 * under the "nav_model" bundle key. It also holds the bedding-request selection and switches the
 * bedding and extra-surcharge dialogs through the inherited dialog LiveData.
 */
package com.bravaren.android.jupiter.offer.feature.booking.regular

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.braintreepayments.api.PayPalAccountNonce
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingDialogContent
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingDialogState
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
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.BeddingRequest
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.OrderInsurance
import com.bravaren.core.domain.model.order.OrderRefundProtect
import com.bravaren.core.domain.model.order.OrderResult
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.OrderTravellerDetails
import com.bravaren.core.domain.model.order.RegularOrder
import com.bravaren.core.domain.model.order.SpecialRequest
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
import com.bravaren.core.domain.utils.parseCosmosDate
import com.bravaren.core.domain.utils.rangeInDays
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.squareup.moshi.Moshi

import java.util.Date

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Passes every dependency straight to the base class and adds only the regular-booking hooks and
 * the bedding-request state below.
 */
class RegularBookingViewModel(
    initialParam: NavigationDestination.BookNowRegular.Param,
    bookingRepository: BookingRepository,
    metadataRepository: MetadataRepository,
    webUriBuilder: WebUriBuilder,
    paymentProcessor: PaymentProcessor,
    paymentMethodProcessor: PaymentMethodProcessor,
    bottomSheetViewModel: BottomSheetViewModel,
    authenticationRepository: AuthenticationRepository,
    depositResources: DepositResources,
    bookingResources: BookingResources,
    velocityResources: VelocityResources,
    luxNavController: LuxNavController,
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
) : BookingViewModel<NavigationDestination.BookNowRegular.Param, RegularOrder>(
    initialParam,
    metadataRepository,
    webUriBuilder,
    paymentProcessor,
    paymentMethodProcessor,
    bottomSheetViewModel,
    depositResources,
    bookingResources,
    velocityResources,
    authenticationRepository,
    luxNavController,
    moshi,
    analyticsManager,
    snackbarProvider,
    localUserDataStorage,
    offerTriggerHolder,
    bookingRepository,
    configRepository,
    globalEventDispatcher,
    firstViewTriggerRepository,
    networkStatusHolder,
    jsonMapper,
    snowplowRepository,
    offerRepository,
    priceBlockMapper,
    userProfileRepository,
    offerTagsRowMapper,
    loyaltyMapper,
    tripHelper,
    offerHolder
) {


    // A regular booking reports no package count, so this is fixed at null.
    override val numberOfPackages: Int? = null

    // Reads the flag from the param, so a param swapped in by updateBookingToken carries it
    // forward.
    override val isUpgradedOrder: Boolean
        get() = param.isUpgradedOrder

    override suspend fun createOrder(
        region: String,
        param: NavigationDestination.BookNowRegular.Param,
        cartId: String?
    ): Resource<RegularOrder, CosmosError> {
        // The promo code is the inherited property that onPromoCodeAddClicked overwrites, so a
        // code applied there is sent with the next order created here.
        return bookingRepository.createOrder(
            region,
            param.bookingToken,
            promoCode,
            cartId,
            param.orderType,
        )
    }

    override suspend fun finalizeOrder(
        orderStatus: OrderStatus?,
        verificationToken: String?,
        payPalAccountNonce: PayPalAccountNonce?
    ): OrderResult {
        // Without a primary guest it returns a failed result with UnknownError and never calls the
        // payment processor.
        val primary = bookingData.primaryGuest
            ?: return OrderResult.FailedOrder(CosmosError.UnknownError, null)

        // The order must already be loaded, because the non-null assertion on order.value throws
        // otherwise. A null processor result is turned into a FailedOrder, so callers always get
        // an OrderResult. Special requests are rebuilt from (text, guest) pairs, and with no
        // bedding choice an empty id is sent.
        return paymentProcessor.finalizeOrder(
            order.value!!.paymentToken,
            primary,
            bookingData.payments,
            emptyList(),
            null,
            bookingData.isDepositOrder,
            previousAttemptFailed,
            bookingData.serviceFee,
            beddingRequest.value?.id ?: "",
            specialRequest.value?.map { (requestText, forGuest) ->
                SpecialRequest(requestText, forGuest)
            } ?: emptyList(),
            linkedPartnership.value,
            orderStatus,
            verificationToken,
            getInsuranceOrder(),
            getRefundProtectOrder(),
            payPalAccountNonce,
            bookingData.merchantFees,
            bookingData.selectedConfirmationItemValues
        ) ?: OrderResult.FailedOrder(CosmosError.UnknownError, null)
    }

    // Does nothing for a signed-in user. Otherwise it opens the sign-in step with a copy of the
    // param that carries the current orderContexts.
    override suspend fun assertLoggedIn() {
        if (!isUserLoggedIn()) {
            val navModel = param.copy(snowplowContexts = orderContexts)
            val destination: NavigationDestination = NavigationDestination.BookNowRegular.Auth
            // The nav model travels to the destination as URI-encoded JSON in its bundle
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi.adapter(NavigationDestination.BookNowRegular.Param::class.java)
                        .toJson(navModel)
                )
            )
            luxNavController.navigate(destination)
            // Suspends until the navigation transition completes, so the caller resumes only after
            // the sign-in screen has been shown.
            waitForTransition()
        }
    }

    // Returns early when no order has been loaded.
    override suspend fun afterOrderLoaded() {
        val order = order.value ?: return

        // Keeps a choice the user already made across order reloads. For example, if the user
        // picked B and the reloaded order lists [A, B], B stays selected. With nothing picked, A
        // would be used.
        if (_beddingRequest.value == null) {
            order.item.beddingRequests?.firstOrNull()?.let { request ->
                _beddingRequest.value = request
            }
        }

        // Runs after the bedding seed so the insurance section is updated for every loaded order,
        // including one that has no bedding requests.
        insuranceVM.onOrderLoaded(order)

    }

    // Stays empty until it is seeded from the order or the user picks an option, and its id is
    // what finalizeOrder sends.
    private val _beddingRequest = MutableLiveData<BeddingRequest>()
    val beddingRequest: LiveData<BeddingRequest> = _beddingRequest

    // Runs in viewModelScope because it suspends while the promo-code screen is open and then
    // waits for that screen's result bundle.
    override fun onPromoCodeAddClicked() {
        viewModelScope.launch {
            val destination: NavigationDestination = NavigationDestination.BookNowRegular.PromoCode.Enter
            // Hands the promo screen the current param and the amount left to pay by card.
            val navParam = NavigationDestination.BookNowRegular.PromoCode.Param(param, leftToPayByCard)
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi.adapter(NavigationDestination.BookNowRegular.PromoCode.Param::class.java)
                        .toJson(navParam)
                )
            )
            luxNavController.navigate(destination)

            // Leaving the screen without a result, or without a "nav_model" string, gives a null
            // result and leaves the promo code as it was.
            val result = luxNavController.waitForResult()?.let { bundle ->
                bundle.getString("nav_model")?.let { json ->
                    try {
                        moshi.adapter(NavigationDestination.BookNowRegular.PromoCode.Result::class.java)
                            .fromJson(Uri.decode(json))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        // A parse failure is logged and then rethrown, which ends this coroutine
                        // with the exception and skips the promo-code update.
                        throw e
                    }
                }
            }

            // Only a non-null applied code replaces the current one, and that new code is used by
            // the next createOrder.
            result?.appliedPromoCode?.let { newPromoCode ->
                promoCode = newPromoCode
            }
        }
    }

    // Does nothing when the decoded token is null. Otherwise it replaces the booking flow with
    // offer details for the same offer and occupancy.
    override fun navigateToUpdatedOfferDetails() {
        decodedToken?.let { token ->
            val checkIn = if (isCheckInDateIsPastDay()) {
                null
            } else {
                token.checkIn
            }

            val checkOut = if (!isCheckInDateIsPastDay()) {
                token.checkOut
            } else {
                null
            }

            val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout(
                popUpTo = true,
                inclusive = true
            )
            val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                token.offerId,
                token.occupancy ?: Occupancy.defaultRoomOccupancies,
                checkIn = checkIn,
                checkOut = checkOut
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                        .toJson(navModel)
                )
            )
            luxNavController.navigate(destination)
        }
    }

    // Measures rangeInDays from the order's parsed check-in to the current date and reports true
    // only for a positive count. A missing order, a missing check-in or an unparsed date counts as
    // 0, so the result is false.
    private fun isCheckInDateIsPastDay(): Boolean {
        val diff = (order.value?.item?.checkIn?.parseCosmosDate()?.rangeInDays(Date()) ?: 0)
        return diff > 0
    }

    // Reloads the order with the new token while keeping the trigger, offer id and upgrade flag.
    // It always forces the Standard order type, and any other param field falls back to its
    // constructor default.
    override fun updateBookingToken(bookingToken: String) {
        loadOrder(
            NavigationDestination.BookNowRegular.Param(
                bookingToken = bookingToken,
                bookingTrigger = param.bookingTrigger,
                offerId = param.offerId,
                isUpgradedOrder = param.isUpgradedOrder,
                orderType = CreateOrderRequest.OrderType.Standard
            )
        )
    }

    // Produces an insurance entry only when the selected option has the Regular type. The first
    // traveller becomes the policy holder, so a Regular option with no travellers would throw.
    // Null names become empty strings.
    private fun getInsuranceOrder() =
        insuranceVM.getInsuranceOption()?.takeIf { it.type == InsuranceType.Regular }?.let {
            OrderInsurance(
                productToken = it.productToken,
                policyHolderFirstName = it.travellers.first().firstName.orEmpty(),
                policyHolderSurname = it.travellers.first().lastName.orEmpty(),
                travellersDetails = it.travellers.map { model ->
                    OrderTravellerDetails(
                        firstname = model.firstName.orEmpty(),
                        surname = model.lastName.orEmpty()
                    )
                }
            )
        }

    // Produces a refund-protect entry only for the Protection type. Since the selected option has
    // a single type, at most one of this and getInsuranceOrder returns a value for finalizeOrder.
    private fun getRefundProtectOrder(): OrderRefundProtect? =
        insuranceVM.getInsuranceOption()?.takeIf { it.type == InsuranceType.Protection }?.let {
            OrderRefundProtect(
                productToken = it.productToken,
                travellersDetails = it.travellers.map { model ->
                    OrderTravellerDetails(
                        firstname = model.firstName.orEmpty(),
                        surname = model.lastName.orEmpty()
                    )
                }
            )
        }

    // Does nothing until an order is loaded. The summary never shows BNBL and always shows the
    // room description, with the current UI model converted for the summary screen.
    override fun onSummaryClicked() {
        order.value?.let { order ->
            val destination: NavigationDestination = NavigationDestination.BookingSummary.Enter
            val summaryParam = BookingSummaryParam(
                paymentSummary = order.paymentSummary,
                extraGuestSurchargePolicy = order.item.extraGuestSurchargePolicy,
                showBNBL = false,
                offerType = offer.type,
                showRoomDescription = true,
                uiModel = uiModel.value.toBookingSummaryUiModel()
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(BookingSummaryParam::class.java).toJson(summaryParam))
            )
            luxNavController.navigate(destination)
        }
    }

    // Hides the dialog and stores the choice. Because the value is then non-null, afterOrderLoaded
    // will not overwrite it on a later reload.
    fun onBeddingRequestSelected(beddingRequest: BeddingRequest) {
        _dialogState.value = BookingDialogState.HIDDEN
        _beddingRequest.value = beddingRequest
    }

    // The content is set before the dialog is shown, so an observer reacting to SHOWN already
    // finds the surcharge content.
    fun onExtraGuestSurchargeClicked() {
        _dialogContent.value = BookingDialogContent.EXTRA_SURCHARGE
        _dialogState.value = BookingDialogState.SHOWN
    }

    // Same ordering as the surcharge dialog, so the bedding list is in place before the dialog
    // appears, and picking an option goes through onBeddingRequestSelected.
    fun onBeddingRequestClicked() {
        _dialogContent.value = BookingDialogContent.BEDDING_REQUEST
        _dialogState.value = BookingDialogState.SHOWN
    }
}
