/*
 * Drives a booking screen for a BNBL or gift order. It loads availability for the offer's room and
 * package from OfferRepository and maps it into a BNBLDurationUiModel published through uiState.
 * It also tracks the chosen duration and room count. A duration-modal view model and a
 * package-selection view model are resolved lazily from one Koin scope keyed by this view model's
 * scope id; both report back through the listener interfaces, and the scope is closed in
 * onCleared. Picking a package reloads availability, confirming a duration stores it, and booking
 * navigates with a JSON param carrying the matching duration's booking token.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import android.net.Uri
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.offer.feature.availability.OfferDurationViewModel
import com.bravaren.android.jupiter.offer.feature.availability.PackageSelectionViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.BNBLDurationUiModel
import com.bravaren.android.jupiter.offer.feature.search.SearchUiModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.android.jupiter.offer.ui.mappers.DepositPaymentElementsMapper
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferDuration
import com.bravaren.core.domain.model.offer.OfferIdTitle
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.PackageOptionsResult
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomBriefInfo
import com.bravaren.core.domain.model.offer.RoomPackage
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier
import java.util.Date

/**
 * The constructor param fixes the offer, room type, initial package, room count and flow kind
 * (BnBl or GiveAsGift) for this instance. Each reload reuses those values and changes only the
 * package id.
 */
class BNBLDurationViewModel(
    private val param: NavigationDestination.BuyNowBookLater.Param,
    private val analyticsManager: AnalyticsManager,
    private val depositResources: DepositResources,
    private val luxNavController: LuxNavController,
    private val offerHolder: OfferHolder,
    private val offerRepository: OfferRepository,
    private val offerResources: OfferResources,
) : ViewModel(), OfferDurationViewModel.Listener, PackageSelectionViewModel.Listener {

    // Resolved from this view model's Koin scope and attached to it as parent
    private val packageViewModel: BNBLSelectPackageViewModel by lazy {
        val koin = GlobalContext.get()
        val scopeId = getScopeId()
        // Both lazy child view models use the same scope id, so whichever is touched first creates
        // the scope and the other reuses it.
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        scope.get<BNBLSelectPackageViewModel>().also { it.onAttach(this) }
    }

    /**
     * Starts as loading and is set back to loading at the start of every getAvailability call. It
     * then holds a success or error result until the next reload.
     */
    private val _uiState =
        MutableStateFlow<Resource<BNBLDurationUiModel, String>>(Resource.loading())
    val uiState: StateFlow<Resource<BNBLDurationUiModel, String>> = _uiState

    /**
     * A null value means no duration is chosen yet; onBookNowClicked then raises the error flag
     * instead of navigating.
     */
    val selectedDuration = mutableStateOf<Int?>(null)
    /**
     * Stays null until an availability result reports hasLuxPlusPricing. A later load without that
     * flag does not reset it.
     */
    override val showLuxPlusPricing = mutableStateOf<Boolean?>(null)
    /**
     * Set to true by onBookNowClicked when no duration is chosen, and set back to false when a
     * duration is confirmed in the modal.
     */
    private val _showError = MutableLiveData(false)
    val showError: MutableLiveData<Boolean> = _showError

    // Resolved from this view model's Koin scope and attached to it as parent
    private val durationViewModel: OfferDurationViewModel by lazy {
        val koin = GlobalContext.get()
        val scopeId = getScopeId()
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        scope.get<OfferDurationViewModel>().also { it.onAttach(this) }
    }

    /**
     * Seeded from param.roomCount in init. It multiplies the prices shown in the nights modal and
     * is sent as numberOfPackages when booking.
     */
    val roomsNumber = mutableIntStateOf(1)

    override val numberOfRooms: Int
        get() = roomsNumber.intValue

    override val region: CurrentRegion
        get() = offerResources.region

    /**
     * Read once at construction; it is false when the holder has no current offer.
     */
    override val isSupportLinkEnabled: Boolean =
        offerHolder.getOrNull()?.isSupportLinkEnabled == true

    /**
     * Assigned by setOrderType, which getAvailability calls from init, so it is set before any
     * listener callback can read it.
     */
    override lateinit var orderType: CreateOrderRequest.OrderType
        private set

    /**
     * Derived from the current uiState, so it is null while loading or after an error.
     */
    override val preselectedPackageId: String?
        get() = uiState.value.data?.bnblAvailability?.packageOption?.id

    /**
     * Built from currentOffer, which getAvailability assigns. Reading this before init has run
     * would throw because currentOffer is lateinit.
     */
    override val offer: OfferIdType
        get() = with(currentOffer) { OfferIdType(id, name, type, null) }

    override var propertySubCategory: PropertySubCategory? = null
        private set

    /**
     * This screen fixes these listener properties to null or, for occupancy, the default room
     * occupancies; nothing here changes them.
     */
    override val selectedCheckInDate: Date? = null

    override val selectedCheckOutDate: Date? = null

    override val selectedRoomId: String? = null

    override val selectedDateRangeDisplay: String? = null

    override var membershipContext: MembershipContext? = null
        private set

    override val levelName: String? = null

    override val selectedOccupancy: List<Occupancy> = Occupancy.defaultRoomOccupancies

    /**
     * Re-read from offerHolder by param.offerId on every getAvailability call.
     */
    private lateinit var currentOffer: CurrentOffer

    init {
        // Set before the first load so the room count is already in place when the availability
        // result arrives.
        roomsNumber.intValue = param.roomCount
        getAvailability(param.packageId)
    }

    /**
     * Back and close both just pop the screen; the editing flag is not used.
     */
    override fun onDurationBack(editing: Boolean) {
        luxNavController.navigateBack()
    }

    override fun onDurationClose(editing: Boolean) {
        luxNavController.navigateBack()
    }

    override fun onDurationConfirm(editing: Boolean) {
        // A null selection in the modal clears the stored duration rather than keeping the
        // previous one.
        val selectedModal = (durationViewModel.selected)?.duration
        selectedDuration.value = selectedModal
        _showError.value = false
        luxNavController.navigateBack()
    }

    override fun onSearchOtherHotels(dates: Boolean, abandonedPage: String) {
        viewModelScope.launch {
            // Pops two screens, with a 1 ms suspension after each, before sending the analytics
            // event and opening the calendar search.
            luxNavController.navigateBack()
            delay(1)
            luxNavController.navigateBack()
            delay(1)
            val offer = offerHolder.get(currentOffer.id)

            analyticsManager.send(
                AnalyticEvent.SEARCH_OTHER_OFFERS,
                mapOf(
                    AnalyticsParam.ITEM_ID to offer.id,
                    AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                    AnalyticsParam.ABANDONED_PAGE to "bncdl_duration",
                ),
            )

            val destination: NavigationDestination = NavigationDestination.OfferAvailability.CalendarSearch
            val searchModel = SearchUiModel(
                enableBackAction = true,
                title = offerResources.searchPerfectHotel,
                occupancies = Occupancy.defaultRoomOccupancies,
            )
            // The destination's bundle may still hold an earlier nav_model, so it is removed
            // before the new value is written. The value is the search model serialized to JSON
            // with Moshi and then URI-encoded.
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(SearchUiModel::class.java).toJson(searchModel)),
            )
            luxNavController.navigate(destination)
        }
    }

    private fun setOrderType(param: NavigationDestination.BuyNowBookLater.Param) {
        // The when covers both Param subtypes: BnBl maps to BNBL and GiveAsGift maps to Gift.
        orderType = when (param) {
            is NavigationDestination.BuyNowBookLater.Param.BnBl -> CreateOrderRequest.OrderType.BNBL
            is NavigationDestination.BuyNowBookLater.Param.GiveAsGift -> CreateOrderRequest.OrderType.Gift
        }
    }

    /** Reloads the availability for the newly selected package.
     */
    override suspend fun onPackageSelected(
        orderType: CreateOrderRequest.OrderType,
        packageId: String?,
        bookingToken: String,
        express: Boolean,
        triggerSource: String,
    ) {
        // the selected duration is cleared when the new package does not offer it
        val r = uiState.value.data?.bnblAvailability?.packageOptions?.firstOrNull { it.id == packageId }
        // If the package is not in the current options or has no durations, the stored selection
        // is kept. Otherwise the selection is cleared when the new package lacks it; for example,
        // a selected 5 is cleared when the package offers only 3 and 7. With nothing selected, 1
        // is used for the check.
        r?.durations?.let { durations ->
            val newSelectedDuration = selectedDuration.value ?: 1
            val newDurationSelectedInNewList = durations.any { duration -> duration.duration == newSelectedDuration }
            if (newDurationSelectedInNewList.not()) {
                selectedDuration.value = null
            }
        }

        // getAvailability only launches a coroutine, so the package screen is popped and the event
        // is sent before the reload finishes.
        getAvailability(packageId)

        luxNavController.navigateBack()

        analyticsManager.send(
            AnalyticEvent.BNBL_CHANGE_PACKAGE,
            mapOf(
                AnalyticsParam.BNBL_TYPE to AnalyticsParam.BnblType.fromOrderType(this.orderType),
                AnalyticsParam.ITEM_ID to offer.id,
            ),
        )
    }

    private fun getAvailability(packageId: String?) {
        // Subcategory, membership context, current offer and order type are all re-derived from
        // the constructor param on each call, so a reload changes only the package.
        propertySubCategory = param.propertySubCategory
        membershipContext = param.membershipContext

        currentOffer = offerHolder.get(param.offerId)

        setOrderType(param)

        _uiState.value = Resource.loading()

        viewModelScope.launch {
            val bnblOffer = offerRepository.getBNBLAvailability(
                offerId = param.offerId,
                roomTypeId = param.roomTypeId,
                packageId = packageId,
                isGift = param is NavigationDestination.BuyNowBookLater.Param.GiveAsGift,
            )
            // The repository's status is mapped directly. Only SUCCESS with non-null data builds a
            // UI model; SUCCESS with null data becomes an error with null error data.
            _uiState.value = when (bnblOffer.status) {
                ResourceStatus.LOADING -> Resource.loading()
                ResourceStatus.ERROR -> Resource.error(bnblOffer.errorData)
                ResourceStatus.SUCCESS -> {
                    val data = bnblOffer.data
                    if (data != null) {
                        if (data.hasLuxPlusPricing) {
                            // Get cta settings from offerHolder.
                            showLuxPlusPricing.value = offerHolder.get(offer.id).luxPlus ?: true
                        }

                        val mapper = DepositPaymentElementsMapper(depositResources)

                        // The deposit label is built only when the result has deposit details,
                        // priced in the region's currency.
                        val depositElements = data.depositDetails?.let {
                            mapper.mapToLabelUiModel(
                                data = it,
                                showDepositRate = true,
                                withSuffix = true,
                                allowSpecificOverlay = true,
                                currency = region.currency,
                            )
                        }

                        val bookBy = data.schedule.bookBy
                        val travelBy = data.schedule.travelBy

                        Resource.success(
                            BNBLDurationUiModel(
                                title = if (param is NavigationDestination.BuyNowBookLater.Param.BnBl) {
                                    offerResources.bnblPageTitle
                                } else {
                                    offerResources.giveAsGiftPageTitle
                                },
                                description = when (param) {
                                    is NavigationDestination.BuyNowBookLater.Param.BnBl -> {
                                        offerResources.bnblPageDescription
                                    }

                                    is NavigationDestination.BuyNowBookLater.Param.GiveAsGift -> {
                                        // The gift description shows bookBy and travelBy directly,
                                        // even when either is null.
                                        offerResources.giveAsGiftPageDescription(
                                            offerStartDate = data.schedule.bookBy,
                                            offerEndDate = data.schedule.travelBy,
                                        )
                                    }
                                },
                                travelBy = if (bookBy == null ||
                                    travelBy == null
                                ) {
                                    null
                                } else {
                                    // A travel-by line appears only for the BnBl flow and only
                                    // when both bookBy and travelBy are present; in every other
                                    // case it is null.
                                    when (param) {
                                        is NavigationDestination.BuyNowBookLater.Param.BnBl -> {
                                            offerResources.travelByBnBl(
                                                bookBy,
                                                travelBy,
                                            )
                                        }

                                        is NavigationDestination.BuyNowBookLater.Param.GiveAsGift -> null
                                    }
                                },
                                bnblAvailability = data,
                                depositLabelUiModel = depositElements,
                                isUltraLux = propertySubCategory?.isUltraLux == true,
                                isLuxPlusCta = membershipContext.isLuxPlusCta,
                            ),
                        )
                    } else {
                        Resource.error(null)
                    }
                }
            }

            // A duration is preselected only when none is chosen yet. The param's duration takes
            // priority; otherwise a list with exactly one entry is auto-selected, for example
            // durations [4] selects 4.
            if (selectedDuration.value == null) {
                if (param.duration != null) {
                    selectedDuration.value = param.duration
                } else if (bnblOffer.data?.durations?.size == 1) {
                    // Preselect the only available duration
                    selectedDuration.value = bnblOffer.data?.durations?.firstOrNull()?.duration
                }
            }

            // The package view model is re-initialised and BNBL_DURATION is sent only when the
            // load produced data. This includes reloads after a package change, while error
            // results skip both.
            _uiState.value.data?.let { data ->
                val packageOptions = data.bnblAvailability.packageOptions
                if (packageOptions != null) {
                    initPackageViewModel(
                        packageOptions,
                        offerId = offer.id,
                        offerTitle = offer.name,
                        roomId = data.bnblAvailability.roomType.id,
                        roomTitle = data.bnblAvailability.roomType.name,
                        roomSubtitle = data.bnblAvailability.roomType.roomSize,
                    )
                }

                analyticsManager.send(
                    AnalyticEvent.BNBL_DURATION,
                    currentOffer.analytics + mapOf(
                        AnalyticsParam.BNBL_TYPE to AnalyticsParam.BnblType.fromOrderType(orderType),
                        AnalyticsParam.BNBL_TRIGGER to param.analyticsTrigger,
                    ),
                )
            }
        }
    }

    /**
     * Wraps the options with the offer and room in a PackageOptionsResult, leaving its first field
     * and the room's last field null.
     */
    private fun initPackageViewModel(
        packageOptions: List<RoomPackage>,
        offerId: String,
        offerTitle: String,
        roomId: String,
        roomTitle: String,
        roomSubtitle: String?,
    ) {
        packageViewModel.init(
            PackageOptionsResult(
                null,
                OfferIdTitle(offerId, offerTitle),
                RoomBriefInfo(
                    roomId,
                    roomTitle,
                    roomSubtitle,
                    null,
                ),
                packageOptions,
            ),
        )
    }

    /**
     * Changing the room count does not touch uiState; it takes effect the next time the nights
     * modal is opened and when booking.
     */
    fun onPlusRoom() {
        roomsNumber.intValue++
    }

    fun onMinusRoom() {
        roomsNumber.intValue--
    }

    fun onSelectNightsClicked() {
        val durationModels = uiState.value.data?.bnblAvailability
            ?.durations
            ?.map { duration ->
                duration.copy(price = duration.price.copy(inclusive = duration.price.inclusive * roomsNumber.intValue, exclusive = duration.price.exclusive * roomsNumber.intValue))
            }
            ?.map { duration ->
                OfferDuration(
                    duration = duration.duration,
                    price = duration.price,
                    priceSummary = duration.priceSummary,
                    hasBonusInclusions = duration.hasBonusInclusions,
                    displayInclusivePrice = duration.displayInclusivePrice,
                    hasPromotions = duration.hasPromotions,
                )
            }
            .orEmpty()
        // An empty list is passed when no availability is loaded, and 0 is passed as the current
        // selection when none is chosen.
        durationViewModel.load(durationModels, selectedDuration.value ?: 0)
        durationViewModel.openModal()
    }

    fun onSelectPackageClicked() {
        uiState.value.data?.let { data ->
            val packageOptions = data.bnblAvailability.packageOptions
            if (packageOptions != null) {
                val duration = selectedDuration.value ?: 1
                // Each package is repriced with its priceSummary for the chosen duration, or
                // duration 1 if none is chosen. If the package lacks that duration, its own price
                // is kept; for example, with 5 selected, a package offering only 3 keeps its own
                // price.
                val packageOptionUpdated = packageOptions.map { packageOption ->
                    val matchingDurationPrice = packageOption.durations?.firstOrNull { it.duration == duration }?.priceSummary
                    packageOption.copy(price = matchingDurationPrice ?: packageOption.price)
                }
                initPackageViewModel(
                    packageOptions = packageOptionUpdated,
                    offerId = offer.id,
                    offerTitle = offer.name,
                    roomId = data.bnblAvailability.roomType.id,
                    roomTitle = data.bnblAvailability.roomType.name,
                    roomSubtitle = data.bnblAvailability.roomType.roomSize,
                )

                // The package screen finds its view model through this scope id
                val destination: NavigationDestination = NavigationDestination.BuyNowBookLater.SelectPackage
                // The package screen receives this scope id as its nav_model so it resolves the
                // same BNBLSelectPackageViewModel that was just initialised.
                val scopeId = getScopeId()
                destination.bundle.remove("nav_model")
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId)),
                )
                luxNavController.navigate(destination)
            }
        }
    }

    fun onBookNowClicked() {
        // Booking needs a chosen duration. If it is missing, only the error flag is raised.
        if (selectedDuration.value == null) {
            _showError.value = true
        } else {
            uiState.value.data?.let {
                // If the chosen duration is not in the loaded durations, or nothing is loaded,
                // nothing happens. Otherwise that duration's booking token is sent to the booking
                // screen.
                it.bnblAvailability.durations?.firstOrNull { selectedDuration.value == it.duration }?.let { selectedDuration ->
                    val destination: NavigationDestination = NavigationDestination.BookNowBNBL.Enter
                    val navParam = NavigationDestination.BookNowBNBL.Param(
                        bookingToken = selectedDuration.bookingToken,
                        bookingTrigger = "bncdl",
                        numberOfPackages = roomsNumber.intValue,
                        offerId = currentOffer.id,
                        orderType = when (orderType) {
                            // Gift stays Gift; any other order type is sent as BNBL.
                            CreateOrderRequest.OrderType.Gift -> CreateOrderRequest.OrderType.Gift
                            else -> CreateOrderRequest.OrderType.BNBL
                        },
                    )
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi
                                .adapter(NavigationDestination.BookNowBNBL.Param::class.java)
                                .toJson(navParam),
                        ),
                    )
                    luxNavController.navigate(destination)
                }
            }
        }
    }

    /**
     * These listener callbacks are no-ops in this flow.
     */
    override fun sendAnalytics(event: AnalyticEvent, nextPage: String) {
        // nothing
    }

    override fun onPackageListBack() {
        // nothing
    }

    override fun onPackageListClose() {
        // nothing
    }

    override fun onPackageListEmpty() {
        // nothing
    }

    override fun onCleared() {
        // Closing the shared scope releases both child view models resolved from it. A new
        // instance would create a fresh scope on first use.
        GlobalContext.get().getScopeOrNull(getScopeId())?.close()
        super.onCleared()
    }
}
