package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.domain.toSnowplowCategory
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.core.data.network.NetworkStatusHolder
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.insurance.InsuranceListener
import com.bravaren.feature.insurance.InsuranceSelection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    private val networkStatusHolder: NetworkStatusHolder,
    private val snowplowRepository: SnowplowRepository,
) : ViewModel(),
    InsuranceListener,
    BookingPaymentListener{

    /**
     * Checkout opens on the membership upgrade when the booking needs membership, otherwise on
     * guest entry.
     */
    private val _bookingStep = MutableStateFlow<BookingStep>(
        if (param.needMembership) {
            BookingStep.LuxPlusUpgrade
        } else {
            BookingStep.EnterGuests
        }
    )

    private fun sendScreenViewEvent(bookingStep: BookingStep) {
        // Each booking step maps to exactly one screen, so a new step must be added here.
        val screen = when(bookingStep) {
            BookingStep.EnterGuests -> SnowplowScreen.CheckoutStep1
            BookingStep.LuxPlusUpgrade -> SnowplowScreen.CheckoutStepMembership
            BookingStep.Pay -> SnowplowScreen.CheckoutStep2
        }
        snowplowRepository.trackScreen(
            screen = screen,
            listOf(
                SnowplowContextBuilder.page(
                    pageType = SnowplowPage.Type.Checkout,
                    pageCategory = offer.type.toSnowplowCategory(offer.propertySubCategory)
                )
            )
        )
    }

    private var isRecipientDetailsFormValid = false
    private var isTravelerDetailsFormValid = false

    private val paymentIsTooLong = MutableStateFlow(false)

    /**
     * Each collect suspends for as long as its flow keeps emitting, so each one gets its own
     * coroutine; sequential collects in one coroutine would never reach the second. collectLatest
     * cancels an unfinished handler when a newer value arrives.
     */
    private fun startOrderPollStatusJobs() {
        viewModelScope.launch {
            paymentProcessor.orderPollStatus.collectLatest(::handleOrderPollStatus)
        }
        viewModelScope.launch {
            networkStatusHolder.isNetworkAvailable().collectLatest(::handleNetworkAvailable)
        }
        viewModelScope.launch {
            paymentIsTooLong.collectLatest(::handlePaymentIsTooLong)
        }
    }

    fun onNextStep() {
        launch {
            when (bookingStep.value) {
                BookingStep.EnterGuests -> {
                    // Gift orders also need a valid recipient form; other order types check only
                    // the traveller form. If a required form is invalid, the step stays unchanged.
                    if (isTravelerDetailsFormValid && (param.orderType != CreateOrderRequest.OrderType.Gift || isRecipientDetailsFormValid)) {
                        // Any insurance choice other than NotSelected lets checkout continue. With
                        // no choice, the error is shown and the step stays.
                        if(insuranceVM.insuranceSelection.value == InsuranceSelection.NotSelected) {
                            insuranceVM.showError()
                        } else {
                            _bookingStep.value = BookingStep.Pay
                            sendCheckoutEvent(AnalyticEvent.CONFIRM_TRAVELER_DETAILS)
                        }
                    }
                }

                BookingStep.Pay -> {
                    startPaymentProcess()
                }

                BookingStep.LuxPlusUpgrade -> {

                }

            }
        }
    }
}
