package com.bravaren.android.jupiter.offer.feature.availability

import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockUiModel
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferCalendar
import com.bravaren.core.domain.model.offer.OfferCalendarDate
import com.bravaren.core.domain.model.offer.OfferCalendarMonth
import com.bravaren.core.domain.model.offer.OfferCalendarRequest
import com.bravaren.core.domain.model.offer.OfferCalendarYear
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.OfferOccupancyRequest
import com.bravaren.core.domain.model.offer.OfferRoomType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.provider.SnackbarAction
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarHeader
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.domain.utils.date
import com.bravaren.core.domain.utils.formatDayMonthYear
import com.bravaren.core.domain.utils.formatSearchDates
import com.bravaren.core.domain.utils.monthNameLong
import com.bravaren.core.domain.utils.monthNameShort
import com.bravaren.core.domain.utils.monthNumber
import com.bravaren.core.domain.utils.rangeInDays
import com.bravaren.core.domain.utils.weekDay
import com.bravaren.core.domain.utils.year
import com.bravaren.core.domain.utils.yearMonth
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.asDiscount
import com.bravaren.core.ui.viewmodel.ChildViewModel
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId

/**
 * Requires onAttach before any other call: parent is lateinit and is read by load, edit, every tap
 * handler and every mapper below.
 */
@Suppress("LongParameterList")
class OfferCalendarViewModel(
    internal val analyticsManager: AnalyticsManager,
    private val commonResources: CommonResources,
    private val localUserDataStorage: LocalUserDataStorage,
    private val luxNavController: LuxNavController,
    internal val offerHolder: OfferHolder,
    private val offerRepository: OfferRepository,
    private val offerResources: OfferResources,
    internal val offerTriggerHolder: OfferTriggerHolder,
) : ViewModel(), ChildViewModel<OfferCalendarViewModel.Listener> {
    companion object {
        /**
         * Longest free range, in nights, that a non-promoted bed-bank offer may select;
         * onSelectDayBB warns beyond it, and clearRange walks this many days plus the check-in.
         */
        const val MAX_BED_BANK_DURATION = 28
    }

    /**
     * Records which calendar screen the user last went to; fetchAvailability re-applies the
     * selected dates after a reload only when this is MONTHLY, which edit sets before fetching.
     */
    enum class Hub {
        YEARLY,
        MONTHLY
    }

    /**
     * Contract the hosting screen fulfils: it supplies the offer, region, duration and occupancy
     * used in requests and labels, and it receives the navigation callbacks. offer and
     * selectedRoom are written back by fetchAvailability from the response.
     */
    interface Listener {
        val durationVM: OfferDurationViewModel
        val membershipContext: MembershipContext?
        val occupancyVM: OfferOccupancyViewModel
        var offer: OfferIdType
        val propertySubCategory: PropertySubCategory?
        val region: CurrentRegion
        val selectedDateRangeDisplay: String?
        val selectedDuration: Int
        val selectedOccupancy: List<Occupancy>
        var selectedRoom: OfferRoomType?
        val isLuxPlusMember: Boolean
        val isPromotionBannerWasDismissed: Boolean
        fun onAvailableRooms(errorState: String? = null)
        fun onCalendarClose()
        fun onCalendarConfirm()
        fun onFilterByRoom()
        fun onPromotionBannerDismissed()
        fun onSearchOtherHotels(dates: Boolean, abandonedPage: String)
        fun onViewOtherRooms()
    }

    internal lateinit var parent: Listener

    /**
     * Last promotion snackbar built by fetchAvailability, kept so that showPromotionSnackbar can
     * show it again; it is null when the calendar has no active promotion or is not available.
     */
    private var promotionBanner: SnackbarConfigUiModel? = null

    /**
     * Assigned in fetchAvailability before toHeaderUI and the footer builders read it. It is bound
     * to luxPlusToggle when the response has LuxPlus pricing, and otherwise to a derived state
     * that yields false.
     */
    lateinit var showLuxPlusPricing: State<Boolean?>

    /**
     * Header, yearly and monthly are replaced as a whole on each fetch, while footer and snack
     * change with every selection.
     */
    val header = mutableStateOf(CalendarHeaderUiModel.EMPTY)
    val yearly = mutableStateOf<CalendarYearlyUiModel?>(null)
    val monthly = mutableStateOf<CalendarMonthlyUiModel?>(null)
    val footer = mutableStateOf(CalendarFooterUiModel.NO_SELECTION)
    val snack = mutableStateOf<SnackbarConfigUiModel?>(null)
    /**
     * Stays null until fetchAvailability sees LuxPlus pricing; after that it mirrors the last
     * value passed to onToggleLuxPlus.
     */
    val luxPlusToggle = mutableStateOf<Boolean?>(null)

    private var hub = Hub.YEARLY
    /**
     * Last day cell built by the day mapper. It is kept across months, so the last day of one
     * month links through next to the first day of the following month, which lets range walks
     * cross month boundaries.
     */
    private var prev: MonthDayUiModel? = null
    /**
     * Grid cell of the check-in day; selectRange and clearRange walk onward from it through next
     * links. The two Date fields below hold the same selection as dates for callers and for edit.
     */
    private var selectedCheckInDay: MonthDayUiModel? = null
    var selectedCheckInDate: Date? = null
        private set
    var selectedCheckOutDate: Date? = null
        private set
    /**
     * Saved scroll positions reported by the yearly and monthly listeners and handed back as
     * scrollTo when those models are rebuilt.
     */
    private var scrollMonth = 0
    private var scrollYear = 0

    init {
        yearly.value = null
        monthly.value = null
        header.value = CalendarHeaderUiModel.EMPTY
        selectedCheckInDate = null
        selectedCheckOutDate = null
        scrollMonth = 0
        scrollYear = 0
    }

    /**
     * Nights between the two selected dates as computed by rangeInDays, or 0 while either date is
     * missing.
     */
    val selectedRange: Int
        get() = if (selectedCheckOutDate != null && selectedCheckInDate != null) selectedCheckInDate!!.rangeInDays(selectedCheckOutDate!!) else 0

    /**
     * Returns false when the offer is not yet in offerHolder.
     */
    val isSupportLinkEnabled: Boolean get() = offerHolder.getOrNull()?.isSupportLinkEnabled ?: false

    override fun onAttach(parent: Listener) {
        this.parent = parent
    }

    /**
     * Resets the footer at once, then fetches in viewModelScope with the parent's current duration
     * and occupancy; results arrive through the state fields.
     */
    fun load(offerId: String, roomTypeId: String?) {
        footer.value = CalendarFooterUiModel.NO_SELECTION
        viewModelScope.launch {
            fetchAvailability(offerId, roomTypeId, parent.selectedDuration, parent.selectedOccupancy)
        }
    }

    fun onPageClose() {
        snack.value = null
        parent.onCalendarClose()
    }

    /**
     * Hides the banner first. A promoted offer then goes to the available-rooms list, and any
     * other offer goes to the room filter.
     */
    fun onFilterByRoom() {
        snack.value = null
        parent.onPromotionBannerDismissed()
        if (offerHolder.get(parent.offer.id).isPromoted) {
            parent.onAvailableRooms()
        } else {
            parent.onFilterByRoom()
        }
    }

    /**
     * focusedDuration is passed straight to the duration modal; the promotion banner passes the
     * promotion's minimum stay here.
     */
    fun onChangeDuration(focusedDuration: Int? = null) {
        snack.value = null
        analyticsManager.send(
            AnalyticEvent.PROMOTED_BANNER_CALENDAR,
            mapOf(
                AnalyticsParam.ITEM_ID to parent.offer.id,
                AnalyticsParam.ITEM_CATEGORY to parent.offer.type.toAnalytics(),
                AnalyticsParam.PROMOTED_OFFER_BANNER_ACTION to "change_duration"
            )
        )
        parent.durationVM.openModal(focusedDuration)
    }

    /**
     * The occupancy modal receives the parent's scope id as a JSON string, URI-encoded under
     * nav_model; the old value is removed first so that only the current one stays in the bundle.
     */
    fun onChangeOccupancy() {
        snack.value = null
        val destination = NavigationDestination.OfferAvailability.OccupancyModal
        val scopeId = parent.getScopeId()
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
        )
        luxNavController.navigate(destination)
    }

    /**
     * Stores the choice both in state and on the held offer, then rebuilds the footer of the
     * current selection so that its price summary is built again. When no check-in is selected,
     * only the stored value changes.
     */
    fun onToggleLuxPlus(enabled: Boolean) {
        luxPlusToggle.value = enabled
        offerHolder.get(parent.offer.id).luxPlus = enabled
        // Free-range mode: the existing range is re-marked with selectedRange, which is computed
        // before selectRange overwrites the dates, and the footer comes from the check-out day's
        // builder. With only a check-in, the footer is rebuilt from the check-in alone.
        if (parent.offer.isBedBank && !offerHolder.get(parent.offer.id).isPromoted) {
            selectedCheckInDay?.let { checkIn ->
                if (selectedCheckOutDate == null) {
                    checkIn.onSelection?.let { footer.value = it(header.value.loyalty, checkIn, null) }
                } else {
                    selectRange(checkIn, selectedRange)?.let { checkOut ->
                        checkOut.onSelection?.let { footer.value = it(header.value.loyalty, checkIn, checkOut) }
                    }
                }
            }
        } else {
            // Fixed-duration mode clears the marks and selects again from the same check-in with
            // the parent's duration.
            selectedCheckInDay?.let { onSelectDayLE(it) }
        }
    }

    /**
     * Opens the calendar in edit mode with known dates. Order matters here: the dates must be set
     * before fetchAvailability so that its MONTHLY branch can select them again. onSelectMonth
     * runs after the fetch because it navigates only once monthly has been rebuilt.
     */
    suspend fun edit(
        offerId: String,
        roomTypeId: String?,
        checkIn: Date?,
        checkOut: Date?,
        occupancy: List<Occupancy>?,
    ) {
        // The yearly edit screen opens before the fetch finishes, so yearly is null until the
        // response arrives.
        val destination = NavigationDestination.OfferAvailability.CalendarYearlyEdit
        val scopeId = parent.getScopeId()
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
        )
        luxNavController.navigate(destination)
        hub = Hub.MONTHLY
        selectedCheckInDate = checkIn
        selectedCheckOutDate = checkOut
        // Duration is 0 unless both dates are given.
        fetchAvailability(
            offerId = offerId,
            roomTypeId = roomTypeId,
            duration = if (checkOut != null && checkIn != null) checkIn.rangeInDays(checkOut) else 0,
            occupancy = occupancy.orEmpty()
        )
        // Without a check-in the user stays on the yearly edit screen. Otherwise onSelectMonth,
        // called with a null context, takes the available branch and scrolls to the check-in
        // month.
        if (checkIn != null) {
            val calendar = Calendar.getInstance().apply { time = checkIn }
            onSelectMonth(
                year = calendar.year,
                monthNumber = calendar.monthNumber,
                destination = NavigationDestination.OfferAvailability.CalendarMonthlyEdit
            )
        }
    }

    /**
     * Shows the cached banner again unless the parent reports it dismissed; nothing happens when
     * no banner was built.
     */
    fun showPromotionSnackbar() {
        if (!parent.isPromotionBannerWasDismissed) {
            promotionBanner?.let { snack.value = it }
        }
    }

    /**
     * Single data path for load and edit. It clears the yearly and monthly models so that no stale
     * months stay visible during the request, then either rebuilds every UI model from the
     * response or opens the error modal.
     */
    private suspend fun fetchAvailability(
        offerId: String,
        roomTypeId: String?,
        duration: Int,
        occupancy: List<Occupancy>,
    ) {
        yearly.value = null
        monthly.value = null
        val resource = offerRepository.getAvailabilityCalendar(
            offerId,
            OfferCalendarRequest(
                parent.region.code,
                roomTypeId,
                duration,
                occupancy.map {
                    OfferOccupancyRequest(
                        adults = it.adults,
                        children = it.children,
                        infants = it.infants
                    )
                }
            )
        )
        // parent.offer and selectedRoom are written from the response first, because the header
        // and grid mappers below read them.
        resource.data?.let { calendar ->
            calendar.availability.let { data ->
                parent.offer = data.offer
                // Becomes null when roomTypeId is null or matches no returned room type; the
                // header then shows the all-rooms label.
                parent.selectedRoom = data.roomTypes.firstOrNull { r -> r.id == roomTypeId }
                // With LuxPlus pricing, the per-offer choice stored in offerHolder is restored,
                // defaulting to true when none was stored, and the header then follows the live
                // toggle state.
                if (data.hasLuxPlusPricing) {
                    onToggleLuxPlus(offerHolder.get(parent.offer.id).luxPlus ?: true)
                    showLuxPlusPricing = luxPlusToggle
                } else {
                    showLuxPlusPricing = derivedStateOf { data.hasLuxPlusPricing }
                }
                data.durations?.also { durations ->
                    parent.durationVM.load(durations, duration)
                }
                parent.occupancyVM.load(ageCategory = data.ageCategory, occupancies = occupancy, editing = false)
            }
            // The header must be built after showLuxPlusPricing is assigned above, since it copies
            // that reference.
            header.value = calendar.toHeaderUI()
            yearly.value = calendar.toYearlyUI()
            monthly.value = calendar.toMonthlyUI()
            // The selection is applied again after a reload only when the monthly screen is in use
            // and both dates are known, as edit arranges.
            if (hub == Hub.MONTHLY) {
                if (selectedCheckInDate != null && selectedCheckOutDate != null) {
                    scrollAndSelect(selectedCheckInDate!!, selectedCheckOutDate!!)
                }
            }

            // A banner is built only for an active promotion on an available calendar; otherwise
            // promotionBanner becomes null and the snack is cleared below.
            promotionBanner = calendar.suggestedPromotionContext
                ?.takeIf { it.isActive && calendar.context.isAvailable() }
                ?.let { promotionContext ->
                    val promotion = promotionContext.promotion
                    val infinite = SnackbarDuration.INFINITE
                    // The banner has infinite duration and stays until dismissed. Its actions open
                    // the duration modal focused on the promotion's minimum stay, or report the
                    // dismissal to the parent.
                    val config = SnackbarConfig(
                        severity = SnackbarSeverity.Neutral,
                        duration = infinite,
                        header = SnackbarHeader.PromotedOfferLabel,
                        actions = listOf(
                            SnackbarAction(
                                title = offerResources.promotedOfferSnackbarDuration,
                                onClick = {
                                    onChangeDuration(promotionContext.promotion.promotionPrice.minimumStay)
                                }
                            ),
                            SnackbarAction(
                                title = offerResources.promotedOfferSnackbarDismiss,
                                onClick = { parent.onPromotionBannerDismissed() }
                            )
                        ),
                        withDismissAction = true
                    )
                    SnackbarConfigUiModel(
                        message = offerResources.promotedOfferBannerDescription(
                            discount = promotion.promotionPrice.discount,
                            minimumStay = promotion.promotionPrice.minimumStay,
                            datesFormat = "${promotion.travelPeriod.start.formatDayMonthYear()}-${promotion.travelPeriod.end.formatDayMonthYear()}"
                        ),
                        promotionLabel = true,
                        config = config
                    )
                }
            // Setting snack here also replaces any other snackbar that was shown before the
            // reload.
            snack.value = if (parent.isPromotionBannerWasDismissed) {
                null
            } else {
                promotionBanner
            }
        } ?: run {
            // With no data, the error modal opens, carrying the error data as URI-encoded JSON
            // when present. The key is removed first so that a payload from an earlier error
            // cannot remain.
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

    /**
     * Restores a known selection after a reload by driving the same selectDate lambdas a tap
     * would. For a non-promoted bed-bank offer, the first call sees selectedCheckOutDate set,
     * restarts at the check-in and clears the check-out; the second call, on the check-out day,
     * then finds only a check-in and forms the range. Other offers need only the check-in, since
     * onSelectDayLE derives the range from the parent's duration.
     */
    private fun scrollAndSelect(checkIn: Date, checkOut: Date) {
        val data = monthly.value ?: return
        val calendar = Calendar.getInstance()
        calendar.time = checkIn
        // A month missing from the list gives -1, which is coerced to 0 so that the list scrolls
        // to its first month.
        data.scrollTo = data
            .months
            .indexOfFirst {
                calendar.year == it.year &&
                    calendar.monthNumber == it.number
            }
            .coerceAtLeast(0)
        // Days match on day of month within the found month; a null cell or a missing date selects
        // nothing.
        data.months.getOrNull(data.scrollTo)?.also { month ->
            month.days?.firstOrNull {
                (calendar.date == it?.date)
            }?.also {
                month.selectDate(it)
            }
        }

        if (parent.offer.isBedBank && !offerHolder.get(parent.offer.id).isPromoted) {
            calendar.time = checkOut
            val monthCheckOut = data
                .months
                .indexOfFirst {
                    calendar.year == it.year &&
                        calendar.monthNumber == it.number
                }
                .coerceAtLeast(0)
            data.months.getOrNull(monthCheckOut)?.also { month ->
                month.days?.firstOrNull {
                    (calendar.date == it?.date)
                }?.also {
                    month.selectDate(it)
                }
            }
        }
    }

    /**
     * The nights label is hidden for a bed-bank offer without hasPromotion, where the stay length
     * comes from the chosen range. totalCost starts as a fresh null state that
     * showTotalCostMessage fills in later.
     */
    private fun OfferCalendar.toHeaderUI(): CalendarHeaderUiModel =
        CalendarHeaderUiModel(
            levelName = parent.selectedRoom?.name ?: offerResources.allRoomTypes,
            duration = if (parent.offer.isBedBank && !offerHolder.get(parent.offer.id).hasPromotion) {
                null
            } else {
                offerResources.nightPlural(parent.selectedDuration)
            },
            occupancy = offerResources.getOccupancyDisplay(parent.selectedOccupancy),
            maxCapacity = toMaxCapacityUI(),
            showFilterByRoom = if (parent.offer.isBedBank) {
                !(
                    offerHolder.get(parent.offer.id).isPromoted &&
                        !context.isCapacityExceeded()
                    )
            } else {
                true
            },
            totalCost = mutableStateOf(value = null),
            luxPlusToggle = luxPlusToggle,
            showLuxPlusPricing = showLuxPlusPricing
        )

    /**
     * Returns null unless capacity is exceeded. A link to other rooms is offered when
     * valid-capacity room types exist, except for non-promoted bed-bank offers. Tapping the link
     * logs the max_capacity error state and opens available rooms.
     */
    private fun OfferCalendar.toMaxCapacityUI(): MaxCapacityUiModel? =
        if (context.isCapacityExceeded()) {
            if (validCapacityRoomTypeIds.isNotEmpty() && !(parent.offer.isBedBank && !offerHolder.get(parent.offer.id).isPromoted)) {
                MaxCapacityUiModel(
                    heading = offerResources.maxCapacityHeading,
                    message = offerResources.maxCapacityHasOther,
                    link = LinkUiModel(
                        text = offerResources.maxCapacityHasLink,
                        onClick = {
                            val errorState = "max_capacity"
                            analyticsManager.send(
                                AnalyticEvent.CA_VIEW_DATES_FOR_SOLD_OUT_ROOM,
                                offerHolder.get(parent.offer.id).analytics(offerTriggerHolder.get()) +
                                    mapOf(AnalyticsParam.ERROR_STATE to errorState)
                            )
                            parent.onAvailableRooms(errorState = errorState)
                        }
                    )
                )
            } else {
                MaxCapacityUiModel(
                    heading = offerResources.maxCapacityHeading,
                    message = offerResources.maxCapacityNoOther
                )
            }
        } else {
            null
        }

    /**
     * Builds one model per year. loyaltyPrice falls back to the minimum when no LuxPlus price
     * exists, and indicative prices get the asterisk suffix, asterisk averages and the indicative
     * note. The listener stores the scrolled year position, which becomes scrollTo the next time
     * this is built.
     */
    private fun OfferCalendar.toYearlyUI(): CalendarYearlyUiModel =
        CalendarYearlyUiModel(
            years = years.map { year ->
                CalendarYearUiModel(
                    year = year.year,
                    nightsFrom = offerResources.nightsFrom(parent.selectedDuration),
                    currency = parent.region.currency,
                    // Pricing
                    minPrice = year.price?.minimum,
                    minPriceSuffix = if (year.price?.isIndicative == true) {
                        offerResources.priceSuffixAsterisk
                    } else {
                        offerResources.priceSuffix
                    },
                    loyaltyPrice = year.price?.luxPlus?.price ?: year.price?.minimum,
                    average = year.price?.average?.let { amount ->
                        if (year.price?.isIndicative == true) {
                            offerResources.averagePerNightAsterisk(amount)
                        } else {
                            offerResources.averagePerNight(amount)
                        }
                    },
                    loyaltyAverage = year.price?.luxPlus?.average?.let { amount ->
                        if (year.price?.isIndicative == true) {
                            offerResources.averagePerNightAsterisk(amount)
                        } else {
                            offerResources.averagePerNight(amount)
                        }
                    },
                    note = if (year.price?.isIndicative == true) {
                        offerResources.indicativePrice
                    } else {
                        null
                    },
                    months = year.toYearlyUI(
                        cal = Calendar
                            .getInstance()
                            .apply {
                                // Day 1 is set before the month mapper changes the month, so
                                // switching months cannot roll over. For example, on the 31st,
                                // moving a lenient Calendar to a 30-day month would land in the
                                // following month.
                                this.year = year.year
                                this.date = 1
                            }
                    ),
                    isPromoted = year.price?.isPromotion == true
                )
            },
            listener = { this@OfferCalendarViewModel.scrollYear = it },
            scrollTo = scrollYear
        )

    /**
     * Maps each month to a cell by availability, reusing and mutating cal to get each month's
     * short name. An available month is colored when its minimum equals the year's minimum price.
     */
    private fun OfferCalendarYear.toYearlyUI(
        cal: Calendar,
    ): List<YearMonthUiModel> {
        val now = Calendar.getInstance()
        return months.map { month ->
            cal.monthNumber = month.number
            val shortName = cal.monthNameShort
            when (month.context) {
                AvailabilityContext.AVAILABLE -> {
                    YearMonthUiModel.YearMonthAvailUiModel(
                        month = shortName,
                        note = offerResources.nightsFrom(parent.selectedDuration),
                        currency = parent.region.currency,
                        minPrice = month.price?.minimum,
                        minPriceSuffix = if (month.price?.isIndicative == true) {
                            offerResources.priceSuffixAsterisk
                        } else {
                            offerResources.priceSuffix
                        },
                        loyaltyPrice = month.price?.luxPlus?.price ?: month.price?.minimum,
                        color = if (month.price?.minimum == this.price?.minimum) {
                            Palette.greenPersian
                        } else {
                            Color.Unspecified
                        },
                        isPromoted = month.price?.isPromotion == true,
                        select = {
                            onSelectMonth(
                                year = year,
                                monthNumber = month.number,
                                hasOtherRooms = month.hasOtherRooms,
                                context = month.context
                            )
                        }
                    )
                }

                // Sold-out months link to other rooms when the month has them and to other hotels
                // otherwise; onSelectMonth routes the tap the same way.
                AvailabilityContext.SOLD_OUT -> {
                    YearMonthUiModel.YearMonthLinkUiModel(
                        month = shortName,
                        note = offerResources.viewOtherSoldOut,
                        link = if (month.hasOtherRooms) {
                            offerResources.viewOtherRooms
                        } else {
                            offerResources.viewOtherHotels
                        },
                        select = {
                            onSelectMonth(
                                year = year,
                                monthNumber = month.number,
                                hasOtherRooms = month.hasOtherRooms,
                                context = month.context
                            )
                        }
                    )
                }

                // Months exceeding the guest maximum get a blank cell, with no select action
                // passed.
                AvailabilityContext.MAX_GUEST_EXCEEDED -> {
                    YearMonthUiModel.YearMonthEmptyUiModel(
                        month = shortName
                    )
                }

                else -> {
                    // For any other context, months before the current month are blank and the
                    // rest get a plain view-dates link. Because cal's yearMonth is compared with
                    // now's, the current month itself gets the link.
                    if (cal.yearMonth < now.yearMonth) {
                        YearMonthUiModel.YearMonthEmptyUiModel(
                            month = shortName
                        )
                    } else {
                        YearMonthUiModel.YearMonthLinkUiModel(
                            month = shortName,
                            note = null,
                            link = offerResources.viewDates,
                            select = {
                                onSelectMonth(
                                    year = year,
                                    monthNumber = month.number,
                                    hasOtherRooms = month.hasOtherRooms,
                                    context = month.context
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Routes a month tap. A null context comes from edit and is treated as available.
     */
    private fun onSelectMonth(
        year: Int,
        monthNumber: Int,
        hasOtherRooms: Boolean = false,
        context: AvailabilityContext? = null,
        destination: NavigationDestination = NavigationDestination.OfferAvailability.CalendarMonthly,
    ) {
        when (context) {
            null,
            AvailabilityContext.AVAILABLE -> {
                hub = Hub.MONTHLY
                // Navigation and the total-cost hint happen only once the monthly model exists;
                // before the first successful fetch, the tap only sets hub.
                monthly.value?.also { data ->
                    data.scrollTo = data
                        .months
                        .indexOfFirst {
                            it.year == year &&
                                it.number == monthNumber
                        }
                        .coerceAtLeast(0)

                    val scopeId = parent.getScopeId()
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
                    )
                    luxNavController.navigate(destination)
                    showTotalCostMessage()
                }
            }

            // Sold out: with other rooms, the hub switches to monthly, the parent shows other
            // rooms and the event is logged. Without other rooms, the parent searches other
            // hotels, tagged with the yearly page.
            AvailabilityContext.SOLD_OUT -> {
                if (hasOtherRooms) {
                    hub = Hub.MONTHLY
                    parent.onViewOtherRooms()
                    analyticsManager.send(
                        AnalyticEvent.CA_VIEW_AVAILABILITY_FOR_ALL_ROOMS,
                        offerHolder.get(parent.offer.id).analytics(offerTriggerHolder.get())
                    )
                } else {
                    parent.onSearchOtherHotels(dates = true, abandonedPage = "yearly_calendar")
                }
            }

            else -> Unit
        }
    }

    /**
     * Flattens every year's months into one list that the monthly screen scrolls through. All
     * months share one Calendar set to day 1, for the same roll-over reason as in the yearly grid.
     */
    private fun OfferCalendar.toMonthlyUI(): CalendarMonthlyUiModel {
        val cal = Calendar.getInstance().apply { this.date = 1 }
        // The listener stores one less than the reported position as scrollMonth.
        return CalendarMonthlyUiModel(
            months = years.flatMap { year ->
                year.months.map { month -> month.toMonthlyUI(year.year, cal) }
            },
            listener = { this@OfferCalendarViewModel.scrollMonth = it - 1 },
            scrollTo = scrollMonth
        )
    }

    /**
     * Argument order matters here. The name block moves the shared cal to this year and month, and
     * days, evaluated later, relies on cal being there. After days returns, cal has advanced into
     * the following month.
     */
    private fun OfferCalendarMonth.toMonthlyUI(
        year: Int,
        cal: Calendar,
    ): CalendarMonthUiModel =
        CalendarMonthUiModel(
            name = cal
                .apply {
                    this.year = year
                    this.monthNumber = number
                }
                .monthNameLong,
            number = number,
            year = year,
            nightsFrom = offerResources.nightsFrom(parent.selectedDuration),
            currency = parent.region.currency,
            isPromoted = price?.isPromotion == true,
            minPrice = price?.minimum,
            minPriceSuffix = if (price?.isIndicative == true) {
                offerResources.priceSuffixAsterisk
            } else {
                offerResources.priceSuffix
            },
            loyaltyPrice = price?.luxPlus?.price ?: price?.minimum,
            average = price
                ?.average
                ?.let { amount ->
                    if (price?.isIndicative == true) {
                        offerResources.averagePerNightAsterisk(amount)
                    } else {
                        offerResources.averagePerNight(amount)
                    }
                },
            loyaltyAverage = price
                ?.luxPlus
                ?.average
                ?.let { amount ->
                    if (price?.isIndicative == true) {
                        offerResources.averagePerNightAsterisk(amount)
                    } else {
                        offerResources.averagePerNight(amount)
                    }
                },
            note = if (price?.isIndicative == true) {
                offerResources.indicativePrice
            } else {
                null
            },
            days = toMonthlyUI(cal = cal),
            selectYear = { onSelectYear(year) },
            selectDate = { day ->
                if (day.context?.isCapacityExceeded() != true) {
                    // Taps on capacity-exceeded days are ignored. Non-promoted bed-bank offers
                    // choose a free range, and every other offer gets a fixed range from the
                    // parent's duration.
                    if (parent.offer.isBedBank && !offerHolder.get(parent.offer.id).isPromoted) {
                        onSelectDayBB(year, number, day)
                    } else {
                        onSelectDayLE(day)
                    }
                }
            }
        )

    /**
     * Returns a footer builder bound to one date's data. It is stored as that day's onSelection
     * and is called with the header's loyalty flag and the chosen days. In free-range mode the
     * check-out day's builder is used, so prices come from the check-out date's entry.
     */
    private fun OfferCalendarDate?.toDateSelectionUI(): (Boolean, MonthDayUiModel, MonthDayUiModel?) -> CalendarFooterUiModel =
        { showLuxPlus: Boolean, checkInDay: MonthDayUiModel, checkOutDay: MonthDayUiModel? ->
            val selectedDateDisplay = checkInDay.formatted.orEmpty()
            val checkOutDisplay = checkOutDay?.formatted
                ?: offerResources.footerSelectCheckOut
            val footerDateDisplay = offerResources.dateRange(
                from = selectedDateDisplay,
                to = checkOutDisplay
            )
            val footerSoldOut = if (parent.offer.isBedBank || this?.price?.minimum != null) {
                null
            } else {
                // A non-bed-bank date with no minimum price counts as sold out. The footer then
                // links to other rooms when the date has them, logging the sold_out error state,
                // and to other hotels otherwise.
                if (this?.hasOtherRooms == true) {
                    CalendarFooterUiModel.SoldOutUiModel(
                        message = offerResources.footerSoldOutRoom,
                        link = offerResources.footerViewOtherRooms,
                        onViewOther = {
                            val errorState = "sold_out"
                            analyticsManager.send(
                                AnalyticEvent.CA_VIEW_DATES_FOR_SOLD_OUT_ROOM,
                                offerHolder.get(parent.offer.id).analytics(offerTriggerHolder.get()) +
                                    mapOf(AnalyticsParam.ERROR_STATE to errorState)
                            )
                            parent.onAvailableRooms(errorState = errorState)
                        }
                    )
                } else {
                    CalendarFooterUiModel.SoldOutUiModel(
                        message = offerResources.footerSoldOutHotel,
                        link = offerResources.searchOtherHotels,
                        onViewOther = { parent.onSearchOtherHotels(dates = true, abandonedPage = "monthly_calendar") }
                    )
                }
            }
            CalendarFooterUiModel(
                dateRange = footerDateDisplay,
                onReset = this@OfferCalendarViewModel::clearRange,
                soldOut = mutableStateOf(footerSoldOut),
                showLuxPlusPricing = showLuxPlusPricing,
                priceSummary = this?.price?.let { dp ->
                    val selectedPrice = if (showLuxPlus) dp.luxPlus?.price else dp.minimum
                    // showLuxPlus selects the LuxPlus price and discount instead of the standard
                    // ones; when either is missing, null is passed on.
                    val discount = if (showLuxPlus) dp.luxPlus?.discount else dp.discount
                    PriceBlockUiModel.SinglePrice(
                        selectedPrice?.amount(parent.region.currency, true),
                        null,
                        parent.offer.type,
                        dp.value?.let { offerResources.amountValued(it) },
                        null,
                        discount?.asDiscount(parent.region.currency),
                        offerResources.nightsFrom(parent.selectedDuration),
                        null,
                        true,
                        parent.durationVM.selected?.breakdown,
                        luxPlusSummary = null
                    )
                },
                onConfirm = if (
                    (parent.offer.isBedBank && selectedCheckOutDate != null) ||
                    this?.price?.minimum != null
                ) {
                    // Continue is offered for a bed-bank offer once a check-out date exists, read
                    // at the time the builder runs, or for any date that has a minimum price.
                    UIButton(
                        text = offerResources.buttonContinue,
                        colorScheme = Button.buttonColorScheme(
                            parent.propertySubCategory?.isUltraLux == true,
                            parent.membershipContext.isLuxPlusCta
                        ),
                        onClick = { parent.onCalendarConfirm() }
                    )
                } else {
                    null
                }
            )
        }

    /**
     * Builds the grid cells of one month: leading nulls, then one model per calendar day. For
     * example, if weekDay of the 1st is 4, three null cells come first.
     */
    private fun OfferCalendarMonth.toMonthlyUI(cal: Calendar): List<MonthDayUiModel?> {
        val days = mutableListOf<MonthDayUiModel?>()
        var highlight: MonthDayUiModel? = null

        cal.date = 1
        // Leading empty cells before the first weekday of the month
        repeat(cal.weekDay - 1) {
            days.add(null)
        }
        // Loops while cal stays in this month; incrementing date past the last day rolls cal into
        // the next month, which ends the loop.
        while (number == cal.monthNumber) {
            // Dates absent from the response still get a cell built only from year, month and
            // date, so the next chain stays continuous for range walks.
            val day = dates.firstOrNull { it.date == cal.date }
            val dayModel = if (day != null) {
                MonthDayUiModel(
                    year = cal.year,
                    monthNumber = cal.monthNumber,
                    date = cal.date,
                    minPrice = day.price?.minimum,
                    loyaltyPrice = day.price?.luxPlus?.price ?: day.price?.minimum,
                    color = when (day.price?.minimum) {
                        price?.minimum -> Palette.greenPersian
                        else -> Color.Unspecified
                    },
                    context = day.context,
                    formatted = cal.formatSearchDates(),
                    onSelection = day.toDateSelectionUI(),
                    availableRooms = offerResources.availableRooms(day.availableRooms),
                    isPromoted = day.price?.isPromotion == true
                ).also {
                    // Only the first day whose minimum matches the month's minimum is highlighted;
                    // the stored result of highlight() stops later matches.
                    if (highlight == null) {
                        if (day.price?.minimum == price?.minimum) {
                            highlight = it.highlight()
                        }
                    }
                    if (day.price?.isPromotion == true) {
                        it.promotionLabelColor.value = MonthDayUiModel.PromotionLabelDefaultColor
                    }
                }
            } else {
                MonthDayUiModel(cal.year, cal.monthNumber, cal.date)
            }
            prev?.next = dayModel
            days.add(dayModel)
            prev = dayModel
            cal.date += 1
        }
        return days
    }

    /**
     * Free-range selection. With a complete range, a tap starts a new check-in. With only a
     * check-in, the tapped day becomes the check-out if it is 1 to MAX_BED_BANK_DURATION nights
     * away, and a longer range shows a warning and keeps the check-in. Any value below 1 restarts
     * the selection at the tapped day.
     */
    private fun onSelectDayBB(year: Int, monthNumber: Int, checkInDay: MonthDayUiModel) {
        val cal = Calendar.getInstance()
            .apply {
                this.year = year
                this.monthNumber = monthNumber
                this.date = checkInDay.date
            }

        // Clears the old range, marks the tapped day, shows a footer with no check-out and records
        // the tapped date as the check-in.
        fun onCheckInChanged() {
            clearRange()
            checkInDay
                .apply {
                    selected = true
                }
                .also { checkIn ->
                    checkIn.onSelection?.let { footer.value = it(header.value.loyalty, checkIn, null) }
                    selectedCheckInDay = checkIn
                    selectedCheckInDate = cal.time
                    selectedCheckOutDate = null
                }
        }

        // selectRange re-marks the range from the existing check-in. The footer comes from the
        // check-out day's builder, and the banner is hidden.
        fun onDurationChanged(duration: Int) {
            val checkOutDay = selectedCheckInDay?.let { selectRange(it, duration) }
            selectedCheckInDay?.also { checkIn ->
                checkOutDay?.also { checkOut ->
                    checkOut.onSelection?.also {
                        snack.value = null
                        footer.value = it(header.value.loyalty, checkIn, checkOut)
                    }
                }
            }
        }

        if (selectedCheckOutDate != null) {
            onCheckInChanged()
        } else if (selectedCheckInDate != null) {
            when (val duration = selectedCheckInDate!!.rangeInDays(cal.time)) {
                in 1..MAX_BED_BANK_DURATION -> onDurationChanged(duration)

                in MAX_BED_BANK_DURATION + 1..Int.MAX_VALUE -> {
                    // For example, a check-in 29 nights before the tapped day is over 28, so the
                    // warning appears and the selection is left unchanged.
                    snack.value = SnackbarConfigUiModel(
                        message = commonResources.maxDurationError(MAX_BED_BANK_DURATION).asAnnotated(),
                        promotionLabel = false,
                        config = SnackbarConfig(severity = SnackbarSeverity.Warning)
                    )
                }

                else -> onCheckInChanged()
            }
        } else {
            onCheckInChanged()
        }
    }

    /**
     * Fixed-duration selection: every tap clears and re-marks a range of the parent's duration.
     * The footer is updated only when selectRange returns a check-out day, so a zero duration, or
     * a range that runs past the loaded days, leaves the footer at the NO_SELECTION value set by
     * clearRange.
     */
    private fun onSelectDayLE(checkInDay: MonthDayUiModel) {
        clearRange()
        selectRange(checkInDay, parent.selectedDuration)
            ?.also { checkOutDay ->
                checkInDay.onSelection?.also {
                    footer.value = it(header.value.loyalty, checkInDay, checkOutDay)
                }
            }
    }

    /**
     * Marks start as the check-in and records its date; for a positive duration it also sets the
     * check-out date and walks the next links. With duration 3, the two days after start get
     * selected = false, and the third gets true plus a three-night superscript and is returned.
     * With duration 0 or less, null is returned.
     */
    private fun selectRange(start: MonthDayUiModel, duration: Int): MonthDayUiModel? {
        var checkOutDay: MonthDayUiModel? = null
        start.selected = true
        selectedCheckInDay = start
        selectedCheckInDate = Calendar.getInstance()
            .apply {
                this.year = start.year
                this.monthNumber = start.monthNumber
                this.date = start.date
            }.time
        if (duration > 0) {
            selectedCheckInDate!!.let {
                Calendar
                    .getInstance()
                    .apply {
                        time = it
                        add(Calendar.DAY_OF_MONTH, duration)
                    }
                    .also {
                        selectedCheckOutDate = it.time
                    }
            }

            checkOutDay = start.next
            repeat(duration - 1) {
                checkOutDay?.selected = false
                checkOutDay = checkOutDay?.next
            }

            checkOutDay?.superscript = offerResources.nightPlural(duration)
            checkOutDay?.selected = true
        }
        return checkOutDay
    }

    /**
     * Returns to the yearly screen, scrolled to the tapped year's offset from the first year; for
     * example, the second listed year gives scrollTo 1.
     */
    private fun onSelectYear(year: Int) {
        hub = Hub.YEARLY
        yearly.value?.also { data ->
            data.scrollTo = year - data.years.first().year
        }
        luxNavController.navigateBack()
    }

    /**
     * Walks the check-in and the next MAX_BED_BANK_DURATION days, which reaches the check-out of
     * the longest free range, and resets their marks. It then forgets the whole selection and
     * resets the footer. With nothing selected, only the fields and the footer are reset.
     */
    internal fun clearRange() {
        var day = selectedCheckInDay
        repeat(MAX_BED_BANK_DURATION + 1) {
            day?.superscript = null
            day?.selected = null
            day = day?.next
        }
        selectedCheckInDay = null
        selectedCheckInDate = null
        selectedCheckOutDate = null
        footer.value = CalendarFooterUiModel.NO_SELECTION
    }

    /**
     * Shows the total-cost hint in the header until the user confirms it once. Remind-later only
     * hides it for now, while confirming also stores the flag in local storage. The hint needs a
     * selected duration and a header whose totalCost state exists.
     */
    private fun showTotalCostMessage() {
        if (!localUserDataStorage.calendarTotalCostMessageShown) {
            parent.durationVM.selected?.also { duration ->
                header.value.totalCost?.value = TotalCostUiModel(
                    message = offerResources.totalPriceMessage(duration.duration),
                    btnRemindLater = UIButton(
                        text = offerResources.totalPriceBtnLater,
                        onClick = { header.value.totalCost?.value = null }
                    ),
                    btnConfirmed = UIButton(
                        text = offerResources.totalPriceBtnConfirmed,
                        colorScheme = Button.buttonColorScheme(
                            parent.propertySubCategory?.isUltraLux == true,
                            parent.membershipContext.isLuxPlusCta
                        ),
                        onClick = {
                            header.value.totalCost?.value = null
                            localUserDataStorage.calendarTotalCostMessageShown = true
                        }
                    )
                )
            }
        }
    }
}
