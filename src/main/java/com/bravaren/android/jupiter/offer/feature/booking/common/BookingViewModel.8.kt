package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.ExpiredOrderTypeError
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.bravaren.core.domain.model.analytics.toDomain
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.BNBLOrder
import com.bravaren.core.domain.model.order.CreateCartResponse
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.canEditTravellerDetails
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.domain.utils.parseCosmosDate
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.insurance.InsuranceListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    protected var param: Param,
    private val bookingResources: BookingResources,
    protected val bookingRepository: BookingRepository,
    private val snowplowRepository: SnowplowRepository,
    private val paymentMethodProcessor: PaymentMethodProcessor,
    private val localUserDataStorage: LocalUserDataStorage,
    private val snackbarProvider: SnackbarProvider,
    private val jsonMapper: JsonMapper,
) : ViewModel(), BookingPaymentListener, InsuranceListener {

    private lateinit var initialParam: Param

    private val _order = MutableStateFlow<OrderModel?>(null)
    private val _orderError = MutableStateFlow(false)
    private var orderJob: Job? = null
    private var cartResponse: CreateCartResponse? = null
    private var cartContext: SnowplowContext? = null
    private var orderContexts: List<SnowplowContext>? = null

    // Analytics data from order creation, stored when the order loads
    private var analyticsParameters: AnalyticsParameters? = null

    fun loadOrder(param: Param) {
        // The order check comes first, so initialParam is never read before its first assignment.
        // A repeat call for an already loaded token is a no-op.
        if (_order.value != null && param.bookingToken == initialParam.bookingToken) {
            return
        }
        initialParam = param

        // Save the booking token
        localUserDataStorage.setLastBookingToken(param.bookingToken)

        // Cancel any earlier load so a stale job cannot emit its order or UI state over this one.
        orderJob?.cancel()
        this.param = param
        decodeBookingToken()
        // Clearing the order shows the loading state and keeps the early return above from
        // skipping later reloads.
        _order.tryEmit(null)

        orderJob = viewModelScope.launch {
            // When the membership upgrade step takes over, no order is created for this token.
            if (loadUserMembershipUpgradeStep(param.bookingToken)) return@launch

            // On the first load cartResponse is null. On later reloads it carries the cart id
            // created by the previous load.
            val resource = createOrder(region.code, param, cartResponse?.cartId)
            Timber.d("Order loaded: $resource")
            resource.data?.let { orderData ->
                setOrderContexts(
                    orderData.analyticsParameters?.snowplowContexts?.toDomain(jsonMapper),
                )
                assertLoggedIn()
                paymentMethodProcessor.getPaymentDetails(
                    true,
                    param.bookingToken,
                    orderData.paymentSummary.value
                )
                // Wait for the payment details update so the order is emitted only after payment
                // data for it is ready.
                paymentMethodProcessor.updateJob?.join()
                _orderError.emit(false)
            } ?: run {
                setOrderContexts(null)
                _orderError.emit(true)
            }
            _order.emit(resource.data)
            applyPriceModifiers()
            afterOrderLoaded()
            // Checkout events are sent only when the order loaded and carries analytics
            // parameters.
            _order.value?.let { order ->
                order.analyticsParameters?.let { params ->
                    analyticsParameters = params
                    sendCheckoutEvent(AnalyticEvent.CHECKOUT_START)
                    sendCheckoutEvent(AnalyticEvent.CHECKOUT_ADD_TO_CART)
                }
            }
            // Retry until no other writer changed uiModel between the read and the compareAndSet.
            // Each attempt rebuilds from the latest value, so concurrent updates are not lost.
            while (true) {
                val prevUiModel = uiModel.value
                val gifting = (resource.data as? BNBLOrder)?.let {
                    GiftingUiModel(
                        (it.item.schedules.bookBy ?: "").parseCosmosDate(),
                        (it.item.schedules.travelBy ?: "").parseCosmosDate(),
                        it.item.finePrint ?: "",
                    )
                }
                if (uiModel.compareAndSet(
                        prevUiModel,
                        prevUiModel.copy(
                            requirePanValidation = resource.data?.requirePanValidation ?: false,
                            confirmations = resource.data
                                ?.confirmationItems
                                ?.map {
                                    // Every confirmation starts unchecked and without an error
                                    // shown.
                                    ConfirmationItemUiModel(
                                        it.text,
                                        it.value,
                                        false,
                                        it.isRequired,
                                        false,
                                        it.errorMessage,
                                    )
                                },
                            gifting = gifting.takeIf { param.orderType == CreateOrderRequest.OrderType.Gift },
                            yourDetails = if (param.orderType != CreateOrderRequest.OrderType.Gift) {
                                bookingResources.primaryContact
                            } else {
                                bookingResources.yourDetails
                            },
                            yourDetailsHint = if (param.orderType != CreateOrderRequest.OrderType.Gift) {
                                bookingResources.primaryContactDescription
                            } else {
                                null
                            },
                            isFirstNameError = param.orderType != CreateOrderRequest.OrderType.Gift,
                            isLastNameError = param.orderType != CreateOrderRequest.OrderType.Gift,
                            isEditTravellerDetailsEnabled = order.value.canEditTravellerDetails(),
                        )
                    )
                ) break
            }

            // Add to cart
            cartResponse = bookingRepository.createCart(param.bookingToken).data
            // Stays null if cart creation returned no data, and the add-to-cart event is then sent
            // without a cart context.
            cartContext = cartResponse?.let { SnowplowContextBuilder.cart(it.cartId) }
            sendAddToCartEvent()

            // An expired order triggers a token refresh. Otherwise the expiry watch starts.
            if (resource.errorData.isExpiredOrderError()) {
                tryRefreshExpiredToken()
            } else {
                startExpirationCheckJob()
            }
        }
    }

    private fun sendAddToCartEvent() {
        val event = SnowplowEvent("iglu:com.luxgroup/add_to_cart/jsonschema/1-0-0", emptyMap())
        // Contexts are added in this order: cart, order, navigation param. Any null source is
        // skipped.
        val contexts = buildList {
            cartContext?.let(::add)
            orderContexts?.let(::addAll)
            param.snowplowContexts?.let(::addAll)
        }
        snowplowRepository.trackEvent(event, contexts)
    }

    /**
     * Returns false for null and for any error other than a typed one containing
     * ExpiredOrderTypeError.
     */
    private fun CosmosError?.isExpiredOrderError(): Boolean {
        return this is CosmosError.TypedError &&
            typedErrors.any { it is ExpiredOrderTypeError }
    }

    private fun showExpiredOrderUnknownError() {
        snackbarProvider.show(
            text = bookingResources.expiredOrderUnknownError,
            config = SnackbarConfig(
                severity = SnackbarSeverity.Error,
                duration = SnackbarDuration.MEDIUM
            )
        )
    }

    private fun applyPromoCode() {
        launch {
            // Clearing the order first makes loadOrder refetch for the same booking token instead
            // of returning early.
            _order.tryEmit(null)
            paymentMethodProcessor.paymentDetailsSet = true
            loadOrder(param)
        }
    }

}
