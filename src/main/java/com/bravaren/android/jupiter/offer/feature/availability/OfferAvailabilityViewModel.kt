/*
 * Runs a check-availability flow for one offer by acting as the shared listener for its child view
 * models (duration, occupancy, calendar, room, package, upgrade). Each child is taken lazily from
 * a Koin scope keyed by this view model's scope id and attached to it. check() picks the entry
 * point from the navigation param: the two edit params reopen the calendar with earlier values,
 * and any other param loads the availability config and starts on the occupancy page. Confirm
 * callbacks then move from occupancy, sometimes through duration, to the calendar, then to room or
 * package selection and finally booking. The offer, durations and selected room are kept here,
 * while occupancy and dates are read back from the children.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import android.net.Uri
import androidx.compose.runtime.derivedStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.airport.SelectDepartureAirportViewModel
import com.bravaren.android.jupiter.offer.feature.search.SearchUiModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.isEqual
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferDuration
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.OfferRoom
import com.bravaren.core.domain.model.offer.OfferRoomType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomCapacity
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.repository.LtsOfferBannerRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.formatCheckInDate
import com.bravaren.core.domain.utils.formatCheckOutDate
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.domain.utils.isSameDate
import com.bravaren.core.ui.components.SnackbarPreference
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.viewmodel.ChildViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext

class OfferAvailabilityViewModel(
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val offerBannerRepository: LtsOfferBannerRepository,
    private val offerHolder: OfferHolder,
    private val offerRepository: OfferRepository,
    private val offerResources: OfferResources,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val param: NavigationDestination.OfferAvailability.CheckAvailabilityParam,
    private val snackbarPreference: SnackbarPreference,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel(), OfferDurationViewModel.Listener, OfferOccupancyViewModel.Listener, OfferCalendarViewModel.Listener, OfferRoomViewModel.Listener, PackageSelectionViewModel.Listener, OfferUpgradeViewModel.Listener, SelectDepartureAirportViewModel.Listener {
    /**
     * Assigned only in fetchOffer in this class, so any member that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var offer: OfferIdType
    /**
     * Null until fetchOffer stores the config's durations, and reloaded into the duration child
     * each time occupancy is confirmed on the duration path.
     */
    private var durations: List<OfferDuration>? = null
    override val preselectedPackageId: String? = null
    /**
     * Null means an offer-level flow, which is reported as "offer" rather than "room" in FLOW_TYPE
     * analytics. Set from the param's room type, from room selection callbacks, and cleared by
     * onRoomSelectBack.
     */
    override var selectedRoom: OfferRoomType? = null

    /**
     * Each delegate resolves its child on first access only, so onAttach runs once per child for
     * this instance.
     */
    private val durationViewModel by lazy { child<OfferDurationViewModel>() }
    private val occupancyViewModel by lazy { child<OfferOccupancyViewModel>() }
    internal val calendarViewModel by lazy { child<OfferCalendarViewModel>() }
    private val roomViewModel by lazy { child<OfferRoomViewModel>() }
    private val packageViewModel by lazy { child<OfferPackageViewModel>() }
    private val upgradeViewModel by lazy { child<OfferUpgradeViewModel>() }

    /**
     * Expose the same instances as the private delegates, so listeners and this class share one
     * child of each type.
     */
    override val durationVM by lazy { durationViewModel }
    override val occupancyVM by lazy { occupancyViewModel }
    override val packageVM by lazy { packageViewModel }

    override val orderType = CreateOrderRequest.OrderType.Standard

    override val region = offerResources.region

    /**
     * Mirrors the room and package children's loading flags onto the calendar footer's confirm
     * button. The footer value is read again on every emission, so a replaced footer still gets
     * updates, and a footer without onConfirm ignores them.
     */
    init {
        viewModelScope.launch {
            roomViewModel.loading.collect {
                calendarViewModel.footer.value.onConfirm?.loading?.value = it
            }
        }
        viewModelScope.launch {
            packageViewModel.loading.collect {
                // The package child's loading value is a pair, and only its second element drives
                // the button.
                calendarViewModel.footer.value.onConfirm?.loading?.value = it.second
            }
        }
    }

    // Resolves a child view model from this view model's Koin scope and attaches this as its listener.
    private inline fun <reified T : ChildViewModel<in OfferAvailabilityViewModel>> child(): T =
        GlobalContext.get().getOrCreateScope<String>(getScopeId()).get<T>().also { it.onAttach(this) }

    // Passes [data] to the destination as a Moshi-encoded "nav_model" argument.
    private inline fun <reified T : Any> navigate(destination: NavigationDestination, data: T?) {
        // Clears any payload left from an earlier call, because the same destination object can be
        // navigated to again. A null data argument therefore sends no nav_model.
        destination.bundle.remove("nav_model")
        if (data != null) {
            // The JSON is URI-encoded so that it can travel as a navigation argument string.
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(T::class.java).toJson(data)),
            )
        }
        luxNavController.navigate(destination)
    }

    /**
     * The param type decides the start: EditDates and EditOccupancy reopen the calendar through
     * its edit call, and every other param goes through fetchOffer.
     */
    fun check() {
        viewModelScope.launch {
            when (param) {
                is NavigationDestination.OfferAvailability.EditDates -> with(calendarViewModel) {
                    edit(
                        offerId = param.offerId,
                        roomTypeId = param.roomTypeId,
                        checkIn = param.checkIn,
                        checkOut = param.checkOut,
                        occupancy = param.occupancy,
                    )
                }

                is NavigationDestination.OfferAvailability.EditOccupancy -> {
                    // Like EditDates, but also opens the occupancy editor on top of the reopened
                    // calendar.
                    with(calendarViewModel) {
                        edit(
                            offerId = param.offerId,
                            roomTypeId = param.roomTypeId,
                            checkIn = param.checkIn,
                            checkOut = param.checkOut,
                            occupancy = param.occupancy,
                        )
                    }
                    // The calendar header stays disabled from before the one-second delay until
                    // the occupancy transition has finished. It is re-enabled only after
                    // waitForTransition returns.
                    with(calendarViewModel.header.value) {
                        enabled.value = false
                    }
                    delay(1000)
                    calendarViewModel.onChangeOccupancy()
                    waitForTransition()
                    with(calendarViewModel.header.value) {
                        enabled.value = true
                    }
                }

                else -> fetchOffer(
                    offerId = param.offerId,
                    roomTypeId = param.roomTypeId,
                    occupancy = param.occupancy,
                )
            }
        }
    }

    /**
     * Navigates to the occupancy page first, passing the scope id so that page can reach the same
     * children, and only then requests the config. When the response has no data, the error modal
     * is shown with the response's errorData.
     */
    private suspend fun fetchOffer(
        offerId: String,
        roomTypeId: String?,
        occupancy: List<Occupancy>?,
    ) {
        navigate(NavigationDestination.OfferAvailability.OccupancyPage, getScopeId())
        val resource = offerRepository.getAvailabilityConfig(
            offerId = offerId,
            regionCode = region.code,
            roomTypeId = roomTypeId,
        )
        resource.data?.run {
            this@OfferAvailabilityViewModel.offer = offer
            // Null when roomTypeId is null or matches none of the returned room types.
            selectedRoom = roomTypes.find { it.id == roomTypeId }
            // With LuxPlus pricing, the toggle starts from the held offer's luxPlus flag, or true
            // when that is null, and pricing visibility follows the toggle. Otherwise visibility
            // is derived from forceLuxPlusStyle.
            if (hasLuxPlusPricing) {
                calendarViewModel.onToggleLuxPlus(offerHolder.get(offer.id).luxPlus ?: true)
                calendarViewModel.showLuxPlusPricing = calendarViewModel.luxPlusToggle
            } else {
                calendarViewModel.showLuxPlusPricing = derivedStateOf { forceLuxPlusStyle }
            }
            this@OfferAvailabilityViewModel.durations = durations
            durations?.let(durationViewModel::load)
            // Seeds the occupancy picker with the config's age category and any occupancy carried
            // in the param.
            occupancyViewModel.load(ageCategory, occupancy, false)
            sendAnalytics(
                event = AnalyticEvent.CHECK_AVAILABILITY,
                extras = mapOf(
                    AnalyticsParam.FLOW_TYPE to if (selectedRoom == null) "offer" else "room",
                ),
            )
        } ?: navigate(NavigationDestination.OfferAvailability.ErrorModal, resource.errorData)
    }

    private fun onExit() {
        luxNavController.navigateTo(NavigationDestination.OfferAvailability.Exit)
    }

    // Duration

    override fun onDurationBack(editing: Boolean) = luxNavController.navigateBack()

    /**
     * In edit mode, close just pops back to the calendar. In a fresh flow it goes through the
     * save-or-exit decision.
     */
    override fun onDurationClose(editing: Boolean) {
        if (editing) luxNavController.navigateBack() else onSaveAndExit()
    }

    /**
     * Reloads the calendar for the chosen duration and room. Editing returns to the existing
     * calendar, while a fresh flow pushes the yearly calendar.
     */
    override fun onDurationConfirm(editing: Boolean) {
        calendarViewModel.load(offerId = offer.id, roomTypeId = selectedRoom?.id)
        if (editing) {
            luxNavController.navigateBack()
        } else {
            navigate(NavigationDestination.OfferAvailability.CalendarYearly, getScopeId())
        }
    }

    // Occupancy

    override fun onOccupancyBack() = onExit()

    override fun onOccupancyClose() = luxNavController.navigateBack()

    /**
     * In a fresh flow, non-bed-bank offers and promoted bed-bank offers go through the duration
     * page. Non-promoted bed-bank offers and every edit skip straight to the calendar.
     */
    override fun onOccupancyConfirm(editing: Boolean) {
        when {
            !editing && (!offer.isBedBank || offerHolder.get(offer.id).isPromoted) -> {
                durations?.let(durationViewModel::load)
                durationViewModel.openPage()
            }

            else -> {
                calendarViewModel.load(offerId = offer.id, roomTypeId = selectedRoom?.id)
                if (editing) {
                    luxNavController.navigateBack()
                } else {
                    navigate(NavigationDestination.OfferAvailability.CalendarYearly, getScopeId())
                }
            }
        }
    }

    override val selectedOccupancy get() = occupancyViewModel.selected

    /**
     * Prefers the duration chosen in the duration child and falls back to the range chosen in the
     * calendar.
     */
    override val selectedDuration
        get() = durationViewModel.selected?.duration ?: calendarViewModel.selectedRange

    override val selectedCheckInDate get() = calendarViewModel.selectedCheckInDate

    override val selectedCheckOutDate get() = calendarViewModel.selectedCheckOutDate

    /**
     * Null until a check-out date exists. Otherwise it holds the formatted check-in, then " - "
     * and the formatted check-out.
     */
    override val selectedDateRangeDisplay
        get() = buildString {
            append(selectedCheckInDate?.formatCheckInDate() ?: "")
            selectedCheckOutDate?.formatCheckOutDate()?.let { append(" - $it") }
        }.takeIf { selectedCheckOutDate != null }

    override val selectedRoomId get() = selectedRoom?.id

    /**
     * Falls back to the offer's name when no room is selected.
     */
    override val levelName get() = selectedRoom?.name ?: offer.name

    /**
     * The occupancy list holds one entry per room.
     */
    override val numberOfRooms get() = selectedOccupancy.size

    /**
     * Falls back from the room's capacity to the offer's, then to RoomCapacity.Zero.
     */
    override val roomCapacity get() = selectedRoom?.capacity ?: offer.capacity ?: RoomCapacity.Zero

    /**
     * True only with two or more rooms where some room's guests equal the capacity maximum. For
     * example, max 4 with guests [4, 2] gives true, while a single room of 4 gives false.
     */
    override val roomAtCapacity get() = selectedOccupancy.run { size >= 2 && any { it.guests == roomCapacity.maxNumberOfGuests } }

    override val isLuxPlusMember get() = userProfileRepository.userProfile.value.isLuxPlusMember()

    /**
     * Reads the state that fetchOffer set on the calendar child.
     */
    override val showLuxPlusPricing get() = calendarViewModel.showLuxPlusPricing

    /**
     * False when the offer holder has no current offer.
     */
    override val isSupportLinkEnabled get() = offerHolder.getOrNull()?.isSupportLinkEnabled ?: false

    override val propertySubCategory: PropertySubCategory?
        get() {
            return param.propertySubCategory
        }

    override val membershipContext: MembershipContext?
        get() {
            return param.membershipContext
        }

    // Calendar

    override fun onCalendarClose() = onSaveAndExit()

    /**
     * Exits without changes when nothing differs from the param, and otherwise returns to offer or
     * room details with the new choices. An editable param counts as unchanged when occupancy
     * matches and both dates match, or when neither date is chosen on either side. Any other param
     * counts as unchanged when occupancy matches and no full date range has been chosen.
     */
    private fun onSaveAndExit() {
        val param = param
        val checkIn = selectedCheckInDate
        val checkOut = selectedCheckOutDate
        when (param) {
            is NavigationDestination.OfferAvailability.Editable -> {
                if (param.occupancy.isEqual(selectedOccupancy) &&
                    (if (checkIn != null && checkOut != null) {
                        checkIn.isSameDate(param.checkIn) && checkOut.isSameDate(param.checkOut)
                    } else {
                        param.checkIn == null && param.checkOut == null
                    })
                ) onExit() else popUpToOfferDetailsOrRoomDetails()
            }

            else -> if (param.occupancy.isEqual(selectedOccupancy) && (checkIn == null || checkOut == null)) onExit() else popUpToOfferDetailsOrRoomDetails()
        }
    }

    /**
     * Replaces the stack back to offer details in modal or full form, depending on how the flow
     * was triggered, using the current occupancy and Cosmos-formatted dates. For room-level flows,
     * it then also pushes the rooms pager.
     */
    private fun popUpToOfferDetailsOrRoomDetails(): Job = viewModelScope.launch {
        // Offer-level flows record the snackbar preference before navigating. Room-level flows
        // record it later, just before the rooms pager.
        if (!param.roomLevel) {
            snackbarPreference.set(offer.type, offerHolder.get(offer.id).isPromoted)
        }
        val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
            offerId = offer.id,
            occupancy = selectedOccupancy,
            checkIn = selectedCheckInDate?.formatCosmosDateTime(),
            checkOut = selectedCheckOutDate?.formatCosmosDateTime(),
            isUpdated = true,
        )
        if (offerTriggerHolder.modal) {
            navigate(
                NavigationDestination.OfferDetailsApiLayoutModal(
                    popUpTo = true,
                    inclusive = true,
                ),
                navModel,
            )
        } else {
            navigate(
                NavigationDestination.OfferDetailsApiLayout(
                    popUpTo = true,
                    inclusive = true,
                ),
                navModel,
            )
        }
        if (!param.roomLevel) return@launch
        // Suspends briefly so that the rooms pager is pushed in a separate step after the details
        // navigation.
        delay(1)
        snackbarPreference.set(offer.type, offerHolder.get(offer.id).isPromoted)
        // Opens the pager on the param's room, or on an empty id when the param has none, at tab
        // 0, with the same dates and occupancy.
        navigate(
            NavigationDestination.RoomsPager(),
            NavigationDestination.RoomsPager.NavModel(
                startingRoomId = param.roomTypeId.orEmpty(),
                startingPageTab = 0,
                offerId = offer.id,
                hotelType = offer.type,
                propertySubCategory = param.propertySubCategory,
                membershipContext = param.membershipContext,
                offerName = offer.name,
                offerLocation = offerHolder.get(offer.id).location ?: "",
                checkIn = selectedCheckInDate,
                checkOut = selectedCheckOutDate,
                occupancy = selectedOccupancy,
            ),
        )
    }

    /**
     * With no room selected, or with a non-promoted bed-bank offer, room selection runs and may
     * show the hotel sold-out footer. Otherwise package selection starts for the selected room
     * under CHOOSE_DATES.
     */
    override fun onCalendarConfirm() {
        // The footer's link sends the user to search other hotels with the current dates, marking
        // the abandoned page as "monthly_calendar".
        val offerSoldOut = {
            calendarViewModel.footer.value.soldOut.value =
                CalendarFooterUiModel.SoldOutUiModel(
                    message = offerResources.footerSoldOutHotel,
                    link = offerResources.searchOtherHotels,
                    onViewOther = {
                        onSearchOtherHotels(true, "monthly_calendar")
                    },
                )
        }
        selectedRoom?.let { room ->
            if (offer.isBedBank && !offerHolder.get(offer.id).isPromoted) {
                roomViewModel.onSelectRoom(onSoldOut = offerSoldOut)
            } else {
                packageViewModel.onSelectPackage(
                    event = AnalyticEvent.CHOOSE_DATES,
                    roomTypeId = room.id,
                    roomTitle = room.name,
                )
            }
        } ?: roomViewModel.onSelectRoom(onSoldOut = offerSoldOut)
    }

    /**
     * Pushes the filter page before the room child starts filtering.
     */
    override fun onFilterByRoom() {
        navigate(NavigationDestination.OfferAvailability.FilterByRoom, getScopeId())
        roomViewModel.onFilterByRoom()
    }

    override fun onAvailableRooms(errorState: String?) {
        navigate(NavigationDestination.OfferAvailability.AvailableRooms, getScopeId())
        roomViewModel.onAvailableRooms(errorState = errorState)
    }

    /**
     * Occupancy is always passed to the search. Dates are passed only when dates is true.
     */
    override fun onSearchOtherHotels(dates: Boolean, abandonedPage: String) {
        viewModelScope.launch {
            analyticsManager.send(
                event = AnalyticEvent.SEARCH_OTHER_OFFERS,
                params = mapOf(
                    AnalyticsParam.ITEM_ID to offer.id,
                    AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                    AnalyticsParam.ABANDONED_PAGE to abandonedPage,
                ),
            )
            navigate(
                NavigationDestination.OfferAvailability.CalendarSearch,
                SearchUiModel(
                    enableBackAction = true,
                    title = offerResources.searchPerfectHotel,
                    checkInDate = if (dates) selectedCheckInDate else null,
                    checkOutDate = if (dates) selectedCheckOutDate else null,
                    occupancies = selectedOccupancy,
                ),
            )
        }
    }

    /**
     * Reports the dismissal before persisting it for this offer id.
     */
    override fun onPromotionBannerDismissed() {
        analyticsManager.send(
            event = AnalyticEvent.PROMOTED_BANNER_CALENDAR,
            params = mapOf(
                AnalyticsParam.ITEM_ID to offer.id,
                AnalyticsParam.ITEM_CATEGORY to offer.type.toAnalytics(),
                AnalyticsParam.PROMOTED_OFFER_BANNER_ACTION to "dismiss",
            ),
        )
        offerBannerRepository.dismissBanner(offer.id)
    }

    /**
     * Read from the banner repository each time, keyed by the current offer id.
     */
    override val isPromotionBannerWasDismissed: Boolean
        get() = offerBannerRepository.hasBannerDismissed(offer.id)

    /**
     * Reloads the calendar without a room filter and opens the monthly view. selectedRoom is not
     * cleared here.
     */
    override fun onViewOtherRooms() {
        calendarViewModel.load(offerId = offer.id, roomTypeId = null)
        navigate(NavigationDestination.OfferAvailability.CalendarMonthly, getScopeId())
    }

    override fun onRoomChangeBack() = luxNavController.navigateBack()

    /**
     * Clears the room before popping, so the calendar returns to an offer-level flow, and then
     * shows the promotion snackbar.
     */
    override fun onRoomSelectBack() {
        selectedRoom = null
        luxNavController.navigateBack()
        calendarViewModel.showPromotionSnackbar()
    }

    override fun onRoomListClose() = onSaveAndExit()

    /**
     * A null room leaves selectedRoom unchanged but still reloads the calendar with no room id.
     */
    override fun onRoomSelected(room: OfferRoom?) {
        room?.run { selectedRoom = OfferRoomType(id, title, null, null, availableRooms) }
        calendarViewModel.load(offerId = offer.id, roomTypeId = room?.id)
        luxNavController.navigateBack()
    }

    /**
     * Used from the room list: it records the room and moves straight on to its packages under
     * SELECT_ROOM.
     */
    override fun onRoomSelected(roomTypeId: String, roomTitle: String, availableRooms: Int?) {
        selectedRoom = OfferRoomType(roomTypeId, roomTitle, null, null, availableRooms)
        packageViewModel.onSelectPackage(
            event = AnalyticEvent.SELECT_ROOM,
            roomTypeId = roomTypeId,
            roomTitle = roomTitle,
        )
    }

    override fun onRoomDetails(model: NavRoomDetails) {
        navigate(NavigationDestination.OfferAvailability.RoomDetails, model)
    }

    // Package

    override fun onPackageListEmpty() {
        // Shows a room-level sold-out footer whose link opens the available rooms list.
        calendarViewModel.footer.value.soldOut.value = CalendarFooterUiModel.SoldOutUiModel(
            message = offerResources.footerSoldOutRoom,
            link = offerResources.footerViewOtherRooms,
            onViewOther = {
                onAvailableRooms()
            },
        )
    }

    override fun onPackageListBack() = luxNavController.navigateBack()

    override fun onPackageListClose() = onSaveAndExit()

    /**
     * Hands booking to the upgrade child, using the current dates, occupancy and room id rather
     * than values from the caller.
     */
    override suspend fun onPackageSelected(
        orderType: CreateOrderRequest.OrderType,
        packageId: String?,
        bookingToken: String,
        express: Boolean,
        triggerSource: String,
    ) {
        upgradeViewModel.startBooking(
            orderType = orderType,
            bookingToken = bookingToken,
            bookingTrigger = triggerSource,
            checkInDate = selectedCheckInDate,
            checkOutDate = selectedCheckOutDate,
            occupancy = selectedOccupancy,
            roomId = selectedRoomId,
        )
    }

    // Analytics

    private fun sendAnalytics(event: AnalyticEvent, extras: Map<AnalyticsParam, String>) {
        // Merges the held offer's analytics params with extras. On duplicate keys, the extras win.
        analyticsManager.send(event = event, params = offerHolder.get(offer.id).analytics + extras)
    }

    /**
     * Only CHOOSE_DATES and SELECT_ROOM add extras, and any other event sends just the offer's
     * params. roomAtCapacity is sent as "true" or "false".
     */
    override fun sendAnalytics(event: AnalyticEvent, nextPage: String) = sendAnalytics(
        event = event,
        extras = when (event) {
            AnalyticEvent.CHOOSE_DATES -> mapOf(
                AnalyticsParam.FLOW_TYPE to if (selectedRoom == null) "offer" else "room",
                AnalyticsParam.ROOM_AT_CAPACITY to "$roomAtCapacity",
                AnalyticsParam.NEXT_PAGE to nextPage,
            )

            AnalyticEvent.SELECT_ROOM -> mapOf(
                AnalyticsParam.CURRENT_PAGE to "select_room",
                AnalyticsParam.NEXT_PAGE to nextPage,
            )

            else -> emptyMap()
        },
    )

    override fun onDepartureAirportCancelled() {
        // No-op
    }

    override fun onDepartureAirportSelected(airport: Airport) {
        // No-op
    }

    /**
     * Reports the old and new airport codes on top of the offer's analytics params.
     */
    override fun sendNewAirportAnalytics(oldAirport: Airport, newAirport: Airport) {
        sendAnalytics(
            event = AnalyticEvent.DEPARTURE_AIRPORT_SELECTED,
            extras = mapOf(
                AnalyticsParam.OLD_DEPARTURE_AIRPORT to oldAirport.code,
                AnalyticsParam.NEW_DEPARTURE_AIRPORT to newAirport.code,
            ),
        )
    }
}
