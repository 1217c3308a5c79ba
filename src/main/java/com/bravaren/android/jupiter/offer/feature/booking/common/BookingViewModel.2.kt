package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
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
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.order.Order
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
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.bravaren.feature.insurance.InsuranceListener
import com.bravaren.feature.insurance.InsuranceViewModel
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier

/**
 * Shared base for booking screens. It keeps order, payment, loyalty and dialog state as flows, and
 * reacts to login, payment method, velocity amount and insurance changes.
 */
abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    private var initialParam: Param,
    private val metadataRepository: MetadataRepository,
    private val webUriBuilder: WebUriBuilder,
    private val paymentProcessor: PaymentProcessor,
    private val paymentMethodProcessor: PaymentMethodProcessor,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val depositResources: DepositResources,
    internal val bookingResources: BookingResources,
    private val velocityResources: VelocityResources,
    private val authenticationRepository: AuthenticationRepository,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val analyticsManager: AnalyticsManager,
    private val snackbarProvider: SnackbarProvider,
    private val localUserDataStorage: LocalUserDataStorage,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val bookingRepository: BookingRepository,
    private val configRepository: ConfigRepository,
    private val globalEventDispatcher: GlobalEventDispatcher,
    private val firstViewTriggerRepository: OfferFirstViewTriggerRepository,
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

    // Set only by the region observer in init. Reading it before the first region arrives throws
    // UninitializedPropertyAccessException.
    lateinit var region: CurrentRegion

    // Starts as initialParam but can be replaced later. loadOrder in init receives initialParam
    // directly.
    protected var param: Param = initialParam

    // Resolves the insurance view model from this view model's Koin scope and attaches it as a child.
    val insuranceVM: InsuranceViewModel by lazy {
        // Reuses this view model's Koin scope when it is already registered and creates it only
        // when it is not. Because the property is lazy, onAttach runs once per instance.
        val koin = GlobalContext.get()
        val scopeId = getScopeId()
        val scope = koin.scopeRegistry.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        val viewModel = scope.get<InsuranceViewModel>()
        viewModel.onAttach(this)
        viewModel
    }

    // Every booking flow starts at the LuxPlusUpgrade step.
    private val _bookingStep = MutableStateFlow<BookingStep>(BookingStep.LuxPlusUpgrade)
    val bookingStep: StateFlow<BookingStep> = _bookingStep

    // Defaults to three steps until changed.
    private val _totalBookingSteps = MutableStateFlow(3)
    private val totalBookingSteps: StateFlow<Int> = _totalBookingSteps


    private val _order = MutableStateFlow<OrderModel?>(null)
    private val order = _order.asStateFlow()

    private val _orderError = MutableStateFlow(false)
    private val orderError = _orderError.asStateFlow()

    private val _dialogState = MutableStateFlow(BookingDialogState.HIDDEN)
    private val dialogState: StateFlow<BookingDialogState> = _dialogState

    private val _dialogContent = MutableStateFlow(BookingDialogContent.EMPTY)
    private val dialogContent: StateFlow<BookingDialogContent> = _dialogContent

    private val _loyaltyUiModel = MutableStateFlow<LoyaltyBookingUiModel?>(null)
    private val loyaltyUiModel = _loyaltyUiModel.asStateFlow()

    // param.offerId is read only on first access, so later changes to param do not change which
    // offer this returns.
    private val offer by lazy { offerHolder.get(param.offerId) }

    // Arguments are positional, so their order must match BookingUiModel's constructor.
    private val uiModel = MutableStateFlow(
        BookingUiModel(
            false, null, null, null, null, null, null, null, "", "",
            false, true, false, false, null, "", null, null, null, "",
            "", null, null, null, false, null, null, null, "", null,
            true, true, true
        )
    )

    // Holds false until it has a subscriber. It stops tracking the UI model when the last
    // subscriber leaves.
    private val isDepositPaymentSelected =
        uiModel.asStateFlow()
            .map { it.creditCardState.isDepositSelected }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    private val _addPromoCodeButton = MutableStateFlow<UIButton<Unit>?>(null)
    private val addPromoCodeButton = _addPromoCodeButton.asStateFlow()

    private val _removePromoCodeButton = MutableStateFlow<UIButton<Unit>?>(null)
    private val removePromoCodeButton = _removePromoCodeButton.asStateFlow()

    private val _addGiftCardButton = MutableStateFlow<UIButton<Unit>?>(null)
    private val addGiftCardButton = _addGiftCardButton.asStateFlow()

    private val _removeGiftCardButton = MutableStateFlow<UIButton<Unit>?>(null)
    private val removeGiftCardButton = _removeGiftCardButton.asStateFlow()

    private val _selectedRoomOption = MutableLiveData<RoomOption?>()
    private val selectedRoomOption: LiveData<RoomOption?> = _selectedRoomOption

    internal val _bookingResult = MutableLiveData<BookingResultUiModel>()
    private val bookingResult: LiveData<BookingResultUiModel> = _bookingResult

    private val _paymentIntent = MutableStateFlow<PaymentIntent?>(null)
    private val paymentIntent = _paymentIntent.asStateFlow()

    private val _specialRequest = MutableLiveData<Map<String, String>>(emptyMap())
    private val specialRequest: LiveData<Map<String, String>> = _specialRequest

    private val _linkedPartnership = MutableStateFlow<PartnershipEarn?>(null)
    private val linkedPartnership = _linkedPartnership.asStateFlow()

    internal val paymentIsTooLong = MutableStateFlow(false)

    val paymentDetails: StateFlow<Resource<PaymentDetails, String>> = paymentMethodProcessor.paymentDetails

    val metadata: StateFlow<Metadata> = metadataRepository.metadata

    // Starts at 0.0, which the refresh collector in init ignores.
    private val _appliedVelocityAmount = MutableStateFlow(0.0)
    open val appliedVelocityAmount: StateFlow<Double> = _appliedVelocityAmount.asStateFlow()

    private val bookingData = BookingData()

    private val isOfferSaved: StateFlow<Boolean>

    init {
        observeCurrentRegionChange(metadataRepository) { newRegion ->
            region = newRegion
            // Currency follows the region, so each region change also updates the currency.
            currency = newRegion.currency
        }

        // drop(1) skips the login state already current when this view model starts, and comparing
        // only access tokens means just a new token counts as a change.
        viewModelScope.launch {
            authenticationRepository.loginStatus
                .drop(1)
                .distinctUntilChanged { old, new ->
                    old?.accessToken == new?.accessToken
                }
                .collect {
                    // Only transitions into a logged-in state reload anything; logouts and token
                    // changes that end logged out are ignored.
                    if (it?.loginStatus?.isLoggedIn() == true) {
                        onLoggedIn()
                    }
                }
        }

        // Runs for every payment details emission with data, including the initial one, but
        // without refreshing; emissions with null data are ignored.
        viewModelScope.launch {
            paymentMethodProcessor.paymentDetails
                .collectLatest { paymentDetail ->
                    paymentDetail.data?.let { paymentDetails ->
                        onPaymentDetailsChanged(shouldRefresh = false)
                        updateUIWithPaymentDetails(paymentDetails)
                    }
                }
        }

        // Skips the first distinct value, so the payment details present at start do not force a
        // refresh; only later changes refresh the order.
        viewModelScope.launch {
            paymentMethodProcessor.paymentDetails
                .distinctUntilChanged { old, new ->
                    old == new
                }
                .drop(1)
                .collectLatest {
                    onPaymentDetailsChanged(shouldRefresh = true)
                }
        }

        viewModelScope.launch {
            appliedVelocityAmount
                .collect {
                    // Only a positive applied amount triggers a refresh, so the initial 0.0 and a
                    // later reset to 0.0 never do.
                    if (it > 0) {
                        onPaymentDetailsChanged(shouldRefresh = true)
                    }
                }
        }

        loadOrder(initialParam)
        startOrderPollStatusJobs()

        viewModelScope.launch {
            // Every step change rebuilds the UI state. collectLatest cancels a rebuild still
            // running when the step changes again.
            bookingStep.collectLatest { _ ->
                refreshUIState()
            }
        }

        // Once insurance is chosen, an existing policy continues straight into booking; otherwise
        // the flow finishes. collectLatest drops handling of an older selection when a newer one
        // arrives.
        launch {
            insuranceVM.insuranceSelection.collectLatest { _ ->
                val hasExistingPolicy = insuranceVM.insuranceState.existingPolicy != null
                if (hasExistingPolicy) {
                    onBookClicked()
                } else {
                    finishFlow()
                }
            }
        }

        // isOfferSaved has no initializer, so it must be assigned here, at the end of init.
        isOfferSaved = tripHelper.isSaved(param.offerId)
    }

    companion object
}
