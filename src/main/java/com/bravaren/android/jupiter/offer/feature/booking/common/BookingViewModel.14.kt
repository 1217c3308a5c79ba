package com.bravaren.android.jupiter.offer.feature.booking.common

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.offer.Credits
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.PaymentSummary
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.insurance.InsuranceListener
import com.squareup.moshi.Moshi
import java.util.HashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    private val paymentMethodProcessor: PaymentMethodProcessor,
    internal val bookingResources: BookingResources,
    protected val luxNavController: LuxNavController,
    protected val moshi: Moshi,
    private val snackbarProvider: SnackbarProvider,
    private val order: StateFlow<OrderModel?>,
    private val bookingData: BookingData,
) : ViewModel(), InsuranceListener, BookingPaymentListener {

    private var lastLinkedPartnership: PartnershipEarn? = null

    private val uiModel = MutableStateFlow(BookingUiModel())
    private val _specialRequest = MutableLiveData<Map<String, String>>(hashMapOf())

    private val paymentDetails: StateFlow<Resource<PaymentDetails, String>> = bookingData.paymentDetails

    /**
     * Partner codes other than these three are ignored.
     */
    fun onLinkPartnershipEarnClicked(code: Offer.OfferPartnership.OfferPartnerCode) {
        when (code) {
            Offer.OfferPartnership.OfferPartnerCode.KrisFlyer -> onLinkKrisFlyerEarn()
            Offer.OfferPartnership.OfferPartnerCode.Velocity -> onLinkVelocityEarn()
            Offer.OfferPartnership.OfferPartnerCode.Vistara -> onLinkVistaraEarn()
            else -> {
                // no-op
            }
        }
    }

    fun onSpecialRequestClicked(uniqueKey: String) {
        launch {
            val destination: NavigationDestination = NavigationDestination.BookingSpecialRequest.Enter
            // With no earlier entry for this key, the screen opens with an empty string.
            val param = specialRequest.value?.get(uniqueKey) ?: ""
            // The bundle belongs to the destination value, so the previous payload is cleared
            // before the new one is written.
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(param))
            )
            luxNavController.navigate(destination)

            // The screen hands its result back as URI-encoded JSON under "nav_model".
            val bundle: Bundle? = luxNavController.waitForResult()
            // A null bundle or a missing "nav_model" string leaves the stored requests unchanged.
            if (bundle != null) {
                val json = bundle.getString("nav_model")
                val navResult = if (json != null) {
                    try {
                        moshi.adapter(NavigationDestination.BookingSpecialRequest.Result::class.java)
                            .fromJson(Uri.decode(json))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        // A malformed result is logged and rethrown, so it fails this coroutine
                        // instead of being treated as no result.
                        throw e
                    }
                } else {
                    null
                }
                val result = navResult?.result

                if (result != null) {
                    // A new map is built and assigned so LiveData observers see the change. The
                    // value starts as an empty map and is only ever replaced with non-null maps,
                    // which keeps the !! safe to evaluate.
                    val map: HashMap<String, String> = HashMap(_specialRequest.value!!)
                    // Whitespace around the request text is dropped before storing. An
                    // all-whitespace request is stored as an empty string.
                    map[uniqueKey] = result.trim()
                    _specialRequest.value = map
                }
            }
        }
    }

    private fun onLinkKrisFlyerEarn() {
        val param = NavigationDestination.PartnershipParam(
            partnerCode = Offer.OfferPartnership.OfferPartnerCode.KrisFlyer,
        )
        viewModelScope.launch {
            val destination: NavigationDestination = NavigationDestination.Partnership.Enter
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi.adapter(NavigationDestination.PartnershipParam::class.java)
                        .toJson(param)
                )
            )
            luxNavController.navigate(destination)

            val bundle: Bundle? = luxNavController.waitForResult()
            if (bundle != null) {
                val json = bundle.getString("nav_model")
                val partnership = if (json != null) {
                    try {
                        moshi.adapter(NavigationDestination.PartnershipResult::class.java)
                            .fromJson(Uri.decode(json))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                } else {
                    null
                }

                // Only a result carrying data updates the earn. Otherwise the current earn stays
                // as it was.
                partnership?.data?.let {
                    applyPartnershipEarn(it)
                }
            }
        }
    }

    private fun onLinkVelocityEarn() {
        // Unlike KrisFlyer and Vistara, Velocity linking also receives the primary guest and the
        // last linked partnership.
        val param = NavigationDestination.PartnershipParam(
            partnerCode = Offer.OfferPartnership.OfferPartnerCode.Velocity,
            primaryGuest = bookingData.primaryGuest,
            lastLinkedPartnership = lastLinkedPartnership,
        )
        viewModelScope.launch {
            val destination: NavigationDestination = NavigationDestination.Partnership.Enter
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi.adapter(NavigationDestination.PartnershipParam::class.java)
                        .toJson(param)
                )
            )
            luxNavController.navigate(destination)

            val bundle: Bundle? = luxNavController.waitForResult()
            if (bundle != null) {
                val json = bundle.getString("nav_model")
                val partnership = if (json != null) {
                    try {
                        moshi.adapter(NavigationDestination.PartnershipResult::class.java)
                            .fromJson(Uri.decode(json))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                } else {
                    null
                }

                partnership?.data?.let {
                    applyPartnershipEarn(it)
                }
            }
        }
    }

    private fun onLinkVistaraEarn() {
        val param = NavigationDestination.PartnershipParam(
            partnerCode = Offer.OfferPartnership.OfferPartnerCode.Vistara,
        )
        viewModelScope.launch {
            val destination: NavigationDestination = NavigationDestination.Partnership.Enter
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi.adapter(NavigationDestination.PartnershipParam::class.java)
                        .toJson(param)
                )
            )
            luxNavController.navigate(destination)

            val bundle: Bundle? = luxNavController.waitForResult()
            if (bundle != null) {
                val json = bundle.getString("nav_model")
                val partnership = if (json != null) {
                    try {
                        moshi.adapter(NavigationDestination.PartnershipResult::class.java)
                            .fromJson(Uri.decode(json))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                } else {
                    null
                }

                partnership?.data?.let {
                    applyPartnershipEarn(it)
                }
            }
        }
    }

    /**
     * Credits are applied and deposit and due-now recomputed before the Velocity check, so any
     * point reduction is judged against the post-credit totals.
     */
    fun onCreditApplyClicked() {
        applyCredits()
        updateDeposit()
        updateDueNow()
        when (val result = reduceVelocityPointsIfNeeded()) {
            is VelocityPointReductionResult.Reduced -> {
                snackbarProvider.show(
                    text = bookingResources.velocityPointsReducedAfterCredits(result.currentPoints),
                    config = SnackbarConfig(
                        severity = SnackbarSeverity.Success,
                        duration = SnackbarDuration.MEDIUM,
                    )
                )
            }

            is VelocityPointReductionResult.Removed -> {
                snackbarProvider.show(
                    text = bookingResources.velocityPointsRemovedAfterCredits,
                    config = SnackbarConfig(
                        severity = SnackbarSeverity.Warning,
                        duration = SnackbarDuration.MEDIUM,
                    )
                )
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * Only acts once an order with a payment summary exists. Without payment config credits
     * nothing is applied, but the payment details are still marked as set.
     */
    private fun applyCredits() {
        order.value?.paymentSummary?.let { paymentSummary ->
            (paymentDetails.value
                .data
                ?.paymentConfig
                ?.credits)?.let { credits ->
                (order.value?.paymentSummary?.depositDetails?.asPayment())?.let { secondPayment ->
                    if (credits.amount >= secondPayment.secondPayment) {
                        applyCredits(credits = credits, paymentSummary = paymentSummary)
                    } else {
                        appliedCredits = credits.amount
                    }
                } ?: applyCredits(credits = credits, paymentSummary = paymentSummary)
            }
            paymentMethodProcessor.setPaymentDetailsSet(true)
        }
    }

    /**
     * Applies at most due-now plus insurance. E.g. dueNow 500, insurance 50: credits of 800 apply
     * 550, credits of 300 apply 300.
     */
    private fun applyCredits(credits: Credits, paymentSummary: PaymentSummary) {
        if (credits.amount >= paymentSummary.dueNow + insuranceAmount) {
            appliedCredits = paymentSummary.dueNow + insuranceAmount
            // The flag is cleared only when credits cover the whole amount due now.
            uiModel.update { it.copy(isCreditsApplied = false) }
        } else {
            appliedCredits = credits.amount
        }
    }

}
