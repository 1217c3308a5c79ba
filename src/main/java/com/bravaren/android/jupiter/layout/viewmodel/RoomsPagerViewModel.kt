/*
 * Loads the room details of one offer and turns them into pageable room UI models, along with the
 * starting page, the date and occupancy chip texts and a one-time swipe hint. A caller passes a
 * RoomsModel to set(), which starts refresh(). refresh() waits for metadata, calls the repository,
 * maps each room and its packages to UI models, may show a success snackbar and then updates the
 * chips. A change of region or departure airport, seen in init, also re-runs refresh(). The class
 * is the listener for two child view models taken from a Koin scope: selecting a room opens
 * package selection, and choosing a package starts booking with this model's dates, occupancy and
 * selected room.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import android.net.Uri
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.model.RoomDetailsPromotionUiModel
import com.bravaren.android.jupiter.layout.model.RoomDetailsUiModel
import com.bravaren.android.jupiter.layout.model.RoomPackageUiModel
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.SwipingHintBottomSheetContent
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages.PackagesListUiModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferPackageViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferUpgradeViewModel
import com.bravaren.android.jupiter.offer.feature.availability.PackageSelectionViewModel
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomCapacity
import com.bravaren.core.domain.model.offer.RoomDetails
import com.bravaren.core.domain.model.offer.RoomOccupants
import com.bravaren.core.domain.model.offer.RoomPackage
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.RoomsDetailsRepository
import com.bravaren.core.domain.utils.formatCheckInDate
import com.bravaren.core.domain.utils.formatCheckOutDate
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.components.SnackbarPreference
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.SearchResources
import com.bravaren.core.ui.utils.observeCurrentRegionAndDepartureAirportChange
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier

/**
 * Most of the overridden members read from the RoomsModel held in _model, so set() must have been
 * called before a child view model uses them.
 */
class RoomsPagerViewModel(
    private val analyticsManager: AnalyticsManager,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val offerHolder: OfferHolder,
    private val offerResources: OfferResources,
    private val repository: RoomsDetailsRepository,
    private val resources: SearchResources,
    private val localUserDataStorage: LocalUserDataStorage,
    private val snackbarPreference: SnackbarPreference,
    private val snackbarProvider: SnackbarProvider,
    private val offerTagsRowMapper: OfferTagsRowMapper,
) : ViewModel(),
    OfferUpgradeViewModel.Listener,
    PackageSelectionViewModel.Listener {

    /**
     * Holds the inputs for one load; refresh() reads its fields, and the chip handlers also need
     * its search parameters.
     */
    data class RoomsModel(
        val offerId: String,
        val offerName: String,
        val offerType: HotelType,
        val propertySubCategory: PropertySubCategory?,
        val membershipContext: MembershipContext?,
        val searchParameters: OfferDetailsSpec.SearchParameters?,
        val startingRoomId: String
    ) {
        /**
         * True only when both check-in and check-out exist. It is passed to
         * snackbarPreference.shouldShow and decides whether the dates sentence is added to the
         * snackbar.
         */
        val knownDates = searchParameters?.checkIn != null && searchParameters.checkOut != null
    }

    // child view models are resolved from a Koin scope bound to this view model
    private val offerPackageViewModel: OfferPackageViewModel by lazy {
        val koin = GlobalContext.get()
        val scopeId = this@RoomsPagerViewModel.getScopeId()
        // Both child lazies use the same scope ID, so whichever runs first creates the scope and
        // the other finds it through getScopeOrNull.
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        scope.get<OfferPackageViewModel>().apply {
            onAttach(this@RoomsPagerViewModel)
        }
    }
    /**
     * Made on first use, when a package is selected. It shares the Koin scope with
     * offerPackageViewModel and is attached to this view model in the same way.
     */
    private val upgradeViewModel: OfferUpgradeViewModel by lazy {
        val koin = GlobalContext.get()
        val scopeId = this@RoomsPagerViewModel.getScopeId()
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        scope.get<OfferUpgradeViewModel>().apply {
            onAttach(this@RoomsPagerViewModel)
        }
    }

    /**
     * Starts as null when metadata has not loaded yet; init sends each later region change into
     * it.
     */
    private val _currentRegion = MutableStateFlow(metadataRepository.metadata.value?.currentRegion)
    val currentRegion: StateFlow<CurrentRegion?> = _currentRegion.asStateFlow()

    /**
     * Always a state holding null.
     */
    override val showLuxPlusPricing: State<Boolean?> = derivedStateOf { null }

    override val orderType = CreateOrderRequest.OrderType.Standard

    /**
     * The listener hook here does nothing.
     */
    override fun sendAnalytics(
        event: AnalyticEvent,
        nextPage: String
    ) {
        // do nothing
    }

    /**
     * Throws a NullPointerException through !! if set() has never been called. Capacity is filled
     * with Int.MAX_VALUE and Int.MIN_VALUE bounds and an empty combinations list.
     */
    override val offer: OfferIdType
        get() = _model.value!!.let { model ->
            OfferIdType(
                id = model.offerId,
                name = model.offerName,
                type = model.offerType,
                capacity = RoomCapacity(
                    maxNumberOfGuests = Int.MAX_VALUE,
                    adults = RoomOccupants(Int.MAX_VALUE, Int.MIN_VALUE),
                    children = RoomOccupants(Int.MAX_VALUE, Int.MIN_VALUE),
                    infants = RoomOccupants(Int.MAX_VALUE, Int.MIN_VALUE),
                    combinations = emptyList()
                )
            )
        }

    override fun onPackageListClose() {
        // do nothing
    }

    /**
     * Back goes back in navigation, while close and empty leave the user where they are.
     */
    override fun onPackageListBack() {
        luxNavController.navigateBack()
    }

    /**
     * Throws if metadata is still null; the same rule holds for toUi, which reads this getter.
     */
    override val region: CurrentRegion
        get() = metadataRepository.metadata.value!!.currentRegion

    override val selectedCheckInDate: Date?
        get() = _model.value?.let { it.searchParameters?.checkIn }
    override val selectedCheckOutDate: Date?
        get() = _model.value?.let { it.searchParameters?.checkOut }
    /**
     * Returns null whenever there is no check-out date. Otherwise it gives "checkIn - checkOut",
     * and a missing check-in formats as an empty string.
     */
    override val selectedDateRangeDisplay: String?
        get() {
            val checkIn = selectedCheckInDate?.let { it.formatCheckInDate() } ?: ""
            val checkOut = selectedCheckOutDate?.let { it.formatCheckOutDate() } ?: ""
            return selectedCheckOutDate?.let { "$checkIn - $checkOut" }
        }
    /**
     * Taken from the room last passed to userSwipedToRoom or userSelectedRoom.
     */
    override val selectedRoomId: String?
        get() = _selectedRoom?.roomDetails?.id
    /**
     * Uses Occupancy.defaultRoomOccupancies when there is no model or the model has no occupancy.
     */
    override val selectedOccupancy: List<Occupancy>
        get() = _model.value?.let { it.searchParameters?.occupancy }
            ?: Occupancy.defaultRoomOccupancies

    override val propertySubCategory: PropertySubCategory?
        get() = _model.value?.propertySubCategory
    override val membershipContext: MembershipContext?
        get() = _model.value?.membershipContext
    /**
     * False when offerHolder holds no offer.
     */
    override val isSupportLinkEnabled: Boolean
        get() = offerHolder.getOrNull()?.isSupportLinkEnabled ?: false

    /**
     * Hands booking to upgradeViewModel with the fixed trigger "select_room". Dates, occupancy and
     * room come from this view model's getters, not from the package list.
     */
    override suspend fun onPackageSelected(
        orderType: CreateOrderRequest.OrderType,
        packageId: String?,
        bookingToken: String,
        express: Boolean,
        triggerSource: String
    ) {
        upgradeViewModel.startBooking(
            orderType = orderType,
            bookingToken = bookingToken,
            bookingTrigger = "select_room",
            checkInDate = selectedCheckInDate,
            checkOutDate = selectedCheckOutDate,
            occupancy = selectedOccupancy,
            roomId = selectedRoomId
        )
    }

    override fun onPackageListEmpty() {
        // do nothing
    }

    /**
     * Kept so that a new refresh() can cancel a load still in flight.
     */
    private var roomsRefreshJob: Job? = null
    /**
     * Read by the package selection flow; this class only holds the value.
     */
    override var preselectedPackageId: String? = null
    private val _model = MutableStateFlow<RoomsModel?>(null)
    /**
     * Starts as loading; each refresh() sets it to loading again and then to success or error.
     */
    private val _uiState = MutableLiveData<Resource<List<RoomDetailsUiModel>, Any>>(Resource.loading())
    val uiState = _uiState as LiveData<Resource<List<RoomDetailsUiModel>, Any>>

    /**
     * RoomsModel is a data class, so an equal model causes no reload, and any field change causes
     * one.
     */
    fun set(newModel: RoomsModel) {
        if (newModel != _model.value) {
            _model.value = newModel
            refresh()
        }
    }

    /**
     * Cancelling the previous job stops an older load from overwriting the result of a newer one.
     */
    fun refresh() {
        roomsRefreshJob?.takeIf { it.isActive }?.cancel()
        _uiState.value = Resource.loading()
        roomsRefreshJob = viewModelScope.launch {
            // With no model yet, the coroutine returns and uiState stays loading until set()
            // supplies one.
            val state = _model.value ?: return@launch
            // The rooms' packages need the region (toUi reads it), so the load waits for metadata.
            metadataRepository.metadata.first { it != null }
            // A missing region or departure airport code is sent as an empty string, and missing
            // occupancy goes through orDefault.
            val detailsParameters = RoomsDetailsRepository.RoomsDetailsPayload(
                checkIn = state.searchParameters?.checkIn,
                checkOut = state.searchParameters?.checkOut,
                occupancy = state.searchParameters?.occupancy.orDefault(),
                region = metadataRepository.metadata.value?.currentRegion?.code.orEmpty(),
                flightOrigin = metadataRepository.departureAirport.value?.code.orEmpty()
            )
            // A null result becomes an error state and leaves the starting page index as it was.
            val result = repository.load(state.offerId, detailsParameters)
            val uiResource: Resource<List<RoomDetailsUiModel>, Any> = if (result == null) {
                Resource.error(null)
            } else {
                // Set before uiState gets the new rooms.
                _startingPageIndex.value = calculateStartingPageIndex(state.startingRoomId, result.rooms)
                // Example: when knownDates is true, the message is saveDataSnackSuccess, then a
                // space, then saveDataSnackDates. Otherwise it is the success text alone.
                if (snackbarPreference.shouldShow(state.knownDates)) {
                    val message = buildString {
                        append(offerResources.saveDataSnackSuccess)
                        if (state.knownDates) {
                            append(" ")
                            append(offerResources.saveDataSnackDates)
                        }
                    }

                    snackbarProvider.show(
                        message = message,
                        config = SnackbarConfig(
                            severity = SnackbarSeverity.Success,
                        )
                    )
                }
                // Each room maps through toUi, which reads region; the metadata wait above ensures
                // region is available.
                Resource.success(result.rooms.map { it.toUi() }) ?: Resource.error(null)
            }
            // The chips are rebuilt from the model after every finished load, whether it succeeded
            // or failed.
            _uiState.value = uiResource
            updateDatesChipText()
            updateOccupancyChipText()
        }
    }

    /**
     * Reads region, which throws if metadata is still null; refresh() only calls it once metadata
     * has loaded.
     */
    private fun RoomDetails.toUi(): RoomDetailsUiModel {
        // Every room's package list gets the same search parameters, region and membership data
        // from the current model.
        val packageListUiModel = PackagesListUiModel(
            packages = packageOptions?.map { it.toUi() },
            offerId = offer.id,
            offerName = offer.name,
            roomContext = context,
            roomId = id,
            searchParameters = OfferDetailsSpec.SearchParameters(
                checkIn = selectedCheckInDate,
                checkOut = selectedCheckOutDate,
                occupancy = selectedOccupancy
            ),
            contentType = offer.type,
            propertySubCategory = propertySubCategory,
            membershipContext = this@RoomsPagerViewModel.membershipContext,
            currentRegion = this@RoomsPagerViewModel.region,
            availableRoomsTagRowUiModel = availableRooms?.let { offerTagsRowMapper.availableRooms(it) },
            isSupportLinkEnabled = this@RoomsPagerViewModel.isSupportLinkEnabled
        )
        return RoomDetailsUiModel(
            roomDetails = this,
            packagesUiModel = packageListUiModel
        )
    }

    /**
     * The promotion UI model is built only when the package has a promotion; otherwise it stays
     * null.
     */
    private fun RoomPackage.toUi(): RoomPackageUiModel {
        return RoomPackageUiModel(
            roomPackage = this,
            promotionUiModel = promotion?.let {
                RoomDetailsPromotionUiModel(
                    description = offerResources.promotedOfferPackageDescription(
                        minimumStay = it.promotionPrice.minimumStay,
                        travelStart = it.travelPeriod.start,
                        travelEnd = it.travelPeriod.end,
                        periodEnd = it.periodSchedule.end
                    )
                )
            }
        )
    }

    /**
     * Example: with rooms [a, b] and roomId b the result is 1. An unknown roomId gives -1 from
     * indexOfFirst, which becomes 0, the first page.
     */
    private fun calculateStartingPageIndex(roomId: String, rooms: List<RoomDetails>): Int {
        return rooms
            .indexOfFirst { it.id == roomId }
            .coerceAtLeast(0)
    }

    private val _datesChipText = MutableLiveData<String?>(null)
    val datesChipText = _datesChipText as LiveData<String?>

    private val _occupancyChipText = MutableLiveData<String?>(null)
    val occupancyChipText = _occupancyChipText as LiveData<String?>

    /**
     * Null when the model has no occupancy, so the chip gets no text.
     */
    private fun updateOccupancyChipText() {
        _occupancyChipText.value = _model.value?.searchParameters?.occupancy?.let {
            resources.getOccupancyText(it)
        }
    }

    /**
     * Both dates are needed; if either is missing the chip text is cleared to null.
     */
    private fun updateDatesChipText() {
        if (_model.value?.searchParameters?.checkIn == null ||
            _model.value?.searchParameters?.checkOut == null
        ) {
            _datesChipText.value = null
            return
        }
        // The !! calls cannot fail here, because the check above has already returned when either
        // date is null.
        _datesChipText.value = resources.getDateRangeChipText(
            _model.value?.searchParameters?.checkIn!!,
            _model.value?.searchParameters?.checkOut!!
        )
    }

    private val _startingPageIndex = MutableLiveData<Int>(0)
    val startingPageIndex = _startingPageIndex as LiveData<Int>

    /**
     * Kotlin runs initializers in text order, so this block runs after the fields that refresh()
     * uses have been set. Each region or airport change sends out the new region and reloads the
     * rooms.
     */
    init {
        observeCurrentRegionAndDepartureAirportChange(metadataRepository) { region, _ ->
            _currentRegion.tryEmit(region)
            refresh()
        }
    }

    /**
     * Does nothing when there is no model. It throws through !! if check-in, check-out or
     * occupancy is missing, so the chip must only be reachable once these exist.
     */
    fun onOccupancyChipClick(roomId: String) {
        val state = _model.value ?: return
        viewModelScope.launch {
            val destination: NavigationDestination = NavigationDestination.OfferAvailability.Enter
            val checkIn = state.searchParameters?.checkIn!!
            val checkOut = state.searchParameters!!.checkOut!!
            val occupancy = state.searchParameters.occupancy!!
            val editOccupancy = NavigationDestination.OfferAvailability.EditOccupancy(
                offerId = state.offerId,
                roomTypeId = roomId,
                roomLevel = true,
                occupancy = occupancy,
                propertySubCategory = state.propertySubCategory,
                membershipContext = state.membershipContext,
                checkIn = checkIn,
                checkOut = checkOut,
                isSupportLinkEnabled = isSupportLinkEnabled
            )
            // the edit model travels to the destination as encoded JSON
            destination.bundle.remove("nav_model")
            // The JSON is Uri-encoded before it goes into the bundle under "nav_model", and it is
            // serialized with the controller's Moshi adapter for EditOccupancy.
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferAvailability.EditOccupancy::class.java)
                        .toJson(editOccupancy)
                )
            )
            luxNavController.navigate(destination)
        }
    }

    /**
     * Works like onOccupancyChipClick, including its preconditions on dates and occupancy, but
     * sends an EditDates model.
     */
    fun onDatesChipClick(roomId: String) {
        val state = _model.value ?: return
        viewModelScope.launch {
            val destination: NavigationDestination = NavigationDestination.OfferAvailability.Enter
            val checkIn = state.searchParameters?.checkIn!!
            val checkOut = state.searchParameters!!.checkOut!!
            val occupancy = state.searchParameters.occupancy!!
            val editDates = NavigationDestination.OfferAvailability.EditDates(
                offerId = state.offerId,
                roomTypeId = roomId,
                roomLevel = true,
                occupancy = occupancy,
                propertySubCategory = state.propertySubCategory,
                membershipContext = state.membershipContext,
                checkIn = checkIn,
                checkOut = checkOut,
                isSupportLinkEnabled = isSupportLinkEnabled
            )
            // the edit model travels to the destination as encoded JSON
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferAvailability.EditDates::class.java)
                        .toJson(editDates)
                )
            )
            luxNavController.navigate(destination)
        }
    }

    /**
     * Shown at most once. The stored flag is set as soon as the content is handed to the provider,
     * not when the user dismisses the hint.
     */
    fun showSwipeHint(provider: (BottomSheetContentHolder) -> Unit) {
        if (localUserDataStorage.hasShownRoomHint) {
            return
        }
        // The close button is hidden while the hint is shown. DisposableEffect brings it back when
        // the content leaves composition, however the sheet is closed.
        bottomSheetViewModel.hideCloseButton()
        provider(
            BottomSheetContentHolder {
                SwipingHintBottomSheetContent(
                    close = { closeSwipeHint() }
                )
                DisposableEffect(Unit) {
                    onDispose {
                        bottomSheetViewModel.showCloseButton()
                    }
                }
            }
        )
        localUserDataStorage.hasShownRoomHint = true
    }

    /**
     * Closes the sheet and shows the close button again for the next sheet content.
     */
    private fun closeSwipeHint() {
        bottomSheetViewModel.close()
        bottomSheetViewModel.showCloseButton()
    }

    /**
     * Set by both swipe and select; selectedRoomId reads it when booking starts.
     */
    private var _selectedRoom: RoomDetailsUiModel? = null

    /**
     * Records the room even when the model is null, but sends SWIPE_ROOM only when both the room
     * and the model exist.
     */
    fun userSwipedToRoom(selectedRoom: RoomDetailsUiModel?) {
        _selectedRoom = selectedRoom
        val model = _model.value

        // model can be null if user swipes before the offer has been loaded
        if (selectedRoom != null && model != null) {
            val offer = offerHolder.get(model.offerId)
            analyticsManager.send(AnalyticEvent.SWIPE_ROOM, offer.analytics)
        }
    }

    /**
     * A null room only clears the selection. A non-null room opens package selection with
     * SELECT_ROOM and no close button, and this can create offerPackageViewModel on first use.
     */
    fun userSelectedRoom(selectedRoom: RoomDetailsUiModel?) {
        _selectedRoom = selectedRoom
        if (selectedRoom != null) {
            offerPackageViewModel.onSelectPackage(
                event = AnalyticEvent.SELECT_ROOM,
                roomTypeId = selectedRoom.roomDetails.id,
                roomTitle = selectedRoom.roomDetails.title,
                showClose = false
            )
        }
    }
}
