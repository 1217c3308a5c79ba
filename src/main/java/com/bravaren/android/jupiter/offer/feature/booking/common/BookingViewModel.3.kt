package com.bravaren.android.jupiter.offer.feature.booking.common

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPageViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyMapper
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PaymentIntent
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.android.jupiter.offer.processor.PaymentProcessor
import com.bravaren.core.components.loyalty.LoyaltyBookingUiModel
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.isLuxPlusBaseMember
import com.bravaren.core.domain.model.offer.BookingToken
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.RoomOption
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.amount
import com.bravaren.feature.insurance.InsuranceListener
import com.bravaren.feature.insurance.InsuranceViewModel
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
  protected val paymentProcessor: PaymentProcessor,
  private val bookingResources: BookingResources,
  private val authenticationRepository: AuthenticationRepository,
  protected val luxNavController: LuxNavController,
  protected val moshi: Moshi,
  private val offerTriggerHolder: OfferTriggerHolder,
  protected val bookingRepository: BookingRepository,
  private val userProfileRepository: UserProfileRepository,
  private val loyaltyMapper: LoyaltyMapper,
  protected var param: Param,
  insuranceVMLazy: Lazy<InsuranceViewModel>,
  offerLazy: Lazy<CurrentOffer>
) : ViewModel(), InsuranceListener, BookingPaymentListener {

  private var membershipUpgrade: MembershipUpgradeResponse? = null

  /**
   * Reads only the current login status value, so it does not follow later changes.
   */
  protected fun isUserLoggedIn() = authenticationRepository.loginStatus.value == AuthenticationDataController.LoginStatus.LoggedIn

  protected var orderContexts: List<SnowplowContext>? = null
  internal var promoCode: String? = null
      set(value) {
        // Exactly one of the add and remove buttons is non-null at any time. A null code brings
        // back the add button.
        field = value
        if (value != null) {
          _addPromoCodeButton.value = null
          _removePromoCodeButton.value =
            UIButton(value) {
              onPromoCodeRemoveClicked()
            }
        } else {
          _addPromoCodeButton.value =
            UIButton(
              bookingResources.addPromoCodeButton
            ) {
              onPromoCodeAddClicked()
            }
          _removePromoCodeButton.value = null
        }
        // Runs on every assignment, including clearing the code with null.
        applyPromoCode()
      }
  val insuranceVM: InsuranceViewModel by insuranceVMLazy
  protected val offer: CurrentOffer by offerLazy
  protected var decodedToken: BookingToken? = null

  lateinit var currency: Currency

  lateinit var region: CurrentRegion

  /**
   * Starts at the upgrade step with three steps. loadUserMembershipUpgradeStep reduces this to two
   * when no upgrade is shown.
   */
  private val _bookingStep = MutableStateFlow<BookingStep>(BookingStep.LuxPlusUpgrade)
  val bookingStep: StateFlow<BookingStep> = _bookingStep.asStateFlow()

  private val _totalBookingSteps = MutableStateFlow<Int>(3)
  val totalBookingSteps: StateFlow<Int> = _totalBookingSteps.asStateFlow()
  private var appliedCredits: Double = 0.0

  val order: StateFlow<OrderModel?>
  val orderError: StateFlow<Boolean>

  protected val _dialogState: MutableStateFlow<BookingDialogState?>
  val dialogState: StateFlow<BookingDialogState?>
  protected val _dialogContent: MutableStateFlow<BookingDialogContent?>
  val dialogContent: StateFlow<BookingDialogContent?>

  var invalidGuestField: BookingGuestPageViewModel.FieldValidationResult? = null
    private set

  private val _loyaltyUiModel = MutableStateFlow<LoyaltyBookingUiModel?>(null)
  val loyaltyUiModel: StateFlow<LoyaltyBookingUiModel?> = _loyaltyUiModel.asStateFlow()
  protected val bookingData: BookingData

  val uiModel: MutableStateFlow<BookingUiModel>
  private val _addPromoCodeButton: MutableStateFlow<UIButton<Unit>?>
  val addPromoCodeButton: StateFlow<UIButton<Unit>?>
  private val _removePromoCodeButton: MutableStateFlow<UIButton<Unit>?>
  val removePromoCodeButton: StateFlow<UIButton<Unit>?>
  val addGiftCardButton: StateFlow<UIButton<Unit>?>
  val removeGiftCardButton: StateFlow<UIButton<Unit>?>

  val selectedRoomOption: LiveData<RoomOption>
  val bookingResult: LiveData<BookingResultUiModel?>

  val paymentIntent: StateFlow<PaymentIntent>

  // Special requests
  val specialRequest: LiveData<Map<String, String?>>
  val linkedPartnership: StateFlow<PartnershipEarn?>

  // payment details
  val paymentDetails: StateFlow<Resource<PaymentDetails, String>>

  val metadata: StateFlow<Metadata?>

  // velocity
  private val appliedVelocityAmount: StateFlow<Double>

  override fun getAppliedVelocityAmount(): StateFlow<Double> = appliedVelocityAmount

  override fun getAmountLeftToPay(): Double {
    return leftToPayByCard
  }

  /**
   * Prefers the insurance item total, then the product total, and falls back to 0.0 when no option
   * is chosen.
   */
  private fun getInsuranceAmount() = insuranceVM.insuranceOption?.insuranceItem?.total
      ?: insuranceVM.insuranceOption?.productTotal
      ?: 0.0

  private fun setAppliedCredits(value: Double) {
    // Credits appear only when allowed and the payment config offers a positive balance. The shown
    // amount is what remains, so with 100 available and 30 applied it shows 70 remaining, a total
    // of 30, and is checked.
    uiModel.update { it.copy(credits = if (!isCreditsNotAllowed()) paymentDetails.value.data?.paymentConfig?.credits?.let { credits -> if (credits.amount > 0) { CreditsUiModel(amount = amount((credits.amount - value), currency, true), totalCredits = amount(value, currency, true), isChecked = value > 0) } else null } else null) }
    // Stored after the UI update, so the pay button title keeps the previous credit value until
    // leftToPayByCard is next set.
    appliedCredits = value
  }

  protected var leftToPayByCard: Double = 0.0
      set(value: Double) {
        // Reads currency, so currency must be initialised before any assignment, or a lateinit
        // exception is thrown. The button title combines this value with the applied credits and
        // the current velocity amount.
        uiModel.update {
          it.copy(
            leftToPay = amount(value, currency),
            payButtonTitle = bookingResources.payButtonTitleText(
              value,
              appliedCredits,
              getAppliedVelocityAmount().value,
              currency
            )
          )
        }
        field = value
      }

  protected var previousAttemptFailed = false

  /**
   * Full payment is the inverse of the deposit flag in the UI model.
   */
  private val fullPaymentSelected get() = !uiModel.value.isDepositPayment

  // Shows the LuxPlus upgrade step only when an upgrade is offered; returns whether it is shown.
  private suspend fun loadUserMembershipUpgradeStep(bookingToken: String): Boolean {
    // Acts only while the flow is still at the initial upgrade step. Later calls return false
    // without fetching again.
    if (_bookingStep.value == BookingStep.LuxPlusUpgrade) {
      // Base members are never offered an upgrade, so the flow drops to two steps and goes
      // straight to guests.
      if (userProfileRepository.userProfile.value?.isLuxPlusBaseMember() == true) {
        _totalBookingSteps.value = 2
        _bookingStep.value = BookingStep.EnterGuests
        return false
      } else {
        // A failed or empty response gives null data, which is treated the same as no upgrade on
        // offer.
        membershipUpgrade =
          bookingRepository.getMembershipUpgrade(bookingToken, null, getNumberOfPackages()).data

        val upgrade = membershipUpgrade
        if (upgrade != null) {
          _bookingStep.value = BookingStep.LuxPlusUpgrade
          _totalBookingSteps.value = 3
          _loyaltyUiModel.value = loyaltyMapper.toUi(
            upgrade, onPlusSelected = { type, token, _ ->
              onMembershipTypeSelected(type, token)
            }, onLpeSelected = { type, token, _ ->
              onWithoutMembershipSelected(type, token)
            })
          return true
        } else {
          _totalBookingSteps.value = 2
          _bookingStep.value = BookingStep.EnterGuests
          return false
        }
      }
    }
    return false
  }

  private fun onMembershipTypeSelected(type: Upsell.Type, bookingToken: String?) {
    // A null token leaves the step unchanged.
    if (bookingToken != null) {
      _bookingStep.value = BookingStep.EnterGuests
      updateBookingToken(bookingToken)
    }
  }

  private fun onWithoutMembershipSelected(type: Upsell.Type, bookingToken: String?) {
    when (type) {
      // Early access opens offer details, rebuilt from the decoded token's occupancy and dates,
      // instead of continuing the booking.
      Upsell.Type.LuxPlusEarlyAccess -> {
        val model = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
          offer.id,
          decodedToken?.occupancy.orDefault(),
          decodedToken?.checkIn,
          decodedToken?.checkOut
        )
        // The modal flag picks the modal or the full-screen offer details destination. Both get
        // the same argument.
        if (offerTriggerHolder.modal) {
          val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayoutModal(true, true)
          destination.bundle.remove("nav_model")
          destination.bundle.putString(
            "nav_model",
            Uri.encode(
              luxNavController.moshi
                .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                .toJson(model)
            )
          )
          luxNavController.navigate(destination)
        } else {
          val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout(true, true)
          destination.bundle.remove("nav_model")
          destination.bundle.putString(
            "nav_model",
            Uri.encode(
              luxNavController.moshi
                .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                .toJson(model)
            )
          )
          luxNavController.navigate(destination)
        }
        luxNavController.navigateBack()
      }
      else -> {
        // Any other type behaves like choosing a membership: continue to guests with the returned
        // token, if there is one.
        if (bookingToken != null) {
          _bookingStep.value = BookingStep.EnterGuests
          updateBookingToken(bookingToken)
        }
      }
    }
  }

  override val isDepositPaymentSelected: StateFlow<Boolean>
}
