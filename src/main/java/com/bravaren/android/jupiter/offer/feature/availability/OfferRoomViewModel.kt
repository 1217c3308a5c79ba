/*
 * Runs the room-picking sheet for one offer. It publishes a header model in `state` and room cards
 * in `rooms`, both built from OfferRepository calls that use the dates, occupancy and region of
 * the attached Listener plus the departure airport from metadata. There are two fetch paths:
 * loadRoomList (filter and available-rooms modes) reads availability rooms, and onSelectRoom reads
 * room summaries. Each result type has its own toRoomsUI mapping. onAttach must run first because
 * every method reads the lateinit parent. Fetch failures navigate to an error modal, and card
 * buttons report back to the Listener.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.UIPriceWarning
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.android.jupiter.offer.ui.mappers.DepositPaymentElementsMapper
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.OfferOccupancyRequest
import com.bravaren.core.domain.model.offer.OfferRoom
import com.bravaren.core.domain.model.offer.OfferRoomType
import com.bravaren.core.domain.model.offer.OfferRoomsRequest
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomSummary
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.model.price.isFlightAvailable
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.viewmodel.ChildViewModel
import java.util.Date
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId

/**
 * Child view model that keeps no search selections of its own. Every date, occupancy, region and
 * selected room is read from the parent Listener when needed, so values reflect the parent at call
 * time.
 */
class OfferRoomViewModel(
    private val analyticsManager: AnalyticsManager,
    private val depositResources: DepositResources,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val offerHolder: OfferHolder,
    private val offerRepository: OfferRepository,
    private val offerResources: OfferResources,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val priceBlockMapper: PriceBlockMapper,
    private val tagsRowMapper: OfferTagsRowMapper,
    private val userProfileRepository: UserProfileRepository
) : ViewModel(), ChildViewModel<OfferRoomViewModel.Listener> {

    /**
     * Contract the host implements. It supplies the current search selections and receives every
     * navigation and selection callback raised from the room cards and headers.
     */
    interface Listener {
        val membershipContext: MembershipContext?
        val offer: OfferIdType
        val packageVM: OfferPackageViewModel
        val propertySubCategory: PropertySubCategory?
        val region: CurrentRegion
        val roomAtCapacity: Boolean
        val selectedCheckInDate: Date?
        val selectedCheckOutDate: Date?
        val selectedDateRangeDisplay: String?
        val selectedDuration: Int
        val selectedOccupancy: List<Occupancy>
        /**
         * Read here to mark the current room's select button and to find that room in the summary
         * results; this class never assigns it.
         */
        var selectedRoom: OfferRoomType?
        val isSupportLinkEnabled: Boolean
        fun sendAnalytics(event: AnalyticEvent, nextPage: String)
        fun onRoomChangeBack()
        fun onRoomDetails(model: NavRoomDetails)
        fun onRoomListClose()
        fun onRoomSelectBack()
        fun onRoomSelected(room: OfferRoom?)
        /**
         * Called by the summary-based cards built in onSelectRoom; the OfferRoom overload above is
         * called by the availability-based cards.
         */
        fun onRoomSelected(roomTypeId: String, roomTitle: String, availableRooms: Int?)
        fun onSearchOtherHotels(dates: Boolean, abandonedPage: String)
    }

    /**
     * Header model for the sheet. It stays null until onFilterByRoom, onAvailableRooms or
     * onSelectRoom builds one, and onAttach resets it to null.
     */
    val state = mutableStateOf<RoomListUiModel?>(null)
    /**
     * Null while a fetch is running. Every fetch path clears it first, so the UI cannot show cards
     * from an earlier query.
     */
    val rooms = MutableStateFlow<List<OfferRoomUiModel>?>(null)
    /**
     * With one extra buffer slot and DROP_OLDEST, emit never suspends, and a slow collector sees
     * the newest flag rather than a backlog.
     */
    val loading = MutableSharedFlow<Boolean>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Kept only so the select-button analytics in createButtonSelect can send it as ERROR_STATE.
     * loadRoomList overwrites it on every call, so the filter path leaves it null.
     */
    private var errorState: String? = null
    /**
     * Computed on each access rather than stored, so it follows the parent's current dates and
     * guests. With dates it reads "dateDisplay, occupancyDisplay"; when selectedDateRangeDisplay
     * is null it is just the occupancy text.
     */
    private val subtitle: String
        get() {
            // Can be null when no date range is chosen yet.
            val dateDisplay = parent.selectedDateRangeDisplay
            val occupancyDisplay =
                offerResources.getOccupancyDisplay(parent.selectedOccupancy)
            return if (dateDisplay != null) {
                "$dateDisplay, $occupancyDisplay"
            } else {
                occupancyDisplay
            }
        }
    /**
     * Set only by onAttach. Any method that runs before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parent: Listener

    /**
     * Each call starts another collector on packageVM.loading in viewModelScope, and that
     * collector lives until the scope is cancelled.
     */
    override fun onAttach(parent: Listener) {
        this.parent = parent
        // Clears any header left from a previous parent so the sheet starts empty until an entry
        // method runs.
        this.state.value = null
        // Reflect the package loading state on the matching room's select button
        parent.packageVM.loading
            .onEach { (roomId, isLoading) ->
                rooms.value
                    ?.firstOrNull { it.id == roomId }
                    ?.btnSelect
                    ?.loading
                    ?.value = isLoading
            }
            .launchIn(viewModelScope)
    }

    /**
     * Filter mode. No availability context is applied, so sold-out and over-capacity rooms also
     * appear, carrying the warnings set in toRoomsUI. The "all rooms" button sends null to
     * onRoomSelected.
     */
    fun onFilterByRoom() {
        state.value = RoomListUiModel(
            onBack = parent::onRoomChangeBack,
            onClose = null,
            title = offerResources.filterByRoomTitle,
            subtitle = subtitle,
            onViewAllRooms = UIButton(
                text = offerResources.filterByRoomAll(parent.offer.isBedBank),
                onClick = { parent.onRoomSelected(null) }
            ),
            isSupportLinkEnabled = false
        )
        // With both defaults, availabilityContext is null (no filtering) and errorState becomes
        // null.
        loadRoomList()
    }

    /**
     * Available-rooms mode shows only AVAILABLE rooms. The passed errorState is stored for the
     * select-button analytics, and the "something else" action starts a date-flexible search from
     * page "available_rooms".
     */
    fun onAvailableRooms(errorState: String?) {
        state.value = RoomListUiModel(
            onBack = parent::onRoomChangeBack,
            onClose = null,
            title = offerResources.availableRoomsTitle,
            subtitle = subtitle,
            onSomethingElse = { parent.onSearchOtherHotels(true, "available_rooms") },
            isSupportLinkEnabled = parent.isSupportLinkEnabled
        )
        // Passes the error state on so loadRoomList can store it before fetching.
        loadRoomList(AvailabilityContext.AVAILABLE, errorState)
    }

    /**
     * Builds an OfferRoomsRequest from the parent's selections and fetches in viewModelScope. It
     * then either filters and maps the rooms into `rooms` or navigates to the error modal. The
     * header must already be set, because the subheading is written into the current state.
     */
    private fun loadRoomList(
        availabilityContext: AvailabilityContext? = null,
        errorState: String? = null
    ) {
        // Stored before the coroutine starts, so a select click during loading already sees the
        // new value.
        this.errorState = errorState
        // Marks the list as loading until the fetch result arrives.
        rooms.value = null
        viewModelScope.launch {
            // A selectedDuration of 0 is sent as null rather than 0. Each Occupancy is copied
            // field by field into an OfferOccupancyRequest.
            val resource = offerRepository
                .getAvailabilityRooms(
                    offerId = parent.offer.id,
                    request = OfferRoomsRequest(
                        region = parent.region.code,
                        duration = parent.selectedDuration.takeIf { it != 0 },
                        checkIn = parent.selectedCheckInDate,
                        checkOut = parent.selectedCheckOutDate,
                        occupancy = parent.selectedOccupancy.map {
                            // Only adults, children and infants are carried into the request.
                            OfferOccupancyRequest(
                                adults = it.adults,
                                children = it.children,
                                infants = it.infants,
                            )
                        },
                        flightOrigin = metadataRepository.departureAirport.value?.code
                    )
                )
            // A null data field is taken as failure, whatever else the resource holds.
            val rooms = resource.data
            if (rooms != null) {
                // Keeps only rooms whose context equals the requested one. For example, if 5 rooms
                // come back and 3 are AVAILABLE, the available-rooms mode shows 3.
                val filteredRooms = if (availabilityContext != null) {
                    rooms.filter {
                        it.context == availabilityContext
                    }
                } else {
                    rooms
                }
                // Used by toRoomsUI to render the current room's button as selected and disabled.
                val selectedRoomId = parent.selectedRoom?.id
                val roomsUI = filteredRooms.toRoomsUI(selectedRoomId)
                // The count comes after filtering, so it matches the cards shown. If state is
                // null, the safe call skips the subheading.
                state.value?.subheading = offerResources.selectRoomSubheading(roomsUI.size)
                // The outer property is qualified because the local `rooms` above shadows it.
                this@OfferRoomViewModel.rooms.value = roomsUI
            } else {
                // The destination's bundle is reused across navigations. The old nav_model is
                // removed first so a stale payload is not passed on when errorData is null.
                // errorData is turned into a JSON string with the Moshi adapter and then
                // Uri-encoded.
                val destination = NavigationDestination.OfferAvailability.ErrorModal
                val errorData = resource.errorData
                destination.bundle.remove("nav_model")
                if (errorData != null) {
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(errorData))
                    )
                }
                luxNavController.navigate(destination)
            }
        }
    }

    /**
     * Summary path for a fixed date range, and it returns the launched Job. The outcome depends on
     * the selected room: if it is still in the summary, the package choice follows directly; if no
     * rooms are returned, onSoldOut runs; otherwise the select-room list is shown and navigated
     * to.
     */
    fun onSelectRoom(onSoldOut: () -> Unit) = viewModelScope.launch {
        val checkinDate = parent.selectedCheckInDate
        val checkoutDate = parent.selectedCheckOutDate
        // Without both dates it returns before touching loading or rooms, so no spinner is shown.
        if (checkinDate == null || checkoutDate == null) return@launch
        // Raised before the fetch and lowered only at the end, after the navigation transition.
        loading.emit(true)
        // Clears the old cards so the select-room screen does not show them while loading.
        rooms.value = null
        val resource = offerRepository
            .getRoomsSummary(
                offerId = parent.offer.id,
                checkIn = checkinDate.formatCosmosDateTime(),
                checkOut = checkoutDate.formatCosmosDateTime(),
                occupancy = parent.selectedOccupancy,
                regionCode = parent.region.code,
                departureAirport = metadataRepository.departureAirport.value
            )
        val roomSummaryResult = resource.data
        if (roomSummaryResult != null) {
            // Matches the previously selected room type by id among the returned summaries.
            val roomSelected = roomSummaryResult.rooms.firstOrNull { it.id == parent.selectedRoom?.id }
            // The selected room is still offered for these dates, so the flow goes to package
            // selection with no room list shown.
            if (roomSelected != null) {
                parent.packageVM.onSelectPackage(
                    event = AnalyticEvent.CHOOSE_DATES,
                    roomTypeId = roomSelected.id,
                    roomTitle = roomSelected.title
                )
            } else if (roomSummaryResult.rooms.isEmpty()) {
                // Called only when the summary has no rooms at all.
                onSoldOut()
            } else {
                // Other rooms are offered but not the selected one. The sold-out banner and the
                // "something else" action are built only when a room was selected; without one,
                // both stay null and only the plain list is shown.
                state.value = RoomListUiModel(
                    onBack = parent::onRoomSelectBack,
                    onClose = ::onClose,
                    title = parent.offer.name,
                    subtitle = subtitle,
                    soldOut = parent.selectedRoom?.let {
                        RoomListUiModel.SoldOutUiModel(
                            message = offerResources.selectRoomBedbankSoldOut(it.name),
                            link = LinkUiModel(
                                text = offerResources.selectRoomBedbankSoldOutLink,
                                onClick = parent::onRoomSelectBack
                            )
                        )
                    },
                    heading = offerResources.selectRoomHeading,
                    subheading = offerResources.selectRoomSubheading(roomSummaryResult.rooms.size),
                    onSomethingElse = parent.selectedRoom?.let {
                        { parent.onSearchOtherHotels(true, "select_room") }
                    },
                    isSupportLinkEnabled = parent.isSupportLinkEnabled
                )
                // The summary cards replace `rooms` after the header is set, so the count in
                // subheading matches the list.
                rooms.value = roomSummaryResult.rooms.toRoomsUI()
                parent.sendAnalytics(AnalyticEvent.CHOOSE_DATES, "select_room")
                val destination = NavigationDestination.OfferAvailability.SelectRoom
                // The parent's Koin scope id is serialized into nav_model, using the same
                // bundle-reset pattern as the error path, so the destination can reach the same
                // scope.
                val scopeId = parent.getScopeId()
                destination.bundle.remove("nav_model")
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
                )
                // Navigates only after state and rooms are populated.
                luxNavController.navigate(destination)
            }
        } else {
            val destination = NavigationDestination.OfferAvailability.ErrorModal
            val errorData = resource.errorData
            destination.bundle.remove("nav_model")
            if (errorData != null) {
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(errorData))
                )
            }
            luxNavController.navigate(destination)
        }
        // Keeps the loading flag true until the navigation transition has finished, for every
        // branch that reaches here.
        waitForTransition()
        loading.emit(false)
    }

    /**
     * Maps availability rooms to cards. Price, warning and select state depend on each room's
     * context and on selectedRoomId.
     */
    private fun List<OfferRoom>.toRoomsUI(selectedRoomId: String?) = map { room ->
        OfferRoomUiModel(
            id = room.id,
            name = room.title,
            media = room.images.map {
                MediaUiModel(
                    id = it.id
                )
            },
            description = room.description,
            tags = room.tags?.let {
                tagsRowMapper.mapToUiModel(
                    data = it
                )
            },
            cancellationPolicy = room.cancellationPolicy,
            depositDetailsLabel = room.depositDetails?.let {
                DepositPaymentElementsMapper(depositResources).mapToLabelUiModel(
                    data = it,
                    showDepositRate = true,
                    withSuffix = false,
                    allowSpecificOverlay = false,
                    currency = parent.region.currency
                )
            },
            priceSummary = when (val context = room.context) {
                // A price block is built only for AVAILABLE rooms whose price has a non-null
                // priceSingle; every other context gets no price.
                AvailabilityContext.AVAILABLE ->
                    room.price.takeIf { it?.priceSingle != null }?.let {
                        // The membership flag is read from the user profile's current value at
                        // mapping time.
                        priceBlockMapper.mapToUiModel(
                            data = PriceBlockMapper.Data(
                                offerId = parent.offer.id,
                                offerType = parent.offer.type,
                                type = PriceBlockMapper.Data.Type.Single,
                                price = it,
                                packageWithPrice = room.packageWithPrice,
                                currency = parent.region.currency,
                                availabilityContext = context,
                                isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                                isFromOfferPage = false,
                                membershipContext = room.membershipContext
                            )
                        )
                    }
                else -> null
            },
            priceWarning = when (room.context) {
                // Sold-out and over-capacity rooms get a warning instead of a price; other
                // contexts get neither.
                AvailabilityContext.SOLD_OUT -> UIPriceWarning(
                    offerResources.filterByRoomSoldOut(parent.offer.isBedBank)
                )
                AvailabilityContext.MAX_GUEST_EXCEEDED -> UIPriceWarning(
                    offerResources.filterByRoomMaxCapacity
                )
                else -> null
            },
            btnDetails = UIButton(
                text = offerResources.buttonRoomDetails,
                onClick = {
                    parent.onRoomDetails(room.toDetailsUI())
                }
            ),
            btnSelect = createButtonSelect(
                selectedRoomId = selectedRoomId,
                model = this@OfferRoomViewModel,
                room = room
            ),
            flightPackage = if (room.packageWithPrice.isFlightAvailable()) {
                // Shown only when the package has a flight. Price and guests may still be null if
                // the package fields are missing.
                FlightLabelUiModel(
                    price = room.packageWithPrice?.price?.priceSingle?.price,
                    guests = room.packageWithPrice?.guestLabel,
                    currency = parent.region.currency
                )
            } else {
                null
            },
            btnATOL = if (room.packageWithPrice?.shouldShowATOL() == true) {
                // The button has empty text, and its click only sends the ATOL overlay analytics
                // with trigger "select_room".
                UIButton(
                    text = "",
                    onClick = {
                        analyticsManager.send(
                            AnalyticEvent.OPEN_ATOL_OVERLAY, mapOf(
                                AnalyticsParam.ATOL_OVERLAY_TRIGGER to "select_room",
                                AnalyticsParam.ITEM_TYPE to parent.offer.type.toAnalytics()
                            )
                        )
                    }
                )
            } else {
                null
            },
            offerType = parent.offer.type,
            availableRoomsTagRowUiModel = room.availableRooms?.let { tagsRowMapper.availableRooms(it) },
            membershipContext = room.membershipContext,
            isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember()
        )
    }

    /**
     * Builds the select button for one availability card. Callers pass this view model as model,
     * so the button reads its resources, parent and state through it.
     */
    private fun createButtonSelect(
        selectedRoomId: String?,
        model: OfferRoomViewModel,
        room: OfferRoom,
    ): UIButton<Unit> {
        // The currently selected room shows buttonSelected and is disabled. For example, with
        // selectedRoomId "A", room "A" is disabled and room "B" shows buttonSelectRoom.
        return UIButton(
            text = if (selectedRoomId == room.id) {
                model.offerResources.buttonSelected
            } else {
                model.offerResources.buttonSelectRoom
            },
            enabled = selectedRoomId != room.id,
            colorScheme = (
                Button.buttonColorScheme(
                    isUltraLux = model.parent.propertySubCategory?.isUltraLux == true,
                    isLuxPlus = model.parent.membershipContext.isLuxPlusCta
                )
            ),
            onClick = {
                if (model.state.value?.title == model.offerResources.availableRoomsTitle) {
                    // Sent only when the current header title equals availableRoomsTitle, which is
                    // how available-rooms mode is recognised. The offer's analytics params are
                    // merged with the stored errorState.
                    model.analyticsManager.send(
                        event = AnalyticEvent.CA_CHANGE_ROOM_AVAILABLE_ROOMS,
                        params = model.offerHolder.get(model.parent.offer.id).analytics(
                            trigger = model.offerTriggerHolder.get()
                        ) + mapOf(
                            AnalyticsParam.ERROR_STATE to model.errorState
                        )
                    )
                }
                model.parent.onRoomSelected(room)
            }
        )
    }

    /**
     * Maps room summaries to cards. Every card is priced as AVAILABLE, carries no warning and has
     * an always-enabled select button that reports the room id, title and available count.
     */
    private fun List<RoomSummary>.toRoomsUI() = map { room ->
        val isRoomPriceRanges = false
        OfferRoomUiModel(
            id = room.id,
            name = room.title,
            media = room.images.map {
                MediaUiModel(
                    id = it.id
                )
            },
            description = room.description,
            tags = room.tags?.let {
                tagsRowMapper.mapToUiModel(
                    data = it
                )
            },
            cancellationPolicy = room.cancellationPolicy,
            depositDetailsLabel = room.depositDetails?.let {
                // Same deposit label as the availability list, except withSuffix is true here.
                DepositPaymentElementsMapper(depositResources).mapToLabelUiModel(
                    data = it,
                    showDepositRate = true,
                    withSuffix = true,
                    allowSpecificOverlay = false,
                    currency = parent.region.currency
                )
            },
            priceSummary = priceBlockMapper.mapToUiModel(
                data = PriceBlockMapper.Data(
                    offerId = parent.offer.id,
                    offerType = parent.offer.type,
                    type = PriceBlockMapper.Data.Type.Single,
                    price = room.price,
                    packageWithPrice = room.packageWithPrice,
                    currency = parent.region.currency,
                    availabilityContext = AvailabilityContext.AVAILABLE,
                    isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                    isFromOfferPage = false,
                    membershipContext = room.membershipContext
                )
            ),
            priceWarning = null,
            btnDetails = UIButton(
                text = offerResources.buttonRoomDetails,
                onClick = { parent.onRoomDetails(room.toDetailsUI()) },
            ),
            btnSelect = UIButton(
                text = offerResources.buttonSelectRoom,
                onClick = {
                    parent.onRoomSelected(
                        roomTypeId = room.id,
                        roomTitle = room.title,
                        availableRooms = room.availableRooms
                    )
                },
                colorScheme = (
                    Button.buttonColorScheme(
                        isUltraLux = parent.propertySubCategory?.isUltraLux == true,
                        isLuxPlus = parent.membershipContext.isLuxPlusCta
                    )
                ),
            ),
            flightPackage = if (room.packageWithPrice.isFlightAvailable()) {
                FlightLabelUiModel(
                    price = room.packageWithPrice?.price?.priceSingle?.price,
                    guests = room.packageWithPrice?.guestLabel,
                    currency = parent.region.currency
                )
            } else {
                null
            },
            btnATOL = if (room.packageWithPrice?.shouldShowATOL() == true) {
                UIButton(
                    text = "",
                    onClick = {
                        analyticsManager.send(
                            AnalyticEvent.OPEN_ATOL_OVERLAY, mapOf(
                                AnalyticsParam.ATOL_OVERLAY_TRIGGER to "select_room",
                                AnalyticsParam.ITEM_TYPE to parent.offer.type.toAnalytics()
                            )
                        )
                    }
                )
            } else {
                null
            },
            offerType = parent.offer.type,
            availableRoomsTagRowUiModel = room.availableRooms?.let { tagsRowMapper.availableRooms(it) },
            membershipContext = room.membershipContext,
            isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember()
        )
    }

    /**
     * A null details text becomes an empty string.
     */
    private fun OfferRoom.toDetailsUI() =
        NavRoomDetails(
            id = id,
            name = title,
            details = details ?: "",
            images = images.map { MediaUiModel(it.id) },
            availableRooms = availableRooms
        )

    /**
     * The details text is passed through directly.
     */
    private fun RoomSummary.toDetailsUI() =
        NavRoomDetails(
            id = id,
            name = title,
            details = details,
            images = images.map { MediaUiModel(it.id) },
            availableRooms = availableRooms
        )

    /**
     * Used only as the onClose of the select-room header built in onSelectRoom.
     */
    private fun onClose() {
        parent.onRoomListClose()
    }

}
