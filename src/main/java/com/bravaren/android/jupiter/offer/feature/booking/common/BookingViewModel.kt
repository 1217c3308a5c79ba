/*
 * Runs the checkout of an offer as an abstract view model. It loads an order for a booking token,
 * takes the user through an optional membership-upgrade step, guest entry and payment, and
 * recomputes every amount shown from the order's payment summary and the current deductions:
 * credits, points burn, deposit, insurance and merchant fee. A payment starts in
 * startPaymentProcess, goes to the subclass's finalizeOrder, and checkOrderStatus then routes it
 * to success, failure, OTP verification, a bridge cashier or an external payment intent, each of
 * which can call finalizeOrder again. Most state sits in uiModel and private fields such as
 * appliedCredits, velocityPayment and orderStatus. After any change, updateDeposit and then
 * updateDueNow must run so the UI reflects that state. Subclasses supply order creation and
 * finalization, token updates, login checks and navigation through the abstract members at the
 * end.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braintreepayments.api.PayPalAccountNonce
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.domain.toSnowplowCategory
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.toContentTypeAnalytics
import com.bravaren.android.jupiter.analytics.toItemCategory
import com.bravaren.android.jupiter.analytics.toItemSubCategory
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedInvalidPan
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedNewPrice
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRegular
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRoomSoldOut
import com.bravaren.android.jupiter.offer.feature.availability.MediaUiModel
import com.bravaren.android.jupiter.offer.feature.availability.NavRoomDetails
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPageViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyMapper
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PaymentIntent
import com.bravaren.android.jupiter.offer.feature.partnership.VelocityResources
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.android.jupiter.offer.processor.PaymentProcessor
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingScoreUiModel
import com.bravaren.android.jupiter.offer.ui.RatingSize
import com.bravaren.android.jupiter.offer.ui.mappers.DepositPaymentElementsMapper
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.components.loyalty.LoyaltyBookingUiModel
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.data.network.NetworkStatusHolder
import com.bravaren.core.domain.GlobalEvent
import com.bravaren.core.domain.GlobalEventDispatcher
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.ExpiredOrderTypeError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.InvalidPanError
import com.bravaren.core.domain.model.InvalidPriceError
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.PaymentError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.RoomSoldOutError
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.VelocityMembershipInvalid
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.model.analytics.toDomain
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.booking.PartnershipBurn
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.booking.VelocityMember
import com.bravaren.core.domain.model.isLuxPlusBaseMember
import com.bravaren.core.domain.model.offer.BookingToken
import com.bravaren.core.domain.model.offer.Credits
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.order.AdditionalPaymentInfo
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.BNBLOrder
import com.bravaren.core.domain.model.order.BridgePayCashier
import com.bravaren.core.domain.model.order.CreateCartResponse
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.DepositPaymentType
import com.bravaren.core.domain.model.order.MerchantFees
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.model.order.OrderResult
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.OrderStatusAnalyticsParameters
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PaymentMethod
import com.bravaren.core.domain.model.order.PaymentSummary
import com.bravaren.core.domain.model.order.PaymentSummaryItem
import com.bravaren.core.domain.model.order.PaymentType
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.model.order.RefreshedToken
import com.bravaren.core.domain.model.order.RoomOption
import com.bravaren.core.domain.model.order.canEditTravellerDetails
import com.bravaren.core.domain.model.order.discount
import com.bravaren.core.domain.model.order.includesMembership
import com.bravaren.core.domain.model.order.memberDiscount
import com.bravaren.core.domain.model.order.savingValue
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.orZero
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.AuthenticationDataController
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
import com.bravaren.core.domain.utils.parseCoreAPIDateResponse
import com.bravaren.core.domain.utils.parseCosmosDate
import com.bravaren.core.domain.utils.toObject
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.R
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.utils.ActivityUtils
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.bravaren.core.ui.utils.paymentRounded
import com.bravaren.feature.insurance.InsuranceListener
import com.bravaren.feature.insurance.InsuranceOption
import com.bravaren.feature.insurance.InsuranceSelection
import com.bravaren.feature.insurance.InsuranceViewModel
import com.squareup.moshi.Moshi
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import java.util.HashMap
import kotlin.math.abs
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier
import timber.log.Timber

/**
 * Param carries the booking token, offer id, order type and analytics contexts, and OrderModel is
 * the concrete order type the subclass creates. initialParam is a var because loadOrder replaces
 * it, and it compares the incoming token with this value to decide whether a reload is needed.
 * Implementing InsuranceListener and BookingPaymentListener lets the attached insurance view model
 * and the payment components call back into the amount calculations.
 */
abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    private var initialParam: Param,
    private val metadataRepository: MetadataRepository,
    private val webUriBuilder: WebUriBuilder,
    protected val paymentProcessor: PaymentProcessor,
    private val paymentMethodProcessor: PaymentMethodProcessor,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val depositResources: DepositResources,
    internal val bookingResources: BookingResources,
    private val velocityResources: VelocityResources,
    private val authenticationRepository: AuthenticationRepository,
    protected val luxNavController: LuxNavController,
    protected val moshi: Moshi,
    protected val analyticsManager: AnalyticsManager,
    private val snackbarProvider: SnackbarProvider,
    private val localUserDataStorage: LocalUserDataStorage,
    protected val offerTriggerHolder: OfferTriggerHolder,
    protected val bookingRepository: BookingRepository,
    protected val configRepository: ConfigRepository,
    protected val globalEventDispatcher: GlobalEventDispatcher,
    protected val firstViewTriggerRepository: OfferFirstViewTriggerRepository,
    internal val networkStatusHolder: NetworkStatusHolder,
    private val jsonMapper: JsonMapper,
    private val snowplowRepository: SnowplowRepository,
    private val offerRepository: OfferRepository,
    private val priceBlockMapper: PriceBlockMapper,
    private val userProfileRepository: UserProfileRepository,
    private val offerTagsRowMapper: OfferTagsRowMapper,
    private val loyaltyMapper: LoyaltyMapper,
    private val tripHelper: TripHelper,
    private val offerHolder: OfferHolder,
) : ViewModel(), InsuranceListener,
    BookingPaymentListener {

    // Set by the region observer in init (currency follows the region). Reading either before the
    // first region arrives throws UninitializedPropertyAccessException.
    lateinit var currency: Currency
    // region.code is passed to createOrder and saveTrip, and region.phone is used by
    // onCallUsClicked, so those paths also need a region to have arrived.
    lateinit var region: CurrentRegion

    // Starts as initialParam but can be replaced later by loadOrder.
    protected var param: Param = initialParam

    // Resolves the insurance view model from this view model's Koin scope and attaches it as a child.
    val insuranceVM: InsuranceViewModel by lazy {
        // Reuses the Koin scope keyed by this view model's scope id, or creates it if absent, so
        // repeated lookups return the same child instance. Because the property is lazy, the child
        // is created and attached on the first read, which is usually an amount calculation or the
        // insurance check in onNextStep.
        val koin = GlobalContext.get()
        val scopeId = getScopeId()
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        val viewModel = scope.get<InsuranceViewModel>()
        viewModel.onAttach(this)
        viewModel
    }

    // Starts on LuxPlusUpgrade. loadUserMembershipUpgradeStep only does work while the step still
    // has this value, so later reloads (promo code, gift card, new token) skip the membership
    // check once the user has moved on.
    private val _bookingStep = MutableStateFlow<BookingStep>(BookingStep.LuxPlusUpgrade)
    val bookingStep: StateFlow<BookingStep> = _bookingStep.asStateFlow()

    // Three steps while an upgrade offer is shown, and two when the user is already a base member
    // or no upgrade is returned.
    private val _totalBookingSteps = MutableStateFlow(3)
    val totalBookingSteps: StateFlow<Int> = _totalBookingSteps.asStateFlow()

    // Null while an order is loading or reloading, or when creation failed. The amount helpers
    // return early or fall back to zero on null, and several callers set it to null before
    // loadOrder to get past its early return.
    private val _order = MutableStateFlow<OrderModel?>(null)
    val order: StateFlow<OrderModel?> = _order.asStateFlow()

    // True when createOrder returned no data, and reset to false when a later load succeeds.
    private val _orderError = MutableStateFlow(false)
    val orderError: StateFlow<Boolean> = _orderError.asStateFlow()

    // Protected so subclasses can open their own dialogs. Every show path writes the content
    // before setting the state to SHOWN.
    protected val _dialogState = MutableStateFlow(BookingDialogState.HIDDEN)
    val dialogState: StateFlow<BookingDialogState> = _dialogState.asStateFlow()

    protected val _dialogContent = MutableStateFlow(BookingDialogContent.EMPTY)
    val dialogContent: StateFlow<BookingDialogContent> = _dialogContent.asStateFlow()

    // Non-null only after an upgrade offer was mapped. navigateToPreviousStep checks it to decide
    // between returning to the upgrade step and leaving checkout.
    private val _loyaltyUiModel = MutableStateFlow<LoyaltyBookingUiModel?>(null)
    val loyaltyUiModel: StateFlow<LoyaltyBookingUiModel?> = _loyaltyUiModel.asStateFlow()

    // Looked up once, on first read, with the offer id current at that moment. A later param
    // replacement in loadOrder does not refresh it.
    val offer by lazy { offerHolder.get(param.offerId) }

    // The single state object the booking screens render. Writers change it through update/copy,
    // or through a compareAndSet loop in loadOrder, so fields written by concurrent callers are
    // not lost.
    val uiModel = MutableStateFlow(
        BookingUiModel(
            false, null, null, null, null, null, null, null, "", "",
            false, true, false, false, null, "", null, null, null, "",
            "", null, null, null, false, null, null, null, "", null,
            true, true, true
        )
    )

    // Derived from uiModel by DepositPaymentFlow. With WhileSubscribed the flow is only collected
    // while something observes it, and it reads false until then.
    override val isDepositPaymentSelected: StateFlow<Boolean> =
        DepositPaymentFlow(uiModel.asStateFlow())
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    // The add and remove buttons for promo codes and gift cards are UI actions, and null hides the
    // button. The promoCode setter keeps exactly one of the two promo buttons set, and
    // checkPromoCode can add the add button again after an order reload.
    private val _addPromoCodeButton = MutableStateFlow<UIButton<Unit>?>(null)
    val addPromoCodeButton: StateFlow<UIButton<Unit>?> = _addPromoCodeButton.asStateFlow()

    private val _removePromoCodeButton = MutableStateFlow<UIButton<Unit>?>(null)
    val removePromoCodeButton: StateFlow<UIButton<Unit>?> = _removePromoCodeButton.asStateFlow()

    private val _addGiftCardButton = MutableStateFlow<UIButton<Unit>?>(null)
    val addGiftCardButton: StateFlow<UIButton<Unit>?> = _addGiftCardButton.asStateFlow()

    private val _removeGiftCardButton = MutableStateFlow<UIButton<Unit>?>(null)
    val removeGiftCardButton: StateFlow<UIButton<Unit>?> = _removeGiftCardButton.asStateFlow()

    // Holds the room whose inclusions or cancellation policy dialog is open.
    private val _selectedRoomOption = MutableLiveData<RoomOption?>()
    val selectedRoomOption: LiveData<RoomOption?> = _selectedRoomOption

    // PENDING while a payment runs, FAILED after paymentFailed, and null otherwise. The poll,
    // network and too-long handlers only copy an existing value, so they change nothing while it
    // is null.
    internal val _bookingResult = MutableLiveData<BookingResultUiModel?>()
    val bookingResult: LiveData<BookingResultUiModel?> = _bookingResult

    // A non-null value asks the UI to launch an external payment sheet: Google Pay, PayPal or a
    // Stripe confirmation. The launcher's result comes back through the handle*Result methods. It
    // is cleared on failure and when back is pressed on a finished attempt.
    private val _paymentIntent = MutableStateFlow<PaymentIntent?>(null)
    val paymentIntent: StateFlow<PaymentIntent?> = _paymentIntent.asStateFlow()

    // Special requests
    private val _specialRequest = MutableLiveData<Map<String, String>>(emptyMap())
    // Maps each request field's uniqueKey to the trimmed text the user entered.
    // onSpecialRequestClicked replaces the whole map instead of mutating it.
    val specialRequest: LiveData<Map<String, String>> = _specialRequest

    // The loyalty account linked for earning points, and it is reported with purchase and failure
    // events. unlinkPartnership clears it, but lastLinkedPartnership keeps the value to prefill
    // the next link screen.
    private val _linkedPartnership = MutableStateFlow<PartnershipEarn?>(null)
    val linkedPartnership: StateFlow<PartnershipEarn?> = _linkedPartnership.asStateFlow()

    // Becomes true 30 seconds after startPaymentTooLongJob unless the job is cancelled first.
    // While it is false, onBackPressed refuses to leave a pending payment.
    internal val paymentIsTooLong = MutableStateFlow(false)

    // payment details
    val paymentDetails: StateFlow<Resource<PaymentDetails, String>> = paymentMethodProcessor.paymentDetails

    // Read directly from the repository, so it changes whenever the metadata repository emits.
    val metadata: StateFlow<Metadata?> = metadataRepository.metadata

    // velocity
    // Starts at 0.0, which the refresh collector in init ignores.
    private val _appliedVelocityAmount = MutableStateFlow(0.0)
    // Exposed to the payment listener so the points-burn UI can show what is already applied.
    override val appliedVelocityAmount: StateFlow<Double> = _appliedVelocityAmount.asStateFlow()

    // After updateDueNow this already includes the merchant fee, because that method adds the fee
    // to leftToPayByCard last.
    override val amountLeftToPay: Double
        get() = leftToPayByCard

    // Accumulates what finalizeOrder needs: payments, merchant fees, the deposit flag and service
    // fee, guest and recipient details, and selected confirmation values. It is filled just before
    // each payment attempt and by the form validation callbacks.
    protected val bookingData = BookingData()

    // Assigned at the end of init from tripHelper. onBackPressed reads it to decide whether to
    // offer the save-offer dialog.
    val isOfferSaved: StateFlow<Boolean>

    // Analytics data from order creation, stored when the order loads
    private var analyticsParameters: AnalyticsParameters? = null
    // The credit amount currently deducted, in the order currency. Every amount calculation
    // subtracts it, so it must be updated before updateDeposit and updateDueNow run.
    private var appliedCredits: Double = 0.0
    // Built from the cart created after each order load. It is attached to add-to-cart and
    // purchase-success tracking.
    private var cartContext: SnowplowContext? = null
    // The cart id from here is passed to createOrder on the next loadOrder, so reloads are tied to
    // the same cart. It is null on the first load.
    private var cartResponse: CreateCartResponse? = null
    // Filled from the base64 JSON booking token on every loadOrder. Navigation models, trip saving
    // and refresh analytics read dates, occupancy and ids from it.
    protected var decodedToken: BookingToken? = null
    private var expireCheckJob: Job? = null
    // Set by onUpdatePanClicked to send the guest page back to the PAN field. Only this class can
    // write it.
    var invalidGuestField: BookingGuestPageViewModel.FieldValidationResult? = null
        private set
    private var lastLinkedPartnership: PartnershipEarn? = null
    // The upgrade response from the last membership check. onBackPressed sends its analytics when
    // leaving from the upgrade step.
    private var membershipUpgrade: MembershipUpgradeResponse? = null
    // Snowplow contexts decoded from the loaded order's analytics parameters, and null when the
    // load failed. They are added to the add-to-cart event.
    protected var orderContexts: List<SnowplowContext>? = null
    // The running loadOrder coroutine. A new load cancels it, and applyGiftCard joins it to wait
    // for the reload to finish.
    private var orderJob: Job? = null
    // The status returned with an approve-waiting or bridge-pay result. paymentContinue passes it
    // back to finalizeOrder, and paymentFailed clears it so the next attempt starts without one.
    private var orderStatus: OrderStatus? = null
    // Only one payment attempt runs at a time. startPaymentProcess cancels the previous one, and
    // onBackPressed cancels it when leaving a finished or stalled attempt.
    private var paymentJob: Job? = null
    private var paymentTooLongJob: Job? = null
    // The points-burn payment added to bookingData.payments. It is null when no points are
    // applied, and onVelocityUpdate only changes amounts while it exists.
    private var velocityPayment: Payment? = null

    /* Form Validation */
    // Both start false, so the form must validate before onNextStep moves on.
    private var isTravelerDetailsFormValid = false
    private var isRecipientDetailsFormValid = false


  // Every assignment reloads the order through applyPromoCode, even when the value is unchanged. A
  // non-null code hides the add button and shows a remove button labelled with the code, and null
  // restores the add button.
  internal var promoCode: String? = null
      set(value) {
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
        applyPromoCode()
      }

  // Writes the formatted amount and the pay button title into uiModel before storing the new
  // value. The title also uses the current appliedCredits and applied points amount, so those must
  // already be updated. Reading currency here needs a region to have arrived.
  protected var leftToPayByCard: Double = 0.0
      set(value: Double) {
        uiModel.update {
          it.copy(
            leftToPayAmount = value.amount(currency),
            payButtonTitle = bookingResources.payButtonTitleText(
              value,
              appliedCredits,
              appliedVelocityAmount.value,
              currency
            )
          )
        }
        field = value
      }

  // Set to true by paymentFailed. It is protected so subclasses can take an earlier failed attempt
  // into account.
  protected var previousAttemptFailed = false

  // Read from uiModel on each access, so it follows the latest deposit choice without caching.
  private val fullPaymentSelected get() = !uiModel.value.isDepositPayment

    init {
        // The callback replaces both fields on each region change. Amount formatting after that
        // uses the new currency.
        observeCurrentRegionChange(metadataRepository) { newRegion ->
            region = newRegion
            currency = newRegion.currency
        }

        // drop(1) skips the login state already current when this view model starts, and only a
        // change of status counts.
        viewModelScope.launch {
            authenticationRepository.loginStatus
                .drop(1)
                .distinctUntilChanged(LoginStatusEquality)
                .collect {
                    // Only transitions into a logged-in state move anything on; logouts are
                    // ignored.
                    if (it == AuthenticationDataController.LoginStatus.LoggedIn) {
                        onLoggedIn()
                    }
                }
        }

        viewModelScope.launch {
            // With shouldRefresh false, onPaymentDetailsChanged returns at once, so every emission
            // that carries data only resets the deposit choice and re-checks credits. Amount
            // recalculation comes from the collector below.
            paymentMethodProcessor.paymentDetails
                .collectLatest { paymentDetail ->
                    paymentDetail.data?.let { paymentDetails ->
                        onPaymentDetailsChanged(shouldRefresh = false)
                        updateUIWithPaymentDetails(paymentDetails)
                    }
                }
        }

        // Skips the first distinct value, so the payment method present at start does not force a
        // refresh; only a later change of the default payment method refreshes the amounts.
        viewModelScope.launch {
            paymentMethodProcessor.paymentDetails
                .distinctUntilChanged(PaymentMethodEquality)
                .drop(1)
                .collectLatest {
                    onPaymentDetailsChanged(shouldRefresh = true)
                }
        }

        viewModelScope.launch {
            // A value of zero, set on removal and at start, does not trigger a recalculation here.
            // onVelocityRemoved recalculates itself. onVelocityApplied also calls updateDueNow
            // directly, so an applied amount is recomputed twice.
            appliedVelocityAmount
                .collect {
                    if (it > 0) {
                        onPaymentDetailsChanged(shouldRefresh = true)
                    }
                }
        }

        // The order load starts immediately. createOrder reads region.code inside the launched
        // coroutine, after the membership check, so a region must have been delivered by then.
        loadOrder(initialParam)
        startOrderPollStatusJobs()

        viewModelScope.launch {
            // The StateFlow replays its current value, so the initial LuxPlusUpgrade step also
            // produces a screen view when the view model starts.
            bookingStep.collectLatest { _ ->
                refreshUIState()
            }
        }

        // Insurance choices arrive through InsuranceListener: the insurance view model reports
        // each selection to this parent (onApplyInsurance / onRemoveInsurance).

        isOfferSaved = tripHelper.isSaved(param.offerId)
    }

    companion object {
        /**
         * Pause in milliseconds before a verification or bridge-pay outcome is reported.
         */
        private const val RESULT_DELAY: Long = 1500

        /**
         * Reported as NUMBER_OF_INSTALMENTS: the deposit value when bookingData.isDepositOrder is
         * true, otherwise the single value.
         */
        const val NUMBER_OF_INSTALMENT_SINGLE = 1
        const val NUMBER_OF_INSTALMENT_DEPOSIT = 2
    }

    // At the LuxPlusUpgrade step onNextStep does nothing, so a login there leaves the step
    // unchanged. At EnterGuests it still needs valid forms and an insurance choice.
    private fun onLoggedIn() {
        // Logging in during checkout moves the booking on from the step that asked for it.
        onNextStep()
    }

    /**
     * Recomputes due-now and deposit for a change of the default payment method or of the applied
     * Velocity amount. An expired default card shows the error, but the amounts are still
     * recalculated. Without a refresh nothing changes.
     */
    private fun onPaymentDetailsChanged(shouldRefresh: Boolean) {
        if (!shouldRefresh) return
        paymentDetails.value.data?.defaultPaymentMethod?.let { paymentMethod ->
            if (paymentMethod.isExpiredCard) {
                showExpiredCardError()
            }
        }
        updateDueNow()
        updateDeposit()
    }

    private fun updateUIWithPaymentDetails(details: PaymentDetails) {
        // Having a default payment method clears the deposit choice. Without one, the choice keeps
        // its current value.
        details.defaultPaymentMethod?.let {
            uiModel.update { model ->
                model.copy(depositUiModel = model.depositUiModel?.copy(fullPaymentSelected = true))
            }
        }
        // Credit availability depends on paymentConfig in these details, so the applied credits
        // are re-checked whenever details arrive.
        checkCreditsAllowed()
    }

    private fun refreshUIState() {
        sendScreenViewEvent(bookingStep.value)
    }

    private fun handleOrderPollStatus(status: PaymentProcessor.OrderPollStatus) {
        // A null booking result stays null. Otherwise only the pending text changes, using
        // paymentIsTooLong as read now.
        _bookingResult.value = bookingResult.value?.copy(
            pendingResultUiModel = PendingResultUiModel(
                bookingResources.getBookingStatusText(status),
                paymentIsTooLong.value
            )
        )
    }

    // Updates the pending booking status text; without network the no-network text is shown instead.
    private fun handleNetworkAvailable(isNetworkAvailable: Boolean) {
        if (isNetworkAvailable) {
            // Online, the "too long" text takes precedence over the order poll status text.
            val isTooLong = paymentIsTooLong.value
            val paymentStatusText = if (isTooLong) bookingResources.bookingTooLongStatusText else {
                bookingResources.getBookingStatusText(paymentProcessor.orderPollStatus.value)
            }
            _bookingResult.value = bookingResult.value?.copy(
                pendingResultUiModel = PendingResultUiModel(paymentStatusText, isTooLong)
            )
        } else {
            _bookingResult.value = bookingResult.value?.copy(
                pendingResultUiModel = PendingResultUiModel(bookingResources.noNetworkBookingStatusText, false)
            )
        }
    }

    // Once set, shows the "too long" text when online, otherwise the no-network text.
    private fun handlePaymentIsTooLong(isPaymentTooLong: Boolean) {
        if (isPaymentTooLong) {
            val isTooLong = networkStatusHolder.isNetworkAvailable.value
            _bookingResult.value = bookingResult.value?.copy(
                pendingResultUiModel = PendingResultUiModel(
                    if (isTooLong) bookingResources.bookingTooLongStatusText else bookingResources.noNetworkBookingStatusText,
                    isTooLong
                )
            )
        }
    }


  // A snapshot of the current login status. Callers get no update when the status changes later.
  protected fun isUserLoggedIn() = authenticationRepository.loginStatus.value == AuthenticationDataController.LoginStatus.LoggedIn

  // Prefers the insurance item total, then the product total, then 0.0. With no insurance option
  // selected every caller adds nothing.
  private fun getInsuranceAmount() = insuranceVM.getInsuranceOption()?.insuranceItem?.total
      ?: insuranceVM.getInsuranceOption()?.productTotal
      ?: 0.0

  // The credits row is shown only when credits are allowed for the order and the balance is
  // positive. The remaining balance is the balance minus value. Example: balance 100 and value 30
  // show 70 remaining and 30 applied, with creditsApplied true, and value 0 shows the full balance
  // with creditsApplied false. The field is stored after the UI update.
  private fun setAppliedCredits(value: Double) {
    uiModel.update { it.copy(creditsUiModel = if (!isCreditsNotAllowed()) paymentDetails.value.data?.paymentConfig?.credits?.let { credits -> if (credits.amount > 0) { CreditsUiModel(creditsBalanceAmount = (credits.amount - value).amount(currency, true), appliedCreditsAmount = value.amount(currency, true), creditsApplied = value > 0) } else null } else null) }
    appliedCredits = value
  }

  // Shows the LuxPlus upgrade step only when an upgrade is offered; returns whether it is shown.
  private suspend fun loadUserMembershipUpgradeStep(bookingToken: String): Boolean {
    // Only evaluated while the step is still LuxPlusUpgrade. A true result makes loadOrder stop
    // before creating an order, so the order stays unloaded until the user picks an upgrade option
    // and a later loadOrder runs. Base members skip the network call and go straight to
    // EnterGuests with two steps.
    if (_bookingStep.value == BookingStep.LuxPlusUpgrade) {
      if (userProfileRepository.userProfile.value?.isLuxPlusBaseMember() == true) {
        _totalBookingSteps.value = 2
        _bookingStep.value = BookingStep.EnterGuests
        return false
      } else {
        // Also kept in the field for the back-press analytics. Any failure of the request yields
        // null data and takes the no-upgrade branch.
        membershipUpgrade =
          bookingRepository.getMembershipUpgrade(bookingToken, null, numberOfPackages).data

        val upgrade = membershipUpgrade
        if (upgrade != null) {
          _bookingStep.value = BookingStep.LuxPlusUpgrade
          _totalBookingSteps.value = 3
          // The two callbacks receive the chosen type and the token returned for that choice.
          // Either choice moves the user on through updateBookingToken.
          _loyaltyUiModel.value = loyaltyMapper.toUi(
            upgrade, onSelectMembership = { type, token, _ ->
              onMembershipTypeSelected(type, token)
            }, onSelectWithoutMembership = { type, token, _ ->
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

  // A null token leaves the user on the upgrade step. The type is not used here.
  private fun onMembershipTypeSelected(type: Upsell.Type, bookingToken: String?) {
    if (bookingToken != null) {
      _bookingStep.value = BookingStep.EnterGuests
      updateBookingToken(bookingToken)
    }
  }

  // Declining early access sends the user back to the offer details instead of continuing
  // checkout. Declining any other type continues with the returned token, the same way as
  // accepting.
  private fun onWithoutMembershipSelected(type: Upsell.Type, bookingToken: String?) {
    when (type) {
      Upsell.Type.LuxPlusEarlyAccess -> {
        // Built from the decoded booking token so the offer page opens with the same occupancy and
        // dates. Without a token, occupancy falls back to orDefault and the dates are null.
        val model = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
          offer.id,
          decodedToken?.occupancy.orDefault(),
          decodedToken?.checkIn,
          decodedToken?.checkOut
        )
        // offerTriggerHolder.modal selects the modal or full-screen variant of the same
        // destination. Both receive the same URI-encoded JSON nav model.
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
        if (bookingToken != null) {
          _bookingStep.value = BookingStep.EnterGuests
          updateBookingToken(bookingToken)
        }
      }
    }
  }

    // Maps each checkout step to its Snowplow screen and attaches a checkout page context whose
    // category comes from the offer type and property subcategory.
    private fun sendScreenViewEvent(bookingStep: BookingStep) {
        val screen = when(bookingStep) {
            BookingStep.EnterGuests -> SnowplowScreen.CheckoutStep1
            BookingStep.LuxPlusUpgrade -> SnowplowScreen.CheckoutStepMembership
            BookingStep.Pay -> SnowplowScreen.CheckoutStep2
        }
        snowplowRepository.trackScreen(
            screen = screen,
            listOf(
                SnowplowContextBuilder.page(
                    type = SnowplowPage.Type.Checkout,
                    category = offer.type.toSnowplowCategory(offer.propertySubCategory)
                )
            )
        )
    }

    // All three collectors rewrite pendingResultUiModel on the current booking result, so the last
    // emission decides the text. None of them create a result, so they only matter while a payment
    // is pending.
    private fun startOrderPollStatusJobs() {
        viewModelScope.launch {
            paymentProcessor.orderPollStatus.collectLatest(::handleOrderPollStatus)
        }
        viewModelScope.launch {
            networkStatusHolder.isNetworkAvailable.collectLatest(::handleNetworkAvailable)
        }
        viewModelScope.launch {
            paymentIsTooLong.collectLatest(::handlePaymentIsTooLong)
        }
    }

    // At EnterGuests, the traveller form must be valid, and for Gift orders the recipient form
    // too. Invalid forms leave the step unchanged with no message. An unanswered insurance
    // question shows the insurance error instead of advancing. At Pay, this starts the payment.
    fun onNextStep() {
        launch {
            when (bookingStep.value) {
                BookingStep.EnterGuests -> {
                    if (isTravelerDetailsFormValid && (param.orderType != CreateOrderRequest.OrderType.Gift || isRecipientDetailsFormValid)) {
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


    // Stores the amount and builds the points payment that startPaymentProcess later adds to
    // bookingData.payments. Setting the flow also triggers the init collector, so amounts are
    // recalculated there as well as here.
    override fun onVelocityApplied(member: VelocityMember, amount: Double, points: Int) {
        _appliedVelocityAmount.value = amount
        velocityUpdateUi(amount, points)
        velocityPayment = Payment(
            amount = amount,
            type = PaymentType.Velocity,
            cvv = null,
            additionalInfo = AdditionalPaymentInfo(
                firstName = member.firstName,
                lastName = member.lastName,
                membershipId = member.membershipId,
                pointsBurned = points
            )
        )
        updateDueNow()
        showPointsAppliedMessage(points)
        sendPartnershipUseEvent(
            PartnershipBurn(Offer.OfferPartnership.OfferPartnerCode.Velocity, points, amount)
        )
    }

    private fun showPointsAppliedMessage(points: Int) {
        // PayPal cannot be kept as the default method once points are applied. The default is
        // cleared and a long warning is shown. Any other method gets a success message.
        when (paymentDetails.value.data?.defaultPaymentMethod) {
            com.bravaren.core.domain.model.payment.DefaultPaymentMethod.PayPalPaymentMethod -> {
                paymentMethodProcessor.setDefaultPaymentMethod(null)
                snackbarProvider.show(
                    message = velocityResources.velocityAppliedWithPayPal(points),
                    config = SnackbarConfig(severity = SnackbarSeverity.Warning, duration = SnackbarDuration.LONG)
                )
            }

            else                                                                                  -> {
                snackbarProvider.show(
                    message = velocityResources.velocityAppliedWithoutPayPal(points),
                    config = SnackbarConfig(severity = SnackbarSeverity.Success, duration = SnackbarDuration.MEDIUM)
                )
            }
        }
    }

    // The points row is only built for a positive amount, so zero clears it.
    private fun velocityUpdateUi(amount: Double, points: Int) {
        uiModel.update {
            it.copy(
                velocityRowUiModel = amount.takeIf { it > 0.0 }?.let {
                    VelocityRowUiModel(
                        pointsAmountText = bookingResources.pointsAmountText(points),
                        discountAmount = bookingResources.pointsDiscountAmountText(it, currency)
                    )
                }
            )
        }
    }

    // Called by reduceVelocityPointsIfNeeded. The amount flow always changes, but the UI row, the
    // stored payment and due-now are only updated while a points payment exists.
    private fun onVelocityUpdate(amount: Double, points: Int) {
        Timber.d("onVelocityUpdate: $amount, points=$points")
        _appliedVelocityAmount.value = amount
        velocityPayment?.let { payment ->
            velocityUpdateUi(amount, points)
            velocityPayment =
                payment.copy(
                    amount = amount,
                    additionalInfo = payment.additionalInfo?.copy(pointsBurned = points)
                )
            updateDueNow()
        }
    }

    // Clears the amount, the UI row and the stored payment together, so the next payment attempt
    // contains no points burn.
    override fun onVelocityRemoved() {
        Timber.d("onVelocityRemoved")
        _appliedVelocityAmount.value = 0.0
        uiModel.update {
            it.copy(
                velocityRowUiModel = null
            )
        }
        velocityPayment = null
        updateDueNow()
    }

    private fun isSelectedMethodPayPal(): Boolean {
        return paymentDetails.value.data?.defaultPaymentMethod is com.bravaren.core.domain.model.payment.DefaultPaymentMethod.PayPalPaymentMethod
    }

    private fun isSelectedMethodGooglePay(): Boolean {
        return paymentDetails.value.data?.defaultPaymentMethod is com.bravaren.core.domain.model.payment.DefaultPaymentMethod.GooglePaymentMethod
    }

    // Shown both on payment-method changes and by subclasses through the internal visibility.
    internal fun showExpiredCardError() {
        snackbarProvider.show(
            message = bookingResources.expiredCardErrorText,
            config = SnackbarConfig(severity = SnackbarSeverity.Warning, duration = SnackbarDuration.SHORT)
        )
    }

    // The previous timer is cancelled first, so the 30-second window always restarts from zero and
    // the flag is reset to false. checkOrderStatus cancels it on every outcome except a pending
    // Stripe confirmation.
    private fun startPaymentTooLongJob() {
        paymentTooLongJob?.cancel()
        paymentTooLongJob = viewModelScope.launch {
            paymentIsTooLong.value = false
            delay(30.seconds)
            paymentIsTooLong.value = true
        }
    }

    private fun startPaymentProcess(paymentMethodId: String? = null) {
        // Cancelling the previous attempt makes a second tap restart the work instead of running
        // two finalizeOrder calls in parallel.
        val currentJob = paymentJob
        currentJob?.cancel()
        paymentJob = viewModelScope.launch {
            val details = paymentDetails.value.data
            val selectedMethod = details?.defaultPaymentMethod
            val isLeftToPayByCardZero = leftToPayByCard == 0.0
            // A zero amount left to pay by card, meaning credits and points cover everything,
            // needs no payment method. Otherwise the default method must exist, must not be an
            // expired card and must not need a CVV. Example: leftToPayByCard 0.0 with no method
            // selected still proceeds.
            val canProceed = isLeftToPayByCardZero ||
                    (
                            selectedMethod != null &&
                                    !selectedMethod.isExpiredCard &&
                                    !selectedMethod.isCVVNeeded
                            )
            // Both error flags are written before the early return, so the user sees every reason
            // the payment did not start.
            uiModel.update {
                it.copy(
                    showTermsError = !it.termsChecked,
                    showPaymentError = !canProceed
                )
            }
            if (!uiModel.value.termsChecked || !canProceed) {
                return@launch
            }

            // Extra payment details, set for deposit payments
            var additionalPaymentInfo: AdditionalPaymentInfo? = null
            // Only a deposit payment with deposit details gets the extra info and service fee.
            // With Google Pay and no method id yet, the deposit amount is sent to the Google Pay
            // sheet and the attempt stops. The sheet's result re-enters here through
            // handleGooglePaymentMethodResult with the id and takes the else branch.
            order.value?.paymentSummary?.depositDetails?.asPayment()?.let {
                if (uiModel.value.isDepositPayment) {
                    if (paymentMethodId == null && isSelectedMethodGooglePay()) {
                        _paymentIntent.value =
                            PaymentIntent.StripeGooglePaymentMethodIntent(
                                currency = currency.code,
                                amount = leftToPayByCard
                            )
                        return@launch
                    } else {
                        bookingData.isDepositOrder = true
                        additionalPaymentInfo = AdditionalPaymentInfo(
                            depositPaymentType = DepositPaymentType.Initial,
                            isDepositPayment = true
                        )
                        // The deposit service fee depends on the credits applied, so it is
                        // recomputed on each attempt.
                        bookingData.serviceFee = it.calculateFee(appliedCredits)
                    }
                }
            }

            // Build the payments that make up the booking
            bookingData.payments = mutableListOf<Payment>()
                .apply {
                    // Payments are added in the order credit, points, remaining amount by the
                    // selected method, then promo. The remainder is clamped at zero and left out
                    // when zero. Example: leftToPayByCard of -5 after a large credit gives no
                    // method payment.
                    if (appliedCredits > 0) {
                        add(Payment(appliedCredits, PaymentType.Credit, null, null, null))
                    }
                    velocityPayment?.let { add(it) }
                    leftToPayByCard
                        .coerceAtLeast(minimumValue = 0.0)
                        .takeIf { it > 0 }
                        ?.let { amount ->
                            when (selectedMethod) {
                                DefaultPaymentMethod.AtomePaymentMethod -> add(
                                    Payment(
                                        amount,
                                        PaymentType.Atome,
                                        null,
                                        null,
                                        null,
                                        additionalPaymentInfo
                                    )
                                )

                                DefaultPaymentMethod.ShopBackPaymentMethod -> add(
                                    Payment(
                                        amount,
                                        PaymentType.ShopBack,
                                        null,
                                        null,
                                        null,
                                        additionalPaymentInfo
                                    )
                                )

                                // Google Pay goes through Stripe with the Google Pay method id as
                                // source. On the full-payment path the id is null here, and the
                                // Google Pay intent is created after finalizeOrder.
                                DefaultPaymentMethod.GooglePaymentMethod ->
                                    add(
                                        Payment(
                                            amount,
                                            PaymentType.Stripe,
                                            paymentMethodId,
                                            null,
                                            null,
                                            additionalPaymentInfo
                                        )
                                    )

                                DefaultPaymentMethod.PayPalPaymentMethod -> add(
                                    Payment(
                                        amount,
                                        PaymentType.PayPal,
                                        null,
                                        null,
                                        null,
                                        additionalPaymentInfo
                                    )
                                )

                                is DefaultPaymentMethod.CardPaymentMethod ->
                                    add(
                                        Payment(
                                            amount,
                                            PaymentType.Stripe,
                                            selectedMethod.card.source,
                                            selectedMethod.card.saveCard,
                                            selectedMethod.card.cvv,
                                            additionalPaymentInfo
                                        )
                                    )

                                else -> Timber.d("Unknown payment type: $selectedMethod")
                            }
                        }
                    // Promo discounts are sent as positive amounts. A discount of -25 becomes a
                    // Promo payment of 25 carrying the promo id.
                    _order.value?.paymentSummary?.promo?.let { promo ->
                        promo.discount?.let { discount ->
                            add(
                                Payment(
                                    abs(discount),
                                    PaymentType.Promo,
                                    promo.id,
                                    null,
                                    null
                                )
                            )
                        }
                    }
                }
                .toList()
            // A merchant fee is only recorded when the fee is positive and the default method has
            // a fee entry with an id. The amount is rounded like the payments.
            bookingData.merchantFees =
                getPaymentFee()
                    .takeIf { it > 0 }
                    ?.let {
                        paymentDetails.value.data?.getMerchantFeeForDefaultPaymentMethod()?.id?.let { merchantFeeId ->
                            MerchantFees(
                                id = merchantFeeId,
                                amount = it.paymentRounded()
                            )
                        }
                    }

            // The pending result shows the current order poll status text. The collectors started
            // in init keep it updated while finalizeOrder runs.
            _bookingResult.value = BookingResultUiModel(
                BookingResultStatus.PENDING,
                "",
                null,
                PendingResultUiModel(
                    bookingResources.getBookingStatusText(
                        status = paymentProcessor.orderPollStatus.value
                    ),
                    false
                )
            )

            // Only the values of ticked confirmation items go to the order.
            bookingData.selectedConfirmationItemValues =
                uiModel.value.confirmationItems?.filter { it.isSelected }?.map { it.value }

            startPaymentTooLongJob()

            // finalizeOrder suspends until the server answers. checkOrderStatus then picks the
            // next step from the result type.
            val result = finalizeOrder()
            checkOrderStatus(orderResult = result)
        }
    }



    // Marks the attempt as failed, picks a failure sheet and an analytics event from the error,
    // then shows the failure dialog.
    internal fun paymentFailed(error: GenericError?) {
        previousAttemptFailed = true
        Timber.w("Payment failed: $error")
        // For typed errors only the first entry decides the sheet and analytics reason. Errors
        // later in the list are ignored.
        val bookingError = when (error) {
            is CosmosError.TypedError -> {
                when (val first = error.typedErrors.firstOrNull()) {
                    is InvalidPriceError -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, first.failureReason)
                        // Carries the new booking token so onAcceptNewPrice can continue with the
                        // repriced order.
                        UISheetPaymentFailedNewPrice(
                            title = bookingResources.paymentFailedNewPriceTitle,
                            description = bookingResources.paymentFailedNewPriceDescription,
                            oldPrice = first.content.oldPrice.amount(currency),
                            newPrice = first.content.newPrice.amount(currency),
                            bookingToken = first.content.bookingToken
                        )
                    }

                    is RoomSoldOutError -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, first.failureReason)
                        UISheetPaymentFailedRoomSoldOut(
                            title = bookingResources.paymentFailedSoldOutTitle,
                            description = bookingResources.paymentFailedSoldOutDescription,
                            allowRetry = first.allowRetry,
                            message = first.message
                        )
                    }

                    is VelocityMembershipInvalid -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, first.type)
                        UISheetPaymentFailedRegular(
                            title = first.title ?: bookingResources.paymentFailedKnownTitle,
                            description = bookingResources.paymentFailedVelocityInvalid,
                            buttonText = bookingResources.returnToCheckoutButton,
                            canRetry = false
                        )
                    }

                    is PaymentError -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_PAYMENT, first.failureReason)
                        UISheetPaymentFailedRegular(
                            title = bookingResources.paymentFailedUnknownTitle,
                            description = first.message,
                            buttonText = if (first.allowRetry) bookingResources.tryAgainButton else bookingResources.returnToCheckoutButton,
                            canRetry = first.allowRetry
                        )
                    }

                    is InvalidPanError -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, first.failureReason)
                        UISheetPaymentFailedInvalidPan(
                            title = bookingResources.invalidPanModalTitle,
                            description = first.message,
                            buttonText = bookingResources.invalidPanModalButton,
                            allowRetry = first.allowRetry
                        )
                    }

                    else -> {
                        // Falls back from the first typed error's reason, to the error's own
                        // reason, to its toString. The 100-character cut applies only to the
                        // toString fallback.
                        val failureReason =
                            first?.failureReason ?: error.failureReason ?: error.toString()
                                .take(100)
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, failureReason)
                        UISheetPaymentFailedRegular(
                            title = bookingResources.paymentFailedUnknownTitle,
                            description = bookingResources.paymentFailedUnknownDescription,
                            buttonText = bookingResources.returnToCheckoutButton,
                            canRetry = false
                        )
                    }
                }
            }

            is CosmosError.TextError -> {
                sendCheckoutEvent(
                    AnalyticEvent.FAILED_BOOKING,
                    error.failureReason ?: "unknown reason - plain text"
                )
                UISheetPaymentFailedRegular(
                    title = bookingResources.paymentFailedKnownTitle,
                    description = bookingResources.paymentFailedKnownDescription + "\n" + error.failureReason,
                    buttonText = bookingResources.returnToCheckoutButton,
                    canRetry = false
                )
            }

            is AppError.PaymentError.Failed3DSVerificationError -> {
                sendCheckoutEvent(AnalyticEvent.FAILED_PAYMENT, error.message)
                UISheetPaymentFailedRegular(
                    title = bookingResources.paymentFailedKnownTitle,
                    description = bookingResources.paymentFailed3DSDescription,
                    buttonText = bookingResources.tryAgainButton,
                    canRetry = true
                )
            }

            is AppError.PaymentError.FailedOTPVerificationError -> {
                // OTP failures have no message of their own, so a fixed reason is sent and the 3DS
                // description is reused.
                sendCheckoutEvent(AnalyticEvent.FAILED_PAYMENT, "failed_otp")
                UISheetPaymentFailedRegular(
                    title = bookingResources.paymentFailedKnownTitle,
                    description = bookingResources.paymentFailed3DSDescription,
                    buttonText = bookingResources.tryAgainButton,
                    canRetry = true
                )
            }

            else -> {
                sendCheckoutEvent(AnalyticEvent.FAILED_PAYMENT, error?.toString() ?: "unknown error")
                UISheetPaymentFailedRegular(
                    title = bookingResources.paymentFailedUnknownTitle,
                    description = bookingResources.paymentFailedUnknownDescription,
                    buttonText = bookingResources.returnToCheckoutButton,
                    canRetry = false
                )
            }
        }
        // Clearing the status makes the next attempt call finalizeOrder without the previous
        // approve or bridge state. The intent is cleared so no external payment sheet is launched
        // again.
        orderStatus = null
        _dialogContent.value = BookingDialogContent.BOOKING_FAILED
        _bookingResult.value = BookingResultUiModel(
            result = BookingResultStatus.FAILED,
            url = "",
            uiSheetPaymentFailed = bookingError,
            pendingResultUiModel = null
        )
        _dialogState.value = BookingDialogState.SHOWN
        _paymentIntent.value = null
    }

    // Sends purchase analytics first: a Snowplow success with the payment contexts, the checkout
    // completion, each server-provided completed event, and the PAN validation event when the
    // order required one.
    private fun paymentSuccess(data: OrderResult.FinishedOrder) {
        val parameters: List<SnowplowContext>? =
            data.analyticsParameters?.snowplowContexts?.toDomain(jsonMapper)

        sendPurchaseSuccessEvent(parameters)
        sendCheckoutEvent(AnalyticEvent.COMPLETE_PURCHASE)
        data.analyticsParameters?.onCompletedEvents?.forEach {
            snowplowRepository.trackEvent(it)
        }
        if (uiModel.value.isPanValidationRequired) {
            analyticsParameters?.let {
                analyticsManager.send(
                    AnalyticEvent.SUCCESS_PAN_VALIDATION,
                    mapOf(
                        AnalyticsParam.INTERNAL_ORDER_ID to it.uuid,
                        AnalyticsParam.ITEM_ID to it.id
                    )
                )
            }
        }

        // Navigates back out of checkout and waits for that transition before pushing the success
        // page, so the two navigations do not overlap.
        launch {
            luxNavController.navigateBack()
            waitForTransition()
            val destination: NavigationDestination = NavigationDestination.PaymentSuccess
            val navModel = webUriBuilder.buildPaymentSuccessPage(data.url)
            // The success page URL travels in the destination bundle as a JSON-encoded nav model
            destination.bundle.remove("nav_model")
            // When no success page model can be built, the destination is still opened, but
            // without a nav model.
            if (navModel != null) {
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(navModel))
                )
            }
            luxNavController.navigate(destination)
            globalEventDispatcher.dispatchEvent(GlobalEvent.SUCCESSFUL_PURCHASE, order.value?.item?.id)
            // Base-tier users skip the refresh. Other tiers are refreshed because the purchase may
            // change their tier.
            if (userProfileRepository.subscriberTier.value != User.SubscriberTier.BASE) {
                userProfileRepository.refreshSubscriberTier()
            }
        }

    }

    // Sends the follow-up finalize call after verification, a bridge cashier, PayPal or a Stripe
    // confirmation, passing back the stored orderStatus. It replaces paymentJob without cancelling
    // the previous one.
    private fun paymentContinue(verificationCode: String? = null, payPalAccountNonce: PayPalAccountNonce? = null) {
        paymentJob = viewModelScope.launch {

            // During a Stripe confirmation the timer from the first call is still running, because
            // checkOrderStatus left it alive, so it is not restarted.
            if (_paymentIntent.value !is PaymentIntent.StripeConfirmPaymentIntent) {
                startPaymentTooLongJob()
            }

            val orderResult = finalizeOrder(
                payPalAccountNonce = payPalAccountNonce,
                orderStatus = orderStatus,
                verificationToken = verificationCode
            )

            checkOrderStatus(orderResult)
        }
    }

    // Handles every finalizeOrder result: it keeps any analytics parameters, routes the result,
    // and stops the too-long timer unless a Stripe confirmation is still pending.
    private fun checkOrderStatus(orderResult: OrderResult) {
        orderResult.analyticsParameters?.let { analyticsParameters = it }

        var cancelPaymentTooLongJob = true

        when (orderResult) {
            is OrderResult.ApproveWaitingOrder -> {
                orderStatus = orderResult.data.orderStatus
                _paymentIntent.value =
                    if (isSelectedMethodGooglePay() && !uiModel.value.isDepositPayment) {
                        PaymentIntent.StripeGooglePayIntent(orderResult.data.paymentIntent.clientSecret!!)
                    } else if (isSelectedMethodPayPal()) {
                        PaymentIntent.PayPalPaymentMethodIntent(
                            currency = currency.code,
                            amount = orderResult.data.paymentIntent.amount!!,
                            clientSecret = orderResult.data.paymentIntent.clientSecret!!
                        )
                    } else {
                        // The too-long timer keeps running while the Stripe confirmation is pending
                        cancelPaymentTooLongJob = false
                        PaymentIntent.StripeConfirmPaymentIntent(
                            clientSecret = orderResult.data.paymentIntent.clientSecret!!,
                            params = orderResult.data.paymentIntentParams!!
                        )
                    }
            }

            is OrderResult.FailedOrder -> {
                paymentFailed(orderResult.data)
            }

            is OrderResult.FinishedOrder -> {
                paymentSuccess(orderResult)
            }

            is OrderResult.VerificationNeededOrder -> {
                paymentVerification()
            }

            is OrderResult.BridgePayWaitingOrder -> {
                // The status must be stored before paymentBridgeCashier, which reads its id.
                orderStatus = orderResult.orderStatus
                paymentBridgeCashier(orderResult.data)
            }

            else -> Unit
        }
        if (cancelPaymentTooLongJob) {
            paymentTooLongJob?.cancel()
        }
    }



    // Opens the OTP screen and waits for its result. Both here and on the result, the same
    // analytics map is sent, built from the stored parameters and the payments in bookingData. The
    // map is empty when no analytics parameters are known.
    private fun paymentVerification() {
        viewModelScope.launch {
            val analyticsMap = buildMap {
                analyticsParameters?.let { analyticsParameters ->
                    putAll(
                        mapOf(
                            AnalyticsParam.CHECKOUT_PRICE to analyticsParameters.price,
                            AnalyticsParam.CHECKOUT_CURRENCY to analyticsParameters.currency,
                            AnalyticsParam.ITEM_ID to analyticsParameters.id,
                            AnalyticsParam.ITEM_TYPE to analyticsParameters.type?.toAnalytics(),
                            AnalyticsParam.INTERNAL_ORDER_ID to analyticsParameters.uuid,
                            AnalyticsParam.PURCHASE_METHOD to bookingData.payments.toAnalytics(paymentDetails.value.data?.defaultPaymentMethod),
                        ),
                    )
                }
            }
            analyticsManager.send(AnalyticEvent.OTP_VERIFICATION_START, analyticsMap)

            val destination = NavigationDestination.BookingPaymentVerification.Enter
            val param = NavigationDestination.BookingPaymentVerification.Param(
                analyticsParameters = analyticsParameters,
                purchaseMethod = bookingData.payments.toAnalytics(paymentDetails.value.data?.defaultPaymentMethod),
            )
            // The param reaches the destination as encoded JSON in its bundle
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.BookingPaymentVerification.Param::class.java)
                        .toJson(param),
                ),
            )
            luxNavController.navigate(destination)
            val bundle = luxNavController.waitForResult()
            // A malformed result is logged and rethrown, which ends this coroutine without a
            // success or failure dialog. A missing bundle or nav model gives null and is treated
            // as the generic failure below.
            val verificationResult = bundle?.getString("nav_model")?.let { navModel ->
                try {
                    moshi.adapter(NavigationDestination.BookingPaymentVerification.Result::class.java)
                        .fromJson(Uri.decode(navModel))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }

            when (verificationResult?.resultType) {
                NavigationDestination.BookingPaymentVerification.ResultType.VERIFIED -> {
                    analyticsManager.send(AnalyticEvent.OTP_VERIFICATION_SUCCESS, analyticsMap)
                    // The verification token goes to finalizeOrder as verificationCode together
                    // with the stored orderStatus.
                    paymentContinue(verificationResult?.token)
                }

                NavigationDestination.BookingPaymentVerification.ResultType.CANCELLED,
                NavigationDestination.BookingPaymentVerification.ResultType.BLOCKED
                -> {
                    delay(RESULT_DELAY)
                    paymentFailed(AppError.PaymentError.FailedOTPVerificationError)
                }

                else -> {
                    delay(RESULT_DELAY)
                    paymentFailed(AppError.PaymentError.GenericFailedError)
                }
            }
        }
    }

    // Opens the bridge cashier with the pending order id and waits for its result. Every outcome
    // waits RESULT_DELAY before continuing or failing, and an unknown or missing result waits
    // twice before the generic failure.
    private fun paymentBridgeCashier(bridgePayCashier: BridgePayCashier) {
        viewModelScope.launch {
            val destination = NavigationDestination.BridgePay.Enter
            val param = NavigationDestination.BridgePay.Param(
                orderId = orderStatus?.id!!,
                bridgePayCashier = bridgePayCashier,
            )
            // The param reaches the destination as encoded JSON in its bundle
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.BridgePay.Param::class.java)
                        .toJson(param),
                ),
            )
            luxNavController.navigate(destination)
            val bundle = luxNavController.waitForResult()
            val result = bundle?.let {
                it.getString("nav_model")?.let { navModel ->
                    try {
                        moshi.adapter(NavigationDestination.BridgePay.Result::class.java)
                            .fromJson(Uri.decode(navModel))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                }?.result
            }
            delay(RESULT_DELAY)
            when (result) {
                NavigationDestination.BridgePay.BridgePayResult.SUCCESS -> paymentContinue(null)
                NavigationDestination.BridgePay.BridgePayResult.CANCELLED -> paymentFailed(AppError.PaymentError.CancelledError)
                else -> {
                    delay(RESULT_DELAY)
                    paymentFailed(AppError.PaymentError.GenericFailedError)
                }
            }
        }
    }

    fun onBackPressed() {
        // While the expired-order dialog is shown, back does nothing. The user must choose one of
        // its buttons.
        if (expiredTokenDialogShown()) {
            return
        }

        // A pending payment can't be left before it is reported as taking too long
        if (_bookingResult.value?.result == BookingResultStatus.PENDING && !paymentIsTooLong.value) {
            return
        }

        var consumedEvent: Boolean = false

        // && binds tighter than ||, so this matches a pending payment past the too-long point, or
        // any failed result. Both cases drop the result and stop the payment coroutine.
        if (_bookingResult.value?.result == BookingResultStatus.PENDING && paymentIsTooLong.value || _bookingResult.value?.result == BookingResultStatus.FAILED) {
            _bookingResult.value = null
            _paymentIntent.value = null // stop payment checks if any running
            paymentJob?.cancel()
            consumedEvent = true
        }

        if (_dialogState.value != BookingDialogState.HIDDEN) {
            _dialogState.value = BookingDialogState.HIDDEN
            consumedEvent = true
        }

        // Step navigation only happens when back did not already close a result or a dialog.
        if (!consumedEvent) {
            when (bookingStep.value) {
                BookingStep.Pay -> {
                    analyticsManager.send(
                        AnalyticEvent.CHECKOUT_BACK_TO_STEP1,
                        mapOf(
                            AnalyticsParam.ITEM_ID to analyticsParameters?.id,
                            AnalyticsParam.ITEM_TYPE to analyticsParameters?.type?.toAnalytics(),
                            AnalyticsParam.PRICE to analyticsParameters?.totalPrice,
                            AnalyticsParam.PRICE_CURRENCY to analyticsParameters?.currency,
                            AnalyticsParam.IS_PAYMENT_DETAILS_SET to paymentMethodProcessor.isPaymentDetailsSet,
                        ),
                    )
                    // Leaving the pay step resets the processor flag after it has been reported in
                    // the event.
                    paymentMethodProcessor.isPaymentDetailsSet = false
                    _bookingStep.value = BookingStep.EnterGuests
                }
                BookingStep.EnterGuests -> {
                    // Unsaved offers get the save dialog first, and saveDialog then performs the
                    // same navigation.
                    if (isOfferSaved.value) {
                        navigateToPreviousStep()
                    } else {
                        _dialogContent.value = BookingDialogContent.SAVE_OFFER
                        _dialogState.value = BookingDialogState.SHOWN
                    }
                }
                BookingStep.LuxPlusUpgrade -> {
                    membershipUpgrade?.let {
                        loyaltyMapper.sendAnalytics(it.analyticsParameters, null, null)
                    }
                    luxNavController.navigateBack()
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    private fun navigateToPreviousStep() {
        // Returns to the upgrade step when one was shown in this checkout, otherwise leaves the
        // checkout.
        if (loyaltyUiModel.value != null) {
            _bookingStep.value = BookingStep.LuxPlusUpgrade
        } else {
            luxNavController.navigateBack()
        }
    }


    fun loadOrder(param: Param) {
        // A loaded order with the same token as the last load is kept as is. applyPromoCode and
        // applyGiftCard clear _order first, so their reloads always go through.
        if (_order.value != null && param.bookingToken == initialParam.bookingToken) {
            return
        }
        initialParam = param

        // Save the booking token
        localUserDataStorage.lastBookingToken = param.bookingToken

        // Only one order load runs at a time. The previous job is cancelled before the new param
        // and token take effect.
        orderJob?.cancel()
        this.param = param
        decodeBookingToken()
        // tryEmit on a StateFlow always succeeds, so the UI drops the old order at once while the
        // new one loads.
        _order.tryEmit(null)

        orderJob = viewModelScope.launch {
            if (loadUserMembershipUpgradeStep(param.bookingToken)) return@launch

            // The cart id from the previous load is passed on, and it is null on the first load. A
            // membership offer returns before this point.
            val resource = createOrder(region.code, param, cartResponse?.cartId)
            Timber.d("Order loaded: $resource")
            resource.data?.let { orderData ->
                orderContexts = orderData.analyticsParameters?.snowplowContexts?.toDomain(jsonMapper)
                assertLoggedIn()
                // Payment details are requested for the order value, and the join waits for that
                // update. applyPriceModifiers below then works with the payment methods that
                // belong to this order.
                paymentMethodProcessor.getPaymentDetails(
                    true,
                    param.bookingToken,
                    orderData.paymentSummary.value
                )
                paymentMethodProcessor.updateJob?.join()
                _orderError.emit(false)
            } ?: run {
                orderContexts = null
                _orderError.emit(true)
            }
            // The order is emitted before applyPriceModifiers, because every amount helper reads
            // order.value.
            _order.emit(resource.data)
            applyPriceModifiers()
            afterOrderLoaded()
            // Checkout start and add-to-cart are only reported when the order came with analytics
            // parameters. The parameters are stored first, because sendCheckoutEvent returns
            // without them.
            _order.value?.let { order ->
                order.analyticsParameters?.let { params ->
                    analyticsParameters = params
                    sendCheckoutEvent(AnalyticEvent.CHECKOUT_START)
                    sendCheckoutEvent(AnalyticEvent.CHECKOUT_ADD_TO_CART)
                }
            }
            // compareAndSet fails if another writer changed uiModel between the read and the
            // write. The loop then rebuilds the copy from the new value, so no concurrent change
            // is overwritten.
            while (true) {
                val prevUiModel = uiModel.value
                // Gifting details only exist for BNBL orders and are only shown for Gift order
                // types. Missing book-by or travel-by dates are parsed from an empty string.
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
                            isPanValidationRequired = resource.data?.requirePanValidation ?: false,
                            confirmationItems = resource.data
                                ?.confirmationItems
                                ?.map {
                                    ConfirmationItemUiModel(
                                        it.text,
                                        it.value,
                                        false,
                                        it.isRequired,
                                        false,
                                        it.errorMessage,
                                    )
                                },
                            giftingUiModel = gifting.takeIf { param.orderType == CreateOrderRequest.OrderType.Gift },
                            primaryGuestTitle = if (param.orderType != CreateOrderRequest.OrderType.Gift) {
                                bookingResources.primaryContact
                            } else {
                                bookingResources.yourDetails
                            },
                            primaryGuestDescription = if (param.orderType != CreateOrderRequest.OrderType.Gift) {
                                bookingResources.primaryContactDescription
                            } else {
                                null
                            },
                            isPrimaryGuestEmailRequired = param.orderType != CreateOrderRequest.OrderType.Gift,
                            isPrimaryGuestMiddleNameRequired = param.orderType != CreateOrderRequest.OrderType.Gift,
                            canEditTravellerDetails = order.value.canEditTravellerDetails(),
                        )
                    )
                ) break
            }

            // Add to cart
            cartResponse = bookingRepository.createCart(param.bookingToken).data
            // A cart is created for every load after the order. Its id feeds the next createOrder
            // call and its context the cart analytics.
            cartContext = cartResponse?.let { SnowplowContextBuilder.cart(it.cartId) }
            sendAddToCartEvent()

            // An order that is already expired goes straight to the token refresh. Otherwise the
            // refresh is scheduled for the order's expiry time.
            if (resource.errorData.isExpiredOrderError()) {
                tryRefreshExpiredToken()
            } else {
                startExpirationCheckJob()
            }
        }
    }

    // Contexts are sent in the order cart, order, then navigation param. Any that are null are
    // left out.
    private fun sendAddToCartEvent() {
        val event = SnowplowEvent("iglu:com.luxgroup/add_to_cart/jsonschema/1-0-0", emptyMap())
        val contexts = buildList {
            cartContext?.let(::add)
            orderContexts?.let(::addAll)
            param.snowplowContexts?.let(::addAll)
        }
        snowplowRepository.trackEvent(event, contexts)
    }

    // A null receiver or a text error counts as not expired. Only a typed error containing an
    // ExpiredOrderTypeError does.
    private fun CosmosError?.isExpiredOrderError(): Boolean {
        return this is CosmosError.TypedError &&
            typedErrors.any { it is ExpiredOrderTypeError }
    }

    private fun showExpiredOrderUnknownError() {
        snackbarProvider.show(
            message = bookingResources.expiredOrderUnknownError,
            config = SnackbarConfig(
                severity = SnackbarSeverity.Error,
                duration = SnackbarDuration.MEDIUM
            )
        )
    }

    // Clearing the order first makes loadOrder reload even though the token is unchanged. The flag
    // tells the payment processor that details were set in this checkout.
    private fun applyPromoCode() {
        launch {
            _order.tryEmit(null)
            paymentMethodProcessor.isPaymentDetailsSet = true
            loadOrder(param)
        }
    }



    // Joining orderJob waits until the reloaded order and its payment details are in place, so the
    // redeemed gift card balance is applied as credits.
    private fun applyGiftCard() {
        launch {
            _order.tryEmit(value = null)
            loadOrder(param = param)
            orderJob?.join()
            onCreditApplyClicked()
        }
    }

    // Runs after each order load. The promo check comes first, then a default method the order
    // does not support is cleared, then credits are re-checked, then deposit and due-now are
    // recomputed in that order.
    private fun applyPriceModifiers() {
        checkPromoCode()
        val supportedPaymentMethods = order.value?.supportedPaymentMethods
        val paymentDetails = paymentDetails.value.data

        val defaultPaymentMethod = paymentDetails?.defaultPaymentMethod?.paymentMethod
        if (supportedPaymentMethods != null && defaultPaymentMethod != null && !supportedPaymentMethods.contains(
                element = defaultPaymentMethod
            )
        ) {
            viewModelScope.launch {
                paymentMethodProcessor.setDefaultPaymentMethod(null)
            }
        }
        checkCreditsAllowed()

        // updateDeposit runs first, so the deposit state it writes into uiModel is in place when
        // updateDueNow reads uiModel.
        updateDeposit()
        updateDueNow()
    }

    internal fun checkCreditsAllowed() {
        // When credits are allowed, a previous credit choice is re-applied against the new order's
        // totals, and nothing is applied when none was chosen.
        if (isCreditsNotAllowed()) {
            setAppliedCredits(value = 0.0)
        } else {
            if (appliedCredits > 0.0) {
                applyCredits()
            } else {
                setAppliedCredits(value = 0.0)
            }
        }
    }

    private fun isCreditsNotAllowed(): Boolean {
        val supportedPaymentMethods = order.value?.supportedPaymentMethods

        // A loaded order whose method list lacks Credits blocks credits. With no order or no
        // method list only the membership rule applies, and an order that includes a membership
        // always blocks them.
        val creditsNotAllowed = order.value != null && supportedPaymentMethods != null && !supportedPaymentMethods.contains(
            element = PaymentMethod.Credits
        )
        return creditsNotAllowed || order.value.includesMembership()
    }

    private fun isGiftCardNotAllowed(): Boolean {
        val supportedPaymentMethods = _order.value?.supportedPaymentMethods

        // Uses the same rule as credits, but with GiftCard. The result decides whether
        // checkGiftCard shows the add button.
        val giftCardNotAllowed = _order.value != null && supportedPaymentMethods != null && !supportedPaymentMethods.contains(
            element = PaymentMethod.GiftCard
        )
        return giftCardNotAllowed || order.value.includesMembership()
    }

    /**
     * Recomputes the amount left to pay by card and the payment fee, and
     * refreshes the due-now, savings and rating state of the booking UI.
     */
    internal fun updateDueNow() {
        // Nothing is recomputed until an order with a payment summary is loaded.
        val order = order.value ?: return
        val paymentSummary = order.paymentSummary ?: return

        val depositPayment = paymentSummary.depositDetails?.asPayment()

        // A property fee of zero is treated like no fee, so it neither shows in due-now nor adds
        // to the deposit total.
        val propertyFeesValue = paymentSummary.breakdown.propertyFees.takeIf {
            it != null && it != 0.0
        }

        val ratingSummary = this.order.value?.item?.ratingSummary

        val membershipItem = paymentSummary.items
            .filterIsInstance<PaymentSummaryItem.Membership>()
            .firstOrNull()
        val membershipTotal = membershipItem?.total ?: 0.0

        val insuranceDiscount = insuranceVM.getInsuranceOption()?.insuranceItem?.detailItems?.discount()?.amount.orZero()

        val savingTotal = paymentSummary.savingValue().orZero()
        val membershipSavings = paymentSummary.membershipSaved.orZero() +
            insuranceVM.getInsuranceOption()?.insuranceItem?.detailItems?.memberDiscount()?.amount.orZero()

        val insuranceValue = insuranceVM.getInsuranceOption()?.productTotal.orZero()

        leftToPayByCard = getLeftToPay()
        val paymentFee = getPaymentFee()
        // Worked example for full payment: total 1000, insurance 50, credits 100, no points and a
        // 1.5% fee. The fee base is dueNow 1000 + 50 − 100 = 950, so the fee is 14.25 and due-now
        // is 964.25. The deposit path needs deposit details, because the !! throws without them.
        val dueNow = if (fullPaymentSelected) {
            paymentSummary.total + getInsuranceAmount() - appliedCredits - appliedVelocityAmount.value + paymentFee
        } else {
            depositPayment!!.calculateTotal(insuranceAmount = getInsuranceAmount()) - appliedCredits +
                (propertyFeesValue ?: 0.0) + paymentFee
        }

        // The caption amount is the summary value plus the insurance product total. It is null
        // when the summary has no value.
        val accommodationPrice = paymentSummary.value?.let { value ->
            value + insuranceValue
        }

        leftToPayByCard = leftToPayByCard + paymentFee
        val feeSelected = paymentFee > 0.0
        val paymentFeeUiModel = paymentFee.takeIf {
            feeSelected
        }?.let {
            PaymentFeeUiModel(
                offerId = offer.id,
                offerType = offer.type,
                label = bookingResources.paymentFeeLabel,
                value = it.amount(currency = currency),
                items = paymentDetails.value.data?.paymentConfig?.merchantFees?.items?.map { item ->
                    PaymentFeeUiModel.PaymentFeeItem(
                        icon = bookingResources.merchantLogo(item),
                        label = item.title,
                        value = bookingResources.merchantFee(item),
                    )
                } ?: emptyList(),
            )
        }

        // The first update covers the insurance row, the visibility of the card section and the
        // totals. Card payment methods are hidden once credits and points cover everything.
        uiModel.update {
            val insuranceOption = insuranceVM.getInsuranceOption()
            it.copy(
                insuranceRow = insuranceOption?.insuranceItem?.let { insuranceItem ->
                    InsuranceRowUiModel(getInsuranceAmount().amount(currency = currency), insuranceItem)
                },
                showPayRemaining = (appliedCredits > 0.0 || appliedVelocityAmount.value > 0.0) &&
                    leftToPayByCard > 0.0,
                showCardPaymentMethods = leftToPayByCard > 0.0,
                accommodationAmount = paymentSummary.accommodationItem?.let { item ->
                    item.total.amount(currency = currency)
                },
                subtotalAmount = if (insuranceOption != null) {
                    (paymentSummary.subTotal + getInsuranceAmount()).amount(currency = currency)
                } else {
                    paymentSummary.subTotal.amount(currency = currency)
                },
                totalAmount = dueNow.amount(currency = currency),
                totalAmountCaption = accommodationPrice?.let { price ->
                    bookingResources.totalAmountCaption(price, currency)
                },
            )
        }

        // The due-now block is omitted only for full payment without property fees. For deposits
        // it adds the balance left after credits, its charge date and the service fee.
        uiModel.update {
            it.copy(
                paymentFeeUiModel = paymentFeeUiModel,
                dueNowUiModel = if (propertyFeesValue == null && fullPaymentSelected) {
                    null
                } else {
                    DueNowUiModel(
                        dueNowAmount = leftToPayByCard.amount(currency = currency),
                        propertyFeeAmount = propertyFeesValue?.let { fees -> fees.amount(currency = currency) },
                        depositBalanceUiModel = if (!fullPaymentSelected && depositPayment != null) {
                            DepositBalanceUiModel(
                                depositBalanceAmount = (depositPayment.secondPayment - appliedCredits).amount(currency = currency),
                                depositBalanceDate = bookingResources.depositBalanceDue(depositPayment.formattedDate, depositPayment.balanceChargeDaysBefore),
                                depositServiceFeeAmount = bookingResources.depositServiceFeeAmount(
                                    serviceFee = depositPayment.calculateFee(appliedCredits = appliedCredits),
                                    currency = currency,
                                ),
                                serviceFeeOverlayDescriptionText = bookingResources.depositServiceFeeOverlayDescription(
                                    depositRate = depositPayment.depositRate,
                                    serviceFee = depositPayment.serviceFee,
                                ),
                            )
                        } else {
                            null
                        },
                    )
                },
                ratingLabelUiModel = ratingSummary?.takeIf { it.rating > 0 }?.let {
                    OfferRatingLabelUiModel(
                        offerRatingScoreUiModel = OfferRatingScoreUiModel(
                            score = it.rating,
                            size = RatingSize.SMALL,
                        ),
                        label = it.ratingLabel,
                        reviewSource = it.source,
                        reviewsCount = null,
                        reviewsButton = null,
                    )
                },
                luxPlusMembershipAmount = membershipTotal.takeIf { it > 0 }?.let { it.amount(currency, false) },
                savingValue = savingTotal.takeIf { it != 0.0 }?.let { it.amount(currency, true) },
                savingMemberValue = membershipSavings.takeIf { it != 0.0 }?.let { it.amount(currency, true) },
                savingAppValue = insuranceDiscount.takeIf { it != 0.0 }?.let { it.amount(currency, true) },
            )
        }
        // Gift card availability depends on the current order, so the add button is refreshed
        // after every recalculation.
        checkGiftCard()
    }

    // The merchant percentage is divided by 100 and applied to the amount paid now, minus any
    // membership item, which carries no fee. Full payment uses the full left-to-pay. Deposit uses
    // the initial instalment plus insurance. Example: 1.5% of 950 gives 14.25, and no merchant fee
    // entry gives 0.
    private fun getPaymentFee(forFullPayment: Boolean = fullPaymentSelected): Double {
        val order = order.value ?: return 0.0
        val paymentSummary = order.paymentSummary ?: return 0.0
        val feePercentage = paymentDetails.value.data?.getMerchantFeeForDefaultPaymentMethod()?.percentage.orZero() / 100
        val depositDetailsPayment = paymentSummary.depositDetails?.asPayment()

        val membershipTotal = paymentSummary.membershipItem?.total.orZero()
        return if (forFullPayment) {
            getFee(
                value = getLeftToPay(forFullPayment = true) - membershipTotal,
                feePercentage = feePercentage,
            )
        } else {
            getFee(
                value = (depositDetailsPayment?.initialPayment.orZero() + getInsuranceAmount()) - membershipTotal,
                feePercentage = feePercentage,
            )
        }
    }


    // In full-payment mode the result can be negative when credits and points exceed what is due.
    // reduceVelocityPointsIfNeeded relies on that negative value. In deposit mode the deposit
    // details compute the initial instalment after credits and insurance. Both results are rounded
    // with paymentRounded.
    private fun getLeftToPay(forFullPayment: Boolean = fullPaymentSelected): Double {
        val paymentSummary = order.value?.paymentSummary
        val depositDetails = paymentSummary?.depositDetails?.asPayment()

        val topPay = if (forFullPayment)
            (paymentSummary?.dueNow.orZero() + getInsuranceAmount() - appliedCredits - appliedVelocityAmount.value)
        else
            depositDetails?.calculateInitialPayment(appliedCredits, getInsuranceAmount()).orZero()
        return topPay.paymentRounded()
    }

    private fun expiredTokenDialogShown() = uiModel.value.expiredTokenUiModel != null

    // Rebuilds the deposit choice model whenever deposit details exist, and returns without
    // changes otherwise. The full-payment label includes the full-payment fee, while the deposit
    // label includes the deposit fee.
    internal fun updateDeposit() {
        val paymentSummary = order.value?.paymentSummary
        val depositDetails = paymentSummary?.depositDetails
        val paymentSummaryDue = order.value?.paymentSummary
        if (paymentSummaryDue != null && depositDetails != null) {
            val paymentModel = depositDetails.asPayment() ?: return
            uiModel.update {
                val dueNow = (paymentSummaryDue.dueNow + getInsuranceAmount() - appliedCredits + getPaymentFee(true)).amount(
                    currency = currency,
                )
                var depositCharge = paymentModel.secondPayment.amount(
                    currency = currency,
                )
                var fullPayment = !it.isDepositPayment
                var depositAvailable: Boolean
                var creditsWarning: String?
                if (paymentModel.secondPayment > appliedCredits) {
                    depositCharge = (paymentModel.secondPayment - appliedCredits).amount(
                        currency = currency,
                    )
                    depositAvailable = true
                    creditsWarning = null
                } else {
                    // Credits cover the second payment, so only full payment is possible
                    creditsWarning = bookingResources.formDepositCreditsWarningMessage
                    depositAvailable = false
                    fullPayment = true
                }
                val paymentMethodTypes = paymentDetails.value.data?.paymentConfig?.paymentMethodConditions
                val selectedPaymentMethodId = paymentDetails.value.data?.defaultPaymentMethod
                // Only when the user is paying by deposit: a default method whose conditions say
                // it does not accept deposits is cleared and a warning is shown.
                if (paymentMethodTypes != null && selectedPaymentMethodId != null && !fullPayment) {
                    val cardPayment =
                        paymentMethodTypes.find { it.name == selectedPaymentMethodId.paymentMethod }
                    if (cardPayment!=null && !cardPayment.acceptsDeposit) {
                        viewModelScope.launch {
                            paymentMethodProcessor.setDefaultPaymentMethod(null)
                        }
                        snackbarProvider.show(bookingResources.depositPaymentNotSupportedError(cardPayment.name), SnackbarConfig(SnackbarSeverity.Warning, SnackbarDuration.SHORT))
                    }
                }

                // An order that allows exactly one payment method cannot be split into a deposit.
                // The warning names that method.
                val singlePaymentMethods = order.value?.supportedPaymentMethods
                    ?.takeIf { it.size == 1 }
                if (singlePaymentMethods != null) {
                    creditsWarning = bookingResources.formPaymentWarningMessage(singlePaymentMethods.first())
                    depositAvailable = false
                    fullPayment = true
                }

                val depositRate = bookingResources.depositRateFormat(paymentModel.depositRate)
                val chargeDate = bookingResources.depositChargeFormat(paymentModel.formattedDate)
                val pay = (paymentModel.calculateInitialPayment(
                    appliedCredits,
                    getInsuranceAmount()
                ) + getPaymentFee(false)).amount(
                    currency = currency,
                )
                val depositPaymentDateText = bookingResources.depositPaymentDateText(paymentModel.formattedDate, paymentModel.balanceChargeDaysBefore)
                val labels = DepositPaymentElementsMapper(depositResources).mapToLabelUiModel(
                    data = depositDetails,
                    showDepositRate = false,
                    withSuffix = false,
                    allowSpecificOverlay = true,
                    currency = currency,
                    appliedCredits = appliedCredits,
                    insuranceAmount = getInsuranceAmount(),
                )
                it.copy(
                    depositUiModel = DepositUiModel(
                        fullPayment,
                        depositAvailable,
                        creditsWarning,
                        dueNow,
                        depositRate,
                        chargeDate,
                        pay,
                        depositPaymentDateText,
                        depositCharge,
                        labels,
                    )
                )
            }
        }
    }

    // Shows the add button whenever gift cards are allowed for the current order, and hides it
    // otherwise.
    private fun checkGiftCard() {
        if (!isGiftCardNotAllowed()) {
            _addGiftCardButton.value = UIButton(
                text = bookingResources.addGiftCardButton,
                onClick = {
                    onGiftCardAddClicked()
                }
            )
        } else {
            _addGiftCardButton.value = null
        }
    }

    private fun checkPromoCode() {
        val currentOrder = order.value
        // The add button is only set here. Removing it when promos are no longer allowed is left
        // to the promoCode setter.
        if (currentOrder?.allowPromoCode == true && promoCode == null) {
            _addPromoCodeButton.value = UIButton(
                text = bookingResources.addPromoCodeButton,
                onClick = {
                    onPromoCodeAddClicked()
                }
            )
        }

        val promo = currentOrder?.paymentSummary?.promo
        // Runs only when the reloaded order carries a promo and the user entered a code. It
        // reports the code, drops an unsupported default method, recomputes due-now and trims
        // points before telling the user.
        if (promo != null) {
            promoCode?.let {
                analyticsManager.send(
                    AnalyticEvent.APPLY_PROMO_CODE,
                    mapOf(
                        AnalyticsParam.ITEM_ID to offer.id,
                        AnalyticsParam.ITEM_NAME to offer.name,
                        AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                        AnalyticsParam.PRICE to currentOrder?.analyticsParameters?.totalPrice,
                        AnalyticsParam.PRICE_CURRENCY to currentOrder?.analyticsParameters?.currency,
                        AnalyticsParam.PROMO_CODE_NAME to promoCode,
                        AnalyticsParam.PROMO_CODE_TYPE to order.value?.paymentSummary?.promo?.codeType?.toAnalytics(),
                        AnalyticsParam.PROMO_CODE_DISCOUNT to currentOrder?.analyticsParameters?.discount,
                    )
                )
                val cardPayment = currentOrder?.supportedPaymentMethods
                val selectedPaymentMethodId = paymentDetails.value.data?.defaultPaymentMethod
                if (cardPayment != null && selectedPaymentMethodId != null) {
                    if (cardPayment.find { it == selectedPaymentMethodId.paymentMethod } == null) {
                        paymentMethodProcessor.setDefaultPaymentMethod(null)
                    }
                }
                updateDueNow()
                val velocityPointReduction = reduceVelocityPointsIfNeeded()
                // With a single allowed method, the message names that method. It is a warning if
                // credits, a deposit or removed points affected the result. With several methods
                // only a removal of points turns it into a warning.
                if (currentOrder?.supportedPaymentMethods?.size == 1) {
                    val isCreditUsed = appliedCredits > 0
                    val isDepositPayment = uiModel.value.isDepositPayment
                    val successfulPromoCode =
                        !isCreditUsed && !isDepositPayment && (velocityPointReduction != VelocityPointReductionResult.Removed)
                    snackbarProvider.show(
                        message = bookingResources.promoAppliedFormat(
                            promoCode = it,
                            paymentMethod = currentOrder.supportedPaymentMethods?.first(),
                            creditsWereUsed = isCreditUsed,
                            depositUsed = isDepositPayment,
                            velocityPointReductionResult = velocityPointReduction
                        ),
                        config = SnackbarConfig(
                            severity = if (successfulPromoCode) SnackbarSeverity.Success else SnackbarSeverity.Warning,
                            duration = SnackbarDuration.MEDIUM,
                        ),
                    )
                } else {
                    val severity = when (velocityPointReduction) {
                        VelocityPointReductionResult.Removed -> SnackbarSeverity.Warning
                        else -> SnackbarSeverity.Success
                    }
                    snackbarProvider.show(
                        message = bookingResources.promoAppliedFormat(
                            promoCode = it,
                            paymentMethod = null,
                            creditsWereUsed = false,
                            depositUsed = false,
                            velocityPointReductionResult = velocityPointReduction,
                        ),
                        config = SnackbarConfig(severity),
                    )
                }
            }
        }
    }

    // Writes the choice first, because updateDeposit keeps it and updateDueNow reads it.
    fun onFullPaymentSelected() {
        uiModel.update { it.copy(
            depositUiModel = it.depositUiModel?.copy(
                fullPaymentSelected = true,
            )
        ) }
        updateDeposit()
        updateDueNow()
    }

    fun onDepositPaymentSelected() {
        uiModel.update { it.copy(
            depositUiModel = it.depositUiModel?.copy(
                fullPaymentSelected = false,
            )
        ) }
        // Points are removed whenever the deposit option is chosen, before the deposit amounts are
        // rebuilt.
        onVelocityRemoved()
        updateDeposit()
        updateDueNow()
    }

    // Insurance changes every total. A chosen option is also reported as an add-to-cart in both
    // analytics systems.
    override fun onInsuranceSelected(selection: InsuranceSelection) {
        updateDeposit()
        updateDueNow()
        if (selection is InsuranceOption) {
            sendCheckoutEvent(AnalyticEvent.CHECKOUT_ADD_TO_CART)
            sendAddToCartEvent()
        }
    }


    // Waits until the current order expires, then tries to refresh its booking token.
    private fun startExpirationCheckJob() {
        expireCheckJob?.cancel()
        expireCheckJob = viewModelScope.launch {
            // Returns when the order has no expiry. An expiry in the past gives a negative
            // duration, and delay then returns at once, so the refresh runs immediately.
            val orderExpireDate = order.value?.expireAt?.let { parseCoreAPIDateResponse(it) } ?: return@launch
            val timeToExpire = (orderExpireDate.time - System.currentTimeMillis()).toDuration(DurationUnit.MILLISECONDS)
            Timber.d("Scheduling expiration in $timeToExpire")
            delay(timeToExpire)

            tryRefreshExpiredToken()
        }
    }

    // The order is cleared before the refresh request. A new token opens the continue-or-leave
    // dialog, and no token sends the user to the offer details with an error.
    private suspend fun tryRefreshExpiredToken() {
        _order.tryEmit(null)

        val response = bookingRepository.refreshExpiredToken(param.bookingToken)
        val refreshedToken: RefreshedToken? = response.data
        val newToken = refreshedToken?.token
        if (newToken != null) {
            showExpiredOrderDialog(newToken)
        } else {
            navigateToUpdatedOfferDetails()
            showExpiredOrderUnknownError()
        }
    }

    // Confirming loads the refreshed token, resets the insurance choice, clears the dialog and
    // restarts at guest entry. Declining reports the choice and leaves for the offer details.
    private fun showExpiredOrderDialog(newToken: String) {
        _order.tryEmit(null)
        uiModel.update {
            it.copy(
                expiredTokenUiModel = ExpiredTokenUiModel(
                    title = bookingResources.expiredOrderDialogTitle,
                    description = bookingResources.expiredOrderDialogDescription,
                    confirmButton = UIButton(
                        text = bookingResources.expiredOrderDialogPositiveButton,
                        onClick = {
                            refreshExpiredOrder(newToken)
                            sendRefreshExpiredOrderEvent(userChoseYes = true)
                            insuranceVM.resetInsuranceSelection()
                            uiModel.update {
                                // Clearing the dialog, then going back to EnterGuests, makes the
                                // user enter guests again for the refreshed order.
                                it.copy(
                                    expiredTokenUiModel = null
                                )
                            }
                            _bookingStep.value = BookingStep.EnterGuests
                        }
                    ),
                    declineButton = UIButton(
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


    // Nothing is sent until an order has supplied analytics parameters. The items list starts with
    // the booked item, and each event adds its own items and fields.
    private fun sendCheckoutEvent(event: AnalyticEvent, failureReason: String? = null) {
        val params = analyticsParameters ?: return
        val checkoutItem: MutableList<Map<AnalyticsParam, Any?>> = listOf(
            mapOf<AnalyticsParam, Any?>(
                AnalyticsParam.ITEM_ID to params.id,
                AnalyticsParam.ITEM_CATEGORY to params.type?.toItemCategory(),
                AnalyticsParam.ITEM_CATEGORY2 to params.type?.toItemSubCategory(),
                AnalyticsParam.CHECKOUT_ITEM_NAME to params.propertyName,
                AnalyticsParam.CHECKOUT_ITEM_PRICE to params.totalPrice,
                AnalyticsParam.QUANTITY to params.quantity
            )
        ).toMutableList()

        val paramMap = mutableMapOf(
            AnalyticsParam.CHECKOUT_ITEMS to checkoutItem,
            AnalyticsParam.CHECKOUT_PRICE to params.totalPrice,
            AnalyticsParam.CHECKOUT_CURRENCY to params.currency,
            AnalyticsParam.INTERNAL_ORDER_ID to params.uuid,
            AnalyticsParam.BUY_NOW_BOOK_LATER to params.bnblType,
            AnalyticsParam.PAGE_TITLE to params.name,
            AnalyticsParam.ITEM_ID_FB to params.id,
            AnalyticsParam.CONTENT_TYPE to params.type?.toContentTypeAnalytics(),
            AnalyticsParam.CHECKOUT_ITEM_NAME_FB to params.propertyName,
            AnalyticsParam.ITEM_TYPE_FB to params.type?.toAnalytics(),
            AnalyticsParam.PRODUCT_CATALOG_ID to params.productCatalogId
        )

        when (event) {
            AnalyticEvent.CHECKOUT_ADD_TO_CART -> {
                checkoutItem.addInsuranceItem()
                addCancellationRefundItem(checkoutItem)
                paramMap[AnalyticsParam.ROOM_AT_CAPACITY] = params.maxRoomCapacityReached
                paramMap[AnalyticsParam.CHECKOUT_PRICE] = params.totalPrice
                paramMap[AnalyticsParam.CURRENT_PAGE] = param.bookingTrigger
                paramMap[AnalyticsParam.DEAL_COUNTRY] = params.country
                paramMap[AnalyticsParam.DEAL_COUNTRY_AREA1] = params.area1
                paramMap[AnalyticsParam.DEAL_COUNTRY_AREA2] = params.area2
                paramMap[AnalyticsParam.MAPPED_MARGIN_FB] = params.mappedMargin
            }

            AnalyticEvent.CHECKOUT_START -> {
                paramMap[AnalyticsParam.CHECKOUT_ROOM_AT_CAPACITY] =
                    params.maxRoomCapacityReached
                paramMap[AnalyticsParam.CURRENT_PAGE] = param.bookingTrigger
                paramMap[AnalyticsParam.DESTINATION_IDS] = params.destinationIds?.joinToString()
                paramMap[AnalyticsParam.CHECKOUT_CHECK_IN_DATE] = params.checkIn
                paramMap[AnalyticsParam.CHECKOUT_CHECK_OUT_DATE] = params.checkOut
                paramMap[AnalyticsParam.CHECKOUT_NUM_ADULTS] = params.numberOfAdults
                paramMap[AnalyticsParam.CHECKOUT_NUM_CHILDREN] = params.numberOfChildren
            }

            // Purchase and failure events share the payment method, partner earn and burn data.
            // Parameters that come from an order status add order, revenue, promo, membership and
            // insurance fields, the last set only for a completed purchase.
            AnalyticEvent.COMPLETE_PURCHASE,
            AnalyticEvent.FAILED_PAYMENT,
            AnalyticEvent.FAILED_BOOKING -> {
                paramMap[AnalyticsParam.PURCHASE_METHOD] = bookingData.payments.toAnalytics(
                    paymentDetails.value.data?.defaultPaymentMethod
                )
                _linkedPartnership.value?.partnerCode?.toAnalytics()?.let { code ->
                    paramMap[AnalyticsParam.FREQUENT_FLYER_EARN_USED] = code
                }
                _appliedVelocityAmount.value.takeIf { it > 0 }?.let {
                    paramMap[AnalyticsParam.FREQUENT_FLYER_USE_DISCOUNT_VALUE] = it
                }
                paramMap[AnalyticsParam.IS_UPGRADE_ORDER] = isUpgradedOrder
                if (params is OrderStatusAnalyticsParameters) {
                    paramMap[AnalyticsParam.ORDER_ID] = params.orderId
                    paramMap[AnalyticsParam.TRANSACTION_ID] = params.orderId
                    paramMap[AnalyticsParam.FIRST_BOOKING] = params.firstBooking
                    paramMap[AnalyticsParam.PRODUCT_RATING] = params.margin
                    paramMap[AnalyticsParam.IS_PROMOTED] = params.isPromoted
                    if ((params.creditUsed ?: 0.0) > 0) {
                        paramMap[AnalyticsParam.CREDITS_USED] = params.creditUsed
                    }

                    if (event == AnalyticEvent.COMPLETE_PURCHASE) {
                        checkoutItem.addInsuranceItem()
                        checkoutItem.addLuxPlusItem()
                        addCancellationRefundItem(checkoutItem)
                        paramMap[AnalyticsParam.FIRST_VIEW_TRIGGER_PURCHASE] =
                            params.id?.let { firstViewTriggerRepository.getTrigger(it) }
                        paramMap[AnalyticsParam.REVENUE] = params.price
                        paramMap[AnalyticsParam.PROMO_CODE_NAME] = promoCode
                        paramMap[AnalyticsParam.PROMO_CODE_TYPE] =
                            order.value?.paymentSummary?.promo?.codeType?.toAnalytics()
                        paramMap[AnalyticsParam.PROMO_CODE_DISCOUNT] = analyticsParameters?.discount
                        paramMap[AnalyticsParam.CHECKOUT_CHECK_IN_DATE] = params.checkIn
                        paramMap[AnalyticsParam.CHECKOUT_CHECK_OUT_DATE] = params.checkOut
                        paramMap[AnalyticsParam.CHECKOUT_NUM_ADULTS] = params.numberOfAdults
                        paramMap[AnalyticsParam.CHECKOUT_NUM_CHILDREN] = params.numberOfChildren
                        paramMap[AnalyticsParam.CHECKOUT_ROOM_AT_CAPACITY] =
                            params.maxRoomCapacityReached
                        paramMap[AnalyticsParam.LUX_PLUS_MEMBERSHIP] =
                            params.membership?.userMemberStatus
                        paramMap[AnalyticsParam.LUX_PLUS_BENEFIT] =
                            params.membership?.benefitType
                        paramMap[AnalyticsParam.IS_MOBILE_DISCOUNTED] = params.hasMobileDiscount
                        paramMap[AnalyticsParam.INSURANCE_TYPE] =
                            insuranceVM.getInsuranceOption()?.type?.toAnalytics()
                        paramMap[AnalyticsParam.INSURANCE_DISCOUNT_TYPE] =
                            insuranceVM.getInsuranceOption()?.promotionType?.toAnalytics()
                    }

                    val currentOfferTrigger = offerTriggerHolder.get()
                    paramMap[AnalyticsParam.BUY_OFFER_TRIGGER] = currentOfferTrigger?.value
                    paramMap[AnalyticsParam.DESTINATION_TRIGGER] =
                        (currentOfferTrigger as? OfferTrigger.DestinationListing)?.name
                    paramMap[AnalyticsParam.HOLIDAY_TYPE_TRIGGER] =
                        (currentOfferTrigger as? OfferTrigger.HolidayType)?.name ?: null
                    // The deposit flag is set by startPaymentProcess, so an attempt paid by
                    // deposit reports two instalments.
                    paramMap[AnalyticsParam.NUMBER_OF_INSTALMENTS] =
                        if (bookingData.isDepositOrder == true) NUMBER_OF_INSTALMENT_DEPOSIT else NUMBER_OF_INSTALMENT_SINGLE
                }
            }

            AnalyticEvent.CONFIRM_TRAVELER_DETAILS -> {
                checkoutItem.addInsuranceItem()
                paramMap[AnalyticsParam.CHECKOUT_ROOM_AT_CAPACITY] =
                    params.maxRoomCapacityReached

                // For traveller confirmation the price includes the current insurance amount. A
                // missing price counts as zero.
                paramMap[AnalyticsParam.CHECKOUT_PRICE] = (params.price.orZero()) + getInsuranceAmount()
            }

            else -> {}
        }
        // Any event can carry a failure reason. Only paymentFailed passes one.
        failureReason?.let {
            paramMap[AnalyticsParam.FAILURE_REASON] = failureReason
        }
        analyticsManager.send(event, paramMap)
    }

    // The payment contexts come from the finished order's analytics parameters and sit between the
    // cart context and the navigation contexts.
    private fun sendPurchaseSuccessEvent(
        paymentContexts: List<SnowplowContext>?
    ) {
        snowplowRepository.trackEvent(
            SnowplowEvent(
                "iglu:com.luxgroup/purchase_success/jsonschema/1-0-0",
                emptyMap()
            ),
            buildList {
                cartContext?.let { add(it) }
                paymentContexts?.let { addAll(it) }
                param.snowplowContexts?.let { addAll(it) }
            }
        )
    }

    // The currency comes from the current region's metadata, and an empty code is sent when no
    // metadata has loaded.
    private fun sendPartnershipUseEvent(data: PartnershipBurn) {
        analyticsManager.send(
            AnalyticEvent.APPLY_FREQUENT_FLYER_USE,
            mapOf(
                AnalyticsParam.ITEM_ID to offer.id,
                AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                AnalyticsParam.FREQUENT_FLYER_TYPE to data.partnerCode.toAnalytics(),
                AnalyticsParam.FREQUENT_FLYER_USE_POINTS to data.pointsUsed,
                AnalyticsParam.FREQUENT_FLYER_GIVEN_DISCOUNT to data.discountAmount,
                AnalyticsParam.PRICE_CURRENCY to metadata.value?.currentRegion?.currency?.code.orEmpty()
            ))
    }

    // Only booking-protection insurance becomes a cancellation refund line. Its quantity is the
    // number of covered travellers.
    private fun addCancellationRefundItem(items: MutableList<Map<AnalyticsParam, Any?>>) {
        insuranceVM.getInsuranceOption()?.let { insuranceOption ->
            if (insuranceOption.type == InsuranceType.Protection) {
                val size = insuranceVM.getInsuranceOption()?.travellers?.size
                items.add(
                    mapOf(
                        AnalyticsParam.ITEM_CATEGORY to "bookingProtection",
                        AnalyticsParam.ITEM_CATEGORY2 to "bookingProtection",
                        AnalyticsParam.CHECKOUT_ITEM_NAME to "bookingProtection",
                        AnalyticsParam.ITEM_ID to insuranceOption.productId,
                        AnalyticsParam.CHECKOUT_ITEM_PRICE to insuranceOption.productTotal,
                        AnalyticsParam.CHECKOUT_CURRENCY to insuranceOption.productCurrency,
                        AnalyticsParam.QUANTITY to size
                    )
                )
            }
        }
    }



    // Only regular insurance becomes an insurance line. Protection insurance is reported by
    // addCancellationRefundItem.
    private fun MutableList<Map<AnalyticsParam, Any?>>.addInsuranceItem() {
        val insurance = insuranceVM.getInsuranceOption()?.takeIf { it.type == InsuranceType.Regular }
        if (insurance != null) {
            this += mapOf(
                AnalyticsParam.ITEM_ID to insurance.productId,
                AnalyticsParam.ITEM_CATEGORY to "insuranceitems",
                AnalyticsParam.ITEM_CATEGORY2 to "insuranceitems",
                AnalyticsParam.CHECKOUT_ITEM_NAME to insurance.productName,
                AnalyticsParam.CHECKOUT_ITEM_PRICE to insurance.productTotal,
                AnalyticsParam.CHECKOUT_CURRENCY to insurance.productCurrency,
                AnalyticsParam.QUANTITY to insuranceVM.getInsuranceOption()?.travellers?.size
            )
        }
    }

    // The membership line is only added when this purchase made the user a new member.
    private fun MutableList<Map<AnalyticsParam, Any?>>.addLuxPlusItem() {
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

    // The token is base64-encoded JSON. Malformed base64 makes Base64.decode throw
    // IllegalArgumentException, and that happens inside loadOrder before any coroutine starts.
    private fun decodeBookingToken() {
        val decodedBytes = Base64.decode(param.bookingToken, Base64.DEFAULT)
        val decodedString = decodedBytes.decodeToString()
        decodedToken = moshi.toObject(decodedString, BookingToken::class.java)
    }

    // Hands the trip to tripHelper.toggleSave with the current order's total and value and the
    // dates and occupancy from the token. The prices are null when no order is loaded.
    private fun saveTrip() {
        tripHelper.toggleSave(
            region.code,
            offer.location.orEmpty(),
            TripUpdateItem.fromParams(
                offerId = param.offerId,
                type = offer.type,
                startDate = decodedToken?.checkIn?.parseCosmosDate(),
                endDate = decodedToken?.checkOut?.parseCosmosDate(),
                occupancies = decodedToken?.occupancy,
                price = order.value?.paymentSummary?.total,
                value = order.value?.paymentSummary?.value
            )
        )
    }

    fun saveClicked() {
        saveTrip()
    }

    // Either answer closes the dialog and goes back. Yes saves the trip first.
    fun saveDialog(response: Boolean) {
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
        analyticsManager.send(
            event = AnalyticEvent.CHECKOUT_VIEW_INCLUSIONS,
            params = mapOf(AnalyticsParam.ITEM_TYPE to analyticsParameters?.type?.toAnalytics())
        )
    }

    fun showFinePrintClicked() {
        _dialogContent.value = BookingDialogContent.FINE_PRINT
        _dialogState.value = BookingDialogState.SHOWN
    }

    // A pending or absent result is left alone, so closing the dialog during a payment does not
    // drop the pending state.
    fun onCloseDialogClicked() {
        if (_bookingResult.value?.result == BookingResultStatus.FAILED) {
            // Only a failed booking result is cleared when the dialog closes
            _bookingResult.value = null
        }
        _dialogState.value = BookingDialogState.HIDDEN
        _dialogContent.value = BookingDialogContent.EMPTY
    }

    // Clears the failed result and starts a new attempt with the same amounts and method.
    fun onTryAgainClicked() {
        _bookingResult.value = null
        startPaymentProcess()
        _dialogState.value = BookingDialogState.HIDDEN
    }

    fun onCallUsClicked(context: Context) {
        ActivityUtils.startDialActivity(context, region.phone.local.number)
    }

    // Returns to guest entry with a PAN error, which the guest page reads through
    // invalidGuestField.
    fun onUpdatePanClicked() {
        _bookingResult.value = null
        _dialogState.value = BookingDialogState.HIDDEN
        _bookingStep.value = BookingStep.EnterGuests
        invalidGuestField = BookingGuestPageViewModel.FieldValidationResult.Pan(R.string.err_pan_invalid_message)
    }

    fun presentDialogContent(content: BookingDialogContent) {
        _dialogContent.value = content
        _dialogState.value = BookingDialogState.SHOWN
    }

    // The upgrade step has no support trigger value, so null is sent there.
    fun sendSupportAnalytics() {
        analyticsManager.send(
            event = AnalyticEvent.INITIATE_SUPPORT_CALL,
            params = mapOf(
                AnalyticsParam.SUPPORT_NUMBER to "sales",
                AnalyticsParam.SUPPORT_TRIGGER to when (_bookingStep.value) {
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

    // Returns before opening chat or sending analytics when the region has no chat configuration.
    fun onLiveChatClicked(context: Context) {
        val whatsAppConfig =
            metadataRepository.metadata.value?.currentRegion?.whatsAppConfig ?: return
        ActivityUtils.startWhatsAppActivity(context, whatsAppConfig)
        analyticsManager.send(
            event = AnalyticEvent.INITIATE_SUPPORT_CHAT,
            params = mapOf(
                AnalyticsParam.SUPPORT_TRIGGER to when (_bookingStep.value) {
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

    // Only the room fields and image ids are passed. The details screen receives them as
    // URI-encoded JSON.
    fun onRoomDetailsClicked(roomOption: RoomOption) {
        analyticsManager.send(
            event = AnalyticEvent.CHECKOUT_VIEW_ROOM_DETAILS,
            params = mapOf(AnalyticsParam.ITEM_TYPE to analyticsParameters?.type?.toAnalytics())
        )
        val destination: NavigationDestination = NavigationDestination.OfferAvailability.RoomDetails
        val details = NavRoomDetails(
            id = roomOption.id,
            name = roomOption.name,
            details = roomOption.details.description,
            images = roomOption.details.images.map {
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

    // The cancellation dialog is only used with regular insurance. Protection insurance shows its
    // own tooltip, and other types do nothing.
    fun onCancellationPolicyClicked(roomOption: RoomOption) {
        launch {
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

    // The current text for the field, or an empty string, prefills the request screen. A returned
    // result is trimmed and stored under the same key, and a missing result leaves the map
    // unchanged.
    fun onSpecialRequestClicked(uniqueKey: String) {
        launch {
            val destination: NavigationDestination = NavigationDestination.BookingSpecialRequest.Enter
            val param = specialRequest.value?.get(uniqueKey) ?: ""
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(param))
            )
            luxNavController.navigate(destination)

            // The screen hands its result back as URI-encoded JSON under "nav_model".
            val bundle: Bundle? = luxNavController.waitForResult()
            if (bundle != null) {
                val json = bundle.getString("nav_model")
                val navResult = if (json != null) {
                    try {
                        moshi.adapter(NavigationDestination.BookingSpecialRequest.Result::class.java)
                            .fromJson(Uri.decode(json))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                } else {
                    null
                }
                val result = navResult?.result

                if (result != null) {
                    // A new map is built so the LiveData emits a new instance. The !! is safe
                    // because the map starts as emptyMap and is only ever replaced with a map.
                    val map: HashMap<String, String> = HashMap(_specialRequest.value!!)
                    map[uniqueKey] = result.trim()
                    _specialRequest.value = map
                }
            }
        }
    }

    // Opens the partnership screen for this partner code and applies the linked account it
    // returns. A parse failure is logged and rethrown, ending the coroutine.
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

                partnership?.data?.let {
                    applyPartnershipEarn(it)
                }
            }
        }
    }

    // Unlike the other two link flows, this one also passes the primary guest and the last linked
    // account so the screen can prefill them.
    private fun onLinkVelocityEarn() {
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

    // Credits go on first. Deposit and due-now are then recomputed, and any points that now exceed
    // what is left to pay are trimmed, with a message about whether they were reduced or removed.
    fun onCreditApplyClicked() {
        applyCredits()
        updateDeposit()
        updateDueNow()
        when (val result = reduceVelocityPointsIfNeeded()) {
            is VelocityPointReductionResult.Reduced -> {
                snackbarProvider.show(
                    message = bookingResources.velocityPointsReducedAfterCredits(result.currentPoints),
                    config = SnackbarConfig(
                        severity = SnackbarSeverity.Success,
                        duration = SnackbarDuration.MEDIUM,
                    )
                )
            }

            is VelocityPointReductionResult.Removed -> {
                snackbarProvider.show(
                    message = bookingResources.velocityPointsRemovedAfterCredits,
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

    // With deposit details, credits that cover the second payment are capped by the full-payment
    // rule, and smaller credits are applied whole. Without deposit details only the cap applies.
    // appliedCredits is written directly here, so the credits row is not rebuilt by this method.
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
            paymentMethodProcessor.isPaymentDetailsSet = true
        }
    }

    // Credits are capped at what is due now plus insurance. Example: 500 credits against 300 due
    // and 20 insurance apply 320, and 100 credits apply 100. The capped case marks the existing
    // credits row as not applied.
    private fun applyCredits(credits: Credits, paymentSummary: PaymentSummary) {
        if (credits.amount >= paymentSummary.dueNow + getInsuranceAmount()) {
            appliedCredits = paymentSummary.dueNow + getInsuranceAmount()
            uiModel.update { it.copy(creditsUiModel = it.creditsUiModel?.copy(creditsApplied = false)) }
        } else {
            appliedCredits = credits.amount
        }
    }


    // Passed to the membership upgrade request. Null is allowed.
    abstract val numberOfPackages: Int?

    // Lowers the applied Velocity amount when it exceeds what is left to pay,
    // removing it entirely once it would fall below the minimum burn amount
    private fun reduceVelocityPointsIfNeeded(): VelocityPointReductionResult {
        // Only acts when points are applied and leftToPayByCard went negative. Example with
        // minimum 5000 points at a burn rate of 0.01, so 50: points worth 200 with −30 left to pay
        // drop to 170 (17000 points), and with −160 they would fall to 40 and are removed. Missing
        // points configuration also removes them.
        if (leftToPayByCard >= 0 || appliedVelocityAmount.value == 0.0) {
            return VelocityPointReductionResult.NotReduced
        }

        val velocityConfig = paymentDetails.value.data?.paymentConfig?.velocityConfig
            ?: onVelocityRemoved().run { return VelocityPointReductionResult.Removed }

        val minimumAmount = velocityConfig.burnMinimumPoints * velocityConfig.burnRate
        val difference = abs(leftToPayByCard)

        return if ((appliedVelocityAmount.value - difference) >= minimumAmount) {
            val newValue = appliedVelocityAmount.value - difference
            val roundedPoints = (newValue / velocityConfig.burnRate).toInt()
            onVelocityUpdate(
                amount = newValue,
                points = roundedPoints
            )
            VelocityPointReductionResult.Reduced(roundedPoints)
        } else {
            onVelocityRemoved()
            VelocityPointReductionResult.Removed
        }
    }

    // Continues with the repriced token from the failure sheet and closes the failure dialog.
    fun onAcceptNewPrice(bookingToken: String) {
        updateBookingToken(bookingToken)
        _bookingResult.value = null
        _dialogState.value = BookingDialogState.HIDDEN
    }

    fun onCancelNewPrice() {
        navigateToUpdatedOfferDetails()
    }

    fun onCancelSoldOut() {
        navigateToUpdatedOfferDetails()
    }

    /*
    Handles the credit remove CTA click
    */
    fun onCreditRemoveClicked() {
        setAppliedCredits(0.0)
        updateDeposit()
        updateDueNow()
    }

    // Partner codes without a linked message show an empty snackbar text. The account becomes both
    // the current and the last linked account.
    private fun applyPartnershipEarn(data: PartnershipEarn) {
        snackbarProvider.show(
            when (data.partnerCode) {
                Offer.OfferPartnership.OfferPartnerCode.KrisFlyer -> bookingResources.krisFlyerLinked(data.accountId)
                Offer.OfferPartnership.OfferPartnerCode.Vistara -> bookingResources.vistaraLinked(data.accountId)
                Offer.OfferPartnership.OfferPartnerCode.Velocity -> bookingResources.velocityLinked(data.accountId)

                else -> ""
            },
            SnackbarConfig(severity = SnackbarSeverity.Success)
        )

        _linkedPartnership.value = data
        lastLinkedPartnership = data
        analyticsManager.send(
            AnalyticEvent.APPLY_FREQUENT_FLYER_MEMBERSHIP,
            mapOf(
                AnalyticsParam.ITEM_ID to offer.id,
                AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                AnalyticsParam.FREQUENT_FLYER_TYPE to data.partnerCode.toAnalytics()
            )
        )
    }

    // Only the current link is cleared. lastLinkedPartnership still prefills the next link screen.
    fun unlinkPartnership() {
        _linkedPartnership.value = null
    }

    /*
    Handles the apply gift card CTA click
    */
    private fun onGiftCardAddClicked() {
        launch {
            _dialogContent.value = BookingDialogContent.REDEEM_GIFT_CARD
            _dialogState.value = BookingDialogState.SHOWN
        }
    }

    // A card in another currency is ignored. A matching one reloads the order and then applies the
    // balance as credits.
    fun onGiftCardRedeemed(currencyCode: String, amount: Double) {
        if (currencyCode == currency.code) {
            applyGiftCard()
        }
    }

    /*
    Handles the remove promo code CTA click
    */
    private fun onPromoCodeRemoveClicked() {
        // Whether credits were blocked is read before the setter starts the reload. When they
        // were, credits are reset to zero.
        val useCreditsFirst = isCreditsNotAllowed()
        promoCode = null
        if (useCreditsFirst) {
            setAppliedCredits(0.0)
        }
    }

    /*
    Handles the terms and conditions check change
    */
    fun onTermsCheckChanged(checked: Boolean) {
        // Checking the box clears the terms error, and unchecking keeps whatever error is already
        // shown.
        uiModel.update { uiModel ->
            uiModel.copy(
                termsChecked = checked,
                showTermsError = if (checked) false else uiModel.showTermsError
            )
        }
    }

    /*
    Handles the confirmation item selection change
    */
    fun onConfirmationItemSelected(item: ConfirmationItemUiModel, isSelected: Boolean) {
        // The item must equal one in the current list. Otherwise indexOf returns −1 and the
        // indexed access throws IndexOutOfBoundsException. No list leaves the model unchanged.
        uiModel.update { uiModel ->
            uiModel.confirmationItems?.toMutableList()?.let { list ->
                val index = list.indexOf(item)
                val updatedItem = list[index].copy(
                    isSelected = isSelected
                )
                list[index] = updatedItem
                uiModel.copy(confirmationItems = list)
            } ?: uiModel
        }
    }

    /*
    Keeps a local reference on the traveler details validation result
    */
    fun onValidationResultChanged(isValid: Boolean, primaryGuest: PrimaryGuest) {
        // onNextStep reads the stored validity. The guest goes into bookingData for finalizeOrder
        // and the partnership link screen.
        isTravelerDetailsFormValid = isValid
        bookingData.primaryGuest = primaryGuest
    }

    /*
     Keeps a local reference on the recipient details validation result
     */
    fun onValidationResultChanged(
        isValid: Boolean,
        recipientDetails: OrderRecipientDetails
    ) {
        // Only consulted for Gift orders.
        isRecipientDetailsFormValid = isValid
        bookingData.recipientDetails = recipientDetails
    }

    // Cancellation and failure both count as a failed 3DS verification, carrying the message or
    // "unknown". Completion continues the order with the stored orderStatus.
    fun handlePaymentResult(paymentResult: PaymentResult) {
        if (paymentResult == PaymentResult.Canceled) {
            paymentFailed(AppError.PaymentError.Failed3DSVerificationError("cancelled"))
        } else if (paymentResult == PaymentResult.Completed) {
            paymentContinue(null)
        } else if (paymentResult is PaymentResult.Failed) {
            val message = paymentResult.throwable.message
            paymentFailed(AppError.PaymentError.Failed3DSVerificationError(message ?: "unknown"))
        }
    }

    // A completed Google Pay sheet restarts the payment with the chosen method id, which takes the
    // deposit branch of startPaymentProcess past the intent step.
    fun handleGooglePaymentMethodResult(
        result: GooglePayPaymentMethodLauncher.Result
    ) {
        if (result == GooglePayPaymentMethodLauncher.Result.Canceled) {
            handlePaymentResult(PaymentResult.Canceled)
        } else if (result is GooglePayPaymentMethodLauncher.Result.Completed) {
            startPaymentProcess(result.paymentMethod.id)
        } else if (result is GooglePayPaymentMethodLauncher.Result.Failed) {
            handlePaymentResult(
                PaymentResult.Failed(result.error)
            )
        }
    }

    // Maps the Google Pay result onto the same handling as a Stripe payment result.
    fun handleGooglePaymentResult(
        result: GooglePayLauncher.Result
    ) {
        handlePaymentResult(
            when (result) {
                GooglePayLauncher.Result.Canceled -> PaymentResult.Canceled
                GooglePayLauncher.Result.Completed -> PaymentResult.Completed
                is GooglePayLauncher.Result.Failed -> PaymentResult.Failed(result.error)
            }
        )
    }

    // Continues the order with the PayPal nonce and the stored orderStatus.
    fun handlePayPalPaymentResult(payPalAccountNonce: PayPalAccountNonce) {
        Timber.tag("PayPal").d("success $payPalAccountNonce")
        paymentContinue(payPalAccountNonce = payPalAccountNonce)
    }

    // The failure is reported inside a coroutine. paymentFailed treats it as a failed 3DS
    // verification with the exception message.
    fun handlePayPalPaymentResult(error: Exception) {
        Timber.tag("PayPal").e(error)
        viewModelScope.launch {
            handlePaymentResult(PaymentResult.Failed(error))
        }
    }

    private fun refreshExpiredOrder(
        newToken: String
    ) {
        // Loading the refreshed token goes through the subclass's token update.
        updateBookingToken(newToken)
    }

    private fun sendRefreshExpiredOrderEvent(userChoseYes: Boolean) {
        // The choice is reported together with the offer id and type from the decoded token.
        val eventValue = if (userChoseYes) "continue_booking" else "back_to_offer"
        analyticsManager.send(
            AnalyticEvent.REFRESH_ORDER_AFTER_TIMEOUT,
            mapOf(
                AnalyticsParam.ITEM_ID to decodedToken?.offerId,
                AnalyticsParam.ITEM_TYPE to decodedToken?.offerType?.toAnalytics(),
                AnalyticsParam.REFRESH_EXPIRED_ORDER_DECISION to eventValue
            )
        )
    }

    // Called with a new token after an upgrade choice, an accepted new price or an expired-order
    // refresh.
    abstract fun updateBookingToken(bookingToken: String)
    // Used whenever checkout is abandoned for the offer page: a declined refresh, a rejected
    // price, a sold-out room or a failed token refresh.
    abstract fun navigateToUpdatedOfferDetails()
    // Awaited in loadOrder after the order is created and before payment details are requested.
    abstract suspend fun assertLoggedIn()
    abstract fun onSummaryClicked()
    abstract fun onPromoCodeAddClicked()
    // Must return the order, or error data that loadOrder checks for an expired order.
    abstract suspend fun createOrder(region: String, param: Param, cartId: String?): Resource<OrderModel, CosmosError>
    abstract suspend fun afterOrderLoaded()
    // Receives the previous status, the OTP token or the PayPal nonce on follow-up calls, and
    // reads the payments from bookingData.
    abstract suspend fun finalizeOrder(
        orderStatus: OrderStatus? = null,
        verificationToken: String? = null,
        payPalAccountNonce: PayPalAccountNonce? = null
    ): OrderResult
    // Reported as IS_UPGRADE_ORDER with purchase and failure events.
    abstract val isUpgradedOrder: Boolean

    // feePercentage is already a fraction: 950 × 0.015 gives 14.25.
    private fun getFee(value: Double, feePercentage: Double) = value * feePercentage
}
