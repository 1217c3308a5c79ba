package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.RefreshedToken
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.utils.parseCoreAPIDateResponse
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.insurance.InsuranceListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Base for booking screens. Holds the order being booked and schedules a token refresh for when
 * that order expires.
 */
abstract class BookingViewModel<
        Param : NavigationDestination.BasicBookParam,
        OrderModel : Order
        >(
    internal val bookingResources: BookingResources,
    private val bookingRepository: BookingRepository
) : ViewModel(),
    InsuranceListener,
    BookingPaymentListener {

    private var expireCheckJob: Job? = null

    // Must be set before an expiry fires, or reading bookingToken throws
    // UninitializedPropertyAccessException.
    private lateinit var param: Param

    private val _bookingStep = MutableStateFlow<BookingStep>(BookingStep.EnterGuests)

    private val _order = MutableStateFlow<OrderModel?>(null)

    val uiModel: MutableStateFlow<BookingUiModel> = MutableStateFlow(BookingUiModel())

    companion object

    // Waits until the current order expires, then tries to refresh its booking token.
    private fun startExpirationCheckJob() {
        // Only one expiry check may be pending, so the previous one is cancelled.
        expireCheckJob?.cancel()
        expireCheckJob = viewModelScope.launch {
            // With no order or no expiry date, nothing is scheduled.
            val orderExpireDate = order.value?.expireAt?.let { parseCoreAPIDateResponse(it) } ?: return@launch
            // For example, expiry at 10:00:00 and now 09:58:30 gives 90s. An already expired order
            // gives a non-positive duration, so delay returns at once.
            val timeToExpire = (orderExpireDate.time - System.currentTimeMillis()).toDuration(DurationUnit.MILLISECONDS)
            Timber.d("Scheduling expiration in $timeToExpire")
            delay(timeToExpire)

            tryRefreshExpiredToken()
        }
    }

    private suspend fun tryRefreshExpiredToken() {
        // The stale order is cleared before the network call.
        _order.tryEmit(null)

        val response = bookingRepository.refreshExpiredToken(param.bookingToken)
        val refreshedToken: RefreshedToken? = response.data
        val newToken = refreshedToken?.token
        // A missing response body or token counts as a failure.
        if (newToken != null) {
            showExpiredOrderDialog(newToken)
        } else {
            navigateToUpdatedOfferDetails()
            showExpiredOrderUnknownError()
        }
    }

    private fun showExpiredOrderDialog(newToken: String) {
        _order.tryEmit(null)
        uiModel.update {
            it.copy(
                expiredOrderModel = ExpiredTokenUiModel(
                    title = bookingResources.expiredOrderDialogTitle,
                    description = bookingResources.expiredOrderDialogDescription,
                    positiveButton = UIButton(
                        text = bookingResources.expiredOrderDialogPositiveButton,
                        onClick = {
                            refreshExpiredOrder(newToken)
                            sendRefreshExpiredOrderEvent(userChoseYes = true)
                            insuranceVM.resetInsuranceSelection()
                            uiModel.update {
                                // Clearing the search params and the dialog, then going back to
                                // EnterGuests, makes the user pick guests again for the refreshed
                                // order.
                                it.copy(
                                    searchParams = null,
                                    expiredOrderModel = null
                                )
                            }
                            _bookingStep.value = BookingStep.EnterGuests
                        }
                    ),
                    negativeButton = UIButton(
                        text = bookingResources.expiredOrderDialogNegativeButton,
                        onClick = {
                            sendRefreshExpiredOrderEvent(userChoseYes = false)
                            navigateToUpdatedOfferDetails()
                        }
                    )
                )
            )
        }
    }
}
