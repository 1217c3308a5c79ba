package com.bravaren.android.jupiter.offer.feature.booking.common

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.feature.availability.MediaUiModel
import com.bravaren.android.jupiter.offer.feature.availability.NavRoomDetails
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPageViewModel
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.offer.BookingToken
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.RoomOption
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.domain.utils.parseCosmosDate
import com.bravaren.core.domain.utils.toObject
import com.bravaren.core.ui.R
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.ActivityUtils
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.insurance.InsuranceListener
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Base for booking screens. Param carries the offer id and booking token, and OrderModel is the
 * order whose payment summary is used when saving the trip.
 */
abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    private val metadataRepository: MetadataRepository,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val analyticsManager: AnalyticsManager,
    private val tripHelper: TripHelper
) : ViewModel(), InsuranceListener, BookingPaymentListener {

    private var analyticsParameters: AnalyticsParameters? = null

    /**
     * Stays null until decodeBookingToken succeeds. saveTrip then sends null check-in, check-out
     * and guests rather than failing.
     */
    private var decodedToken: BookingToken? = null

    /**
     * Set when a PAN error sends the user back to guest entry.
     */
    private var invalidGuestField: BookingGuestPageViewModel.FieldValidationResult? = null

    private var param: Param

    private val _bookingStep: MutableStateFlow<BookingStep>

    private val order: StateFlow<OrderModel?>

    /**
     * Protected so subclasses can drive the shared dialog. Content and state are set together
     * everywhere in this class.
     */
    protected val _dialogState = MutableStateFlow<BookingDialogState>(BookingDialogState.HIDDEN)

    protected val _dialogContent = MutableStateFlow<BookingDialogContent>(BookingDialogContent.EMPTY)

    private val _selectedRoomOption = MutableLiveData<RoomOption>()

    private val _bookingResult = MutableLiveData<BookingResultUiModel?>()

    val isOfferSaved: StateFlow<Boolean>

    private fun MutableList<Map<AnalyticsParam, Any?>>.addInsuranceItem() {
        // Only Regular insurance is reported as a checkout item. QUANTITY is the traveller count
        // and may be null when no travellers are set.
        val insurance = insuranceVM.insuranceOption?.takeIf { it.type == InsuranceType.Regular }
        if (insurance != null) {
            this += mapOf(
                AnalyticsParam.ITEM_ID to insurance.productId,
                AnalyticsParam.ITEM_CATEGORY to "insuranceitems",
                AnalyticsParam.ITEM_CATEGORY2 to "insuranceitems",
                AnalyticsParam.CHECKOUT_ITEM_NAME to insurance.productName,
                AnalyticsParam.CHECKOUT_ITEM_PRICE to insurance.productTotal,
                AnalyticsParam.CHECKOUT_CURRENCY to insurance.productCurrency,
                AnalyticsParam.QUANTITY to insuranceVM.insuranceOption?.travellers?.size
            )
        }
    }

    private fun MutableList<Map<AnalyticsParam, Any?>>.addLuxPlusItem() {
        // Membership is reported only for a new member, always with quantity 1. The currency comes
        // from analyticsParameters, not the membership.
        analyticsParameters?.membership
            ?.takeIf { it.isNewMember }
            ?.let {
                this += mapOf(
                    AnalyticsParam.ITEM_ID to it.subscriptionOfferId,
                    AnalyticsParam.ITEM_NAME to "luxplus",
                    AnalyticsParam.ITEM_CATEGORY to "membership",
                    AnalyticsParam.ITEM_CATEGORY2 to "luxury_plus",
                    AnalyticsParam.QUANTITY to 1,
                    AnalyticsParam.PRICE to it.total,
                    AnalyticsParam.PRICE_CURRENCY to analyticsParameters?.currency
                )
            }
    }

    private fun decodeBookingToken() {
        // The booking token is Base64 text wrapping a JSON BookingToken. Base64.decode throws
        // IllegalArgumentException on malformed input, so decodedToken stays null when decoding
        // fails.
        val decodedBytes = Base64.decode(param.bookingToken, Base64.DEFAULT)
        val decodedString = decodedBytes.decodeToString()
        decodedToken = moshi.toObject(decodedString, BookingToken::class.java)
    }

    private fun saveTrip() {
        tripHelper.toggleSave(
            region.code,
            offer.location,
            TripUpdateItem.fromParams(
                id = param.offerId,
                type = offer.type,
                checkIn = decodedToken?.checkIn?.parseCosmosDate(),
                checkOut = decodedToken?.checkOut?.parseCosmosDate(),
                guests = decodedToken?.occupancy,
                price = order.value?.paymentSummary?.total,
                value = order.value?.paymentSummary?.value
            )
        )
    }

    fun saveClicked() {
        saveTrip()
    }

    fun saveDialog(response: Boolean) {
        // The dialog is cleared before navigating, so it does not linger over the previous step.
        // Both answers go back a step, and only a positive answer saves the trip first.
        dismissDialog()
        if (response) {
            saveTrip()
            navigateToPreviousStep()
        } else if (!response) {
            navigateToPreviousStep()
        }
    }

    fun dismissDialog() {
        _dialogContent.value = BookingDialogContent.EMPTY
        _dialogState.value = BookingDialogState.HIDDEN
    }

    fun showRoomInclusionsClicked(roomOption: RoomOption) {
        _selectedRoomOption.value = roomOption
        _dialogContent.value = BookingDialogContent.ROOM_INCLUSIONS
        _dialogState.value = BookingDialogState.SHOWN
    }

    fun showOrderInclusionsClicked() {
        _dialogContent.value = BookingDialogContent.ORDER_INCLUSIONS
        _dialogState.value = BookingDialogState.SHOWN
        // ITEM_TYPE is null when analyticsParameters has not been set.
        analyticsManager.send(
            event = AnalyticEvent.CHECKOUT_VIEW_INCLUSIONS,
            params = mapOf(AnalyticsParam.ITEM_TYPE to analyticsParameters?.type?.toAnalytics())
        )
    }

    fun showFinePrintClicked() {
        _dialogContent.value = BookingDialogContent.FINE_PRINT
        _dialogState.value = BookingDialogState.SHOWN
    }

    fun onCloseDialogClicked() {
        if (_bookingResult.value?.result == BookingResultStatus.FAILED) {
            // Only a failed booking result is cleared when the dialog closes
            _bookingResult.value = null
        }
        _dialogState.value = BookingDialogState.HIDDEN
        _dialogContent.value = BookingDialogContent.EMPTY
    }

    fun onTryAgainClicked() {
        // The old result is cleared before payment restarts, so an earlier failure is not left in
        // place during the retry.
        _bookingResult.value = null
        startPaymentProcess()
        _dialogState.value = BookingDialogState.HIDDEN
    }

    fun onCallUsClicked(context: Context) {
        ActivityUtils.startDialActivity(context, region.phone.local.number)
    }

    fun onUpdatePanClicked() {
        _bookingResult.value = null
        _dialogState.value = BookingDialogState.HIDDEN
        // Sends the user back to guest entry with the PAN field flagged. The guest page reads the
        // flag from invalidGuestField.
        _bookingStep.value = BookingStep.EnterGuests
        invalidGuestField = BookingGuestPageViewModel.FieldValidationResult.Pan(R.string.err_pan_invalid_message)
    }

    fun presentDialogContent(content: BookingDialogContent) {
        _dialogContent.value = content
        _dialogState.value = BookingDialogState.SHOWN
    }

    fun sendSupportAnalytics() {
        analyticsManager.send(
            event = AnalyticEvent.INITIATE_SUPPORT_CALL,
            params = mapOf(
                AnalyticsParam.SUPPORT_NUMBER to "sales",
                AnalyticsParam.SUPPORT_TRIGGER to when (_bookingStep.value) {
                    // The LuxPlus upgrade step reports a null trigger.
                    BookingStep.EnterGuests -> "checkout_step1_traveller_details"
                    BookingStep.Pay -> "checkout_step2_pay"
                    BookingStep.LuxPlusUpgrade -> null
                }
            )
        )
    }

    fun sendFailedSupportAnalytics() {
        analyticsManager.send(
            event = AnalyticEvent.INITIATE_SUPPORT_CALL,
            params = mapOf(
                AnalyticsParam.SUPPORT_NUMBER to "sales",
                AnalyticsParam.SUPPORT_TRIGGER to "payment_or_booking_error"
            )
        )
    }

    fun onLiveChatClicked(context: Context) {
        val whatsAppConfig =
            metadataRepository.getMetadata().value?.currentRegion?.whatsAppConfig ?: return
        ActivityUtils.startWhatsAppActivity(context, whatsAppConfig)
        analyticsManager.send(
            event = AnalyticEvent.INITIATE_SUPPORT_CHAT,
            params = mapOf(
                AnalyticsParam.SUPPORT_TRIGGER to when (_bookingStep.value) {
                    // The LuxPlus upgrade step reports a null trigger, the same as in
                    // sendSupportAnalytics.
                    BookingStep.EnterGuests -> "checkout_step1_traveller_details"
                    BookingStep.Pay -> "checkout_step2_pay"
                    BookingStep.LuxPlusUpgrade -> null
                }
            )
        )
    }

    fun onBestPriceGuaranteeClicked() {
        _dialogContent.value = BookingDialogContent.BEST_PRICE_GUARANTEE
        _dialogState.value = BookingDialogState.SHOWN
    }

    fun onRoomDetailsClicked(roomOption: RoomOption) {
        analyticsManager.send(
            event = AnalyticEvent.CHECKOUT_VIEW_ROOM_DETAILS,
            params = mapOf(AnalyticsParam.ITEM_TYPE to analyticsParameters?.type?.toAnalytics())
        )
        val destination: NavigationDestination = NavigationDestination.OfferAvailability.RoomDetails
        val details = NavRoomDetails(
            id = roomOption.id,
            name = roomOption.name,
            description = roomOption.details.description,
            images = roomOption.details.images.map {
                // Only each image's id is carried to the room details screen.
                MediaUiModel(
                    id = it.id
                )
            },
            availableRooms = roomOption.details.availableRooms
        )
        // The room details are passed to the destination as URI-encoded JSON
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(NavRoomDetails::class.java).toJson(details))
        )
        luxNavController.navigate(destination)
    }

    fun onCancellationPolicyClicked(roomOption: RoomOption) {
        launch {
            // Regular insurance shows the cancellation dialog for this room. Protection shows the
            // refund-protect tooltip instead. Any other type does nothing.
            when (insuranceVM.insuranceType) {
                InsuranceType.Regular -> {
                    _selectedRoomOption.value = roomOption
                    _dialogContent.value = BookingDialogContent.CANCELLATION
                    _dialogState.value = BookingDialogState.SHOWN
                }

                InsuranceType.Protection -> insuranceVM.onClickRefundProtectTooltip()
                else -> Unit // Do nothing
            }
        }
    }
}
