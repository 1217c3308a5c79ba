package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPageViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyMapper
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PaymentIntent
import com.bravaren.android.jupiter.offer.feature.partnership.VelocityResources
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.android.jupiter.offer.processor.PaymentProcessor
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.components.loyalty.LoyaltyBookingUiModel
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.data.network.NetworkStatusHolder
import com.bravaren.core.domain.GlobalEventDispatcher
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.offer.BookingToken
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.CreateCartResponse
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.RoomOption
import com.bravaren.core.domain.model.payment.PaymentDetails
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
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.insurance.InsuranceListener
import com.squareup.moshi.Moshi
import kotlin.Lazy
import kotlin.Unit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Base for booking screens, generic over the navigation parameter and the order type it edits.
 * Almost all state below is lateinit, so it must be assigned before any screen reads it. Reading
 * one too early throws UninitializedPropertyAccessException rather than returning a default.
 */
abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    private val metadataRepository: MetadataRepository,
    private val webUriBuilder: WebUriBuilder,
    private val paymentProcessor: PaymentProcessor,
    private val paymentMethodProcessor: PaymentMethodProcessor,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val depositResources: DepositResources,
    private val bookingResources: BookingResources,
    private val velocityResources: VelocityResources,
    private val authenticationRepository: AuthenticationRepository,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    protected val analyticsManager: AnalyticsManager,
    private val snackbarProvider: SnackbarProvider,
    private val localUserDataStorage: LocalUserDataStorage,
    private val offerTriggerHolder: OfferTriggerHolder,
    protected val bookingRepository: BookingRepository,
    protected val configRepository: ConfigRepository,
    protected val globalEventDispatcher: GlobalEventDispatcher,
    protected val firstViewTriggerRepository: OfferFirstViewTriggerRepository,
    protected val networkStatusHolder: NetworkStatusHolder,
    private val jsonMapper: JsonMapper,
    private val snowplowRepository: SnowplowRepository,
    private val offerRepository: OfferRepository,
    private val priceBlockMapper: PriceBlockMapper,
    private val userProfileRepository: UserProfileRepository,
    private val offerTagsRowMapper: OfferTagsRowMapper,
    private val loyaltyMapper: LoyaltyMapper,
    private val tripHelper: TripHelper,
    private val offerHolder: OfferHolder,
) : ViewModel(),
    InsuranceListener,
    BookingPaymentListener {

    private var initialParam: Param? = null

    private var param: Param? = null
    // Public and lateinit. Callers outside the class can read these, and must not do so before
    // they are set.
    lateinit var currency: Currency
    lateinit var region: CurrentRegion

    // Amounts start at 0.0, so reads before any calculation see zero rather than null.
    private var _minimumVelocityApplyAmount: Double = 0.0
    private var analyticsParameters: AnalyticsParameters? = null
    private var appliedCredits: Double = 0.0
    private var cartContext: SnowplowContext? = null
    private var cartResponse: CreateCartResponse? = null
    private var decodedToken: BookingToken? = null
    private var expireCheckJob: Job? = null
    private var invalidGuestField: BookingGuestPageViewModel.FieldValidationResult? = null
    private var lastLinkedPartnership: PartnershipEarn? = null
    private var leftToPayByCard: Double = 0.0
    private var membershipUpgrade: MembershipUpgradeResponse? = null
    private var orderContexts: List<SnowplowContext>? = null
    private var orderJob: Job? = null
    private var orderStatus: OrderStatus? = null
    private var paymentJob: Job? = null
    private var paymentTooLongJob: Job? = null
    // Starts false, so the first payment attempt is treated as having no failed attempt before it.
    private var previousAttemptFailed: Boolean = false
    private var promoCode: String? = null
    private var velocityPayment: Payment? = null

    companion object {
        private const val RESULT_DELAY: Long = 1500
    }

    // Held as a Lazy, so assigning this field is separate from building the view model it wraps.
    private lateinit var insuranceVM: Lazy<BookingInsuranceViewModel>

    // Each private mutable flow is paired with a public read-only StateFlow. Views can observe
    // state but only this class can change it. Both halves are lateinit, so the public one must be
    // pointed at its backing flow before anything collects it.
    private lateinit var _bookingStep: MutableStateFlow<BookingStep>
    lateinit var bookingStep: StateFlow<BookingStep>

    private lateinit var _totalBookingSteps: MutableStateFlow<Int>
    lateinit var totalBookingSteps: StateFlow<Int>

    private lateinit var _order: MutableStateFlow<OrderModel>
    lateinit var order: StateFlow<OrderModel>

    private lateinit var _orderError: MutableStateFlow<Boolean>
    lateinit var orderError: StateFlow<Boolean>

    private lateinit var _dialogState: MutableStateFlow<BookingDialogState>
    lateinit var dialogState: StateFlow<BookingDialogState>

    private lateinit var _dialogContent: MutableStateFlow<BookingDialogContent>
    lateinit var dialogContent: StateFlow<BookingDialogContent>

    private lateinit var _loyaltyUiModel: MutableStateFlow<LoyaltyBookingUiModel>
    lateinit var loyaltyUiModel: StateFlow<LoyaltyBookingUiModel>

    // The Lazy wrapper is assigned separately from the value it produces. The wrapper must be set
    // before use, and its value is only reached through it.
    protected lateinit var offer: Lazy<BookingOfferViewModel<OrderModel>>
    protected lateinit var uiModel: MutableStateFlow<BookingUiModel>
    // Declared without a backing mutable flow in this class, so whatever assigns it decides where
    // its values come from.
    lateinit var isDepositPaymentSelected: StateFlow<Boolean>

    private lateinit var _addPromoCodeButton: MutableStateFlow<UIButton<Unit>>
    lateinit var addPromoCodeButton: StateFlow<UIButton<Unit>>

    private lateinit var _removePromoCodeButton: MutableStateFlow<UIButton<Unit>>
    lateinit var removePromoCodeButton: StateFlow<UIButton<Unit>>

    private lateinit var _addGiftCardButton: MutableStateFlow<UIButton<Unit>>
    lateinit var addGiftCardButton: StateFlow<UIButton<Unit>>

    private lateinit var _removeGiftCardButton: MutableStateFlow<UIButton<Unit>>
    lateinit var removeGiftCardButton: StateFlow<UIButton<Unit>>

    // These holders use LiveData while the others use StateFlow. LiveData can sit empty, whereas a
    // StateFlow always carries a current value once created.
    private lateinit var _selectedRoomOption: MutableLiveData<RoomOption>
    lateinit var selectedRoomOption: LiveData<RoomOption>

    // Unlike the other backing holders, this one is protected, so subclasses can post booking
    // results directly.
    protected lateinit var _bookingResult: MutableLiveData<BookingResultUiModel>
    lateinit var bookingResult: LiveData<BookingResultUiModel>

    private lateinit var _paymentIntent: MutableStateFlow<PaymentIntent>
    lateinit var paymentIntent: StateFlow<PaymentIntent>

    private lateinit var _specialRequest: MutableLiveData<Map<String, String>>
    lateinit var specialRequest: LiveData<Map<String, String>>

    // The element type is nullable, so collectors must handle a null partnership.
    private lateinit var _linkedPartnership: MutableStateFlow<PartnershipEarn?>
    lateinit var linkedPartnership: StateFlow<PartnershipEarn?>

    // Subclasses set this flow themselves. It has no read-only counterpart declared here.
    protected lateinit var paymentIsTooLong: MutableStateFlow<Boolean>
    private lateinit var paymentDetails: StateFlow<Resource<PaymentDetails, String>>
    private lateinit var metadata: StateFlow<Metadata>
    private lateinit var _appliedVelocityAmount: MutableStateFlow<Double>
    private lateinit var appliedVelocityAmount: StateFlow<Double>
    protected lateinit var bookingData: BookingData
    private lateinit var isOfferSaved: StateFlow<Boolean>

    // Both form flags start true, so each form counts as valid until a validation result says
    // otherwise.
    private var isTravelerDetailsFormValid: Boolean = true
    private var isRecipientDetailsFormValid: Boolean = true
}
