/*
 * Drives OfferCalendarViewModel against the HTTP calendar served by BackendStandIn, with a
 * repository override that turns each reply into a bed-bank offer, and checks three things: the
 * day grid lines up with the weekday header, stays longer than 28 nights are refused, and calling
 * onToggleLuxPlus keeps a chosen range. loadedCalendar builds the calendar view model and its
 * sibling duration and occupancy view models by hand, attaches one Parent listener to the calendar
 * and occupancy view models, then calls load. Each test reads monthly and taps days through the
 * month that owns them. Main is swapped for an unconfined dispatcher around every test, and the
 * backend is shut down afterwards.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.android.jupiter.testing.australia
import com.bravaren.android.jupiter.testing.unused
import com.bravaren.android.jupiter.testing.ignored
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.data.network.offer.OfferApiService
import com.bravaren.core.data.testMoshi
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferCalendar
import com.bravaren.core.domain.model.offer.OfferCalendarRequest
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.OfferRoomType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomCapacity
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.R
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.core.ui.resources.PriceBlockResources
import com.bravaren.feature.travelpreference.OccupancySaveViewHelper
import com.bravaren.feature.travelpreference.TravelPreferenceResources
import com.bravaren.stubs.backend.BackendStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The bed-bank calendar: the guest picks both ends of the stay, at most 28 nights. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class OfferCalendarViewModelTest {

    /**
     * Robolectric's application context; its resources supply the weekday header, the expected
     * warning text and every resources wrapper built below.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Started while the api field below is initialised, since start() supplies the base URL, and
     * shut down in tearDown.
     */
    private val backend = BackendStandIn()
    /**
     * One Moshi instance parses the HTTP replies and is also handed to LuxNavController.
     */
    private val moshi = testMoshi()
    /**
     * Real Retrofit client for OfferApiService; the repository override in loadedCalendar calls
     * it, so the calendar data crosses HTTP rather than being built in the test.
     */
    private val api = Retrofit.Builder()
        .baseUrl(backend.start())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(OfferApiService::class.java)

    /**
     * Shared by the calendar and duration view models; the search navigator's only member does
     * nothing.
     */
    private val luxNavController = LuxNavController(moshi, context, object : SearchNavigator {
        override fun clearSearchForm() = Unit
    })

    /**
     * An unconfined Main starts the coroutines the view models launch at once on the test thread.
     * Because the repository override blocks until the reply arrives, load has filled monthly by
     * the time loadedCalendar returns, and every test relies on that.
     */
    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Resetting Main keeps the test dispatcher out of other test classes; each test instance
     * starts its own server, so each one is shut down here.
     */
    @After
    fun tearDown() {
        Dispatchers.resetMain()
        backend.shutdown()
    }

    /**
     * Wires the calendar page with real resources and navigation and fakes only for dependencies
     * outside the test, then attaches the listener and loads. Callers get a view model whose
     * monthly value is already set.
     */
    private fun loadedCalendar(): OfferCalendarViewModel {
        // The flow only ever holds Metadata built from an empty list, australia() and null; every
        // other MetadataRepository member throws through unused(). OfferResources reads this, and
        // Parent.region comes from OfferResources.
        val metadata = object : MetadataRepository by unused() {
            override val metadata: StateFlow<Metadata?> = MutableStateFlow(Metadata(emptyList(), australia(), null))
        }
        val offerResources = OfferResources(context.resources, metadata)
        // The held offer uses the same id that is later passed to load and is already typed
        // BEDBANK, matching the type the repository override forces on the fetched calendar.
        val offerHolder = OfferHolder().apply {
            put(CurrentOffer("0062p00000harbour", "Harbourside Suites", "Harbourside Suites", HotelType.BEDBANK, null, null,
                "harbourside", "AU", "AUD", "320", null, null, null, isPromoted = false, hasPromotion = false, isSupportLinkEnabled = false))
        }
        // Analytics and local storage come from ignored(), so their calls return null and are
        // dropped. The trigger holder runs on Dispatchers.Unconfined.
        val viewModel = OfferCalendarViewModel(
            analyticsManager = ignored(),
            commonResources = CommonResources(context),
            localUserDataStorage = ignored(),
            luxNavController = luxNavController,
            offerHolder = offerHolder,
            offerRepository = object : OfferRepository by unused() {
                // Only this repository member is overridden; any other call throws. runBlocking on
                // Dispatchers.IO holds the caller until the HTTP reply is parsed, and the double
                // !! makes a missing body or result fail the test at once.
                override suspend fun getAvailabilityCalendar(offerId: String, request: OfferCalendarRequest): Resource<OfferCalendar, String?> {
                    // The stand-in's offers are hotels: the same calendar, for a bed-bank offer.
                    val calendar = runBlocking(Dispatchers.IO) { api.getAvailabilityCalendar(offerId, request).body()!!.result!! }
                    // Only the offer's type and the durations inside availability are replaced;
                    // the days and everything else pass through as the backend sent them.
                    val availability = calendar.availability
                    return Resource.success(calendar.copy(availability = availability.copy(
                        offer = availability.offer.copy(type = HotelType.BEDBANK), durations = null)))
                }
            },
            offerResources = offerResources,
            offerTriggerHolder = OfferTriggerHolder(ignored(), Dispatchers.Unconfined),
        )
        // The save helper's other collaborators are unused(), so the test fails loudly if the
        // calendar path tries to persist occupancy.
        val occupancyViewModel = OfferOccupancyViewModel(
            offerResources, OccupancySaveViewHelper(unused(), TravelPreferenceResources(context.resources), unused(), unused()),
        )
        // Built so that Parent can expose it as durationVM. Its first argument drops calls, and
        // its last throws on any use.
        val durationViewModel = OfferDurationViewModel(
            ignored(), luxNavController, offerResources, PriceBlockMapper(PriceBlockResources(context.resources), luxNavController), unused(),
        )
        // One Parent is the listener for both the calendar and the occupancy view models, so both
        // read the same offer, occupancy and region.
        val parent = Parent(durationViewModel, occupancyViewModel, offerResources)
        // Both view models are attached before load, so the calendar already has its listener when
        // loading finishes.
        occupancyViewModel.onAttach(parent)
        viewModel.onAttach(parent)

        viewModel.load("0062p00000harbour", null)
        return viewModel
    }

    @Test
    fun eachDayStandsUnderItsWeekdayInTheHeader() {
        // Padding cells are null but keep their index, so column % 7 is the weekday column: the
        // cell at index 9 of a month must match header[2]. In assertEquals the formatted text is
        // only the failure message; its part before the comma is the expected value.
        val header = context.resources.getStringArray(R.array.week_days_abbr)
        loadedCalendar().monthly.value!!.months.forEach { month ->
            month.days.forEachIndexed { column, day ->
                day?.formatted?.let { assertEquals(it, it.substringBefore(","), header[column % 7]) }
            }
        }
    }

    @Test
    fun aBedBankStayLongerThan28NightsIsRefusedWithAWarning() {
        // Each day is paired with the month that rendered it, because a selection must go through
        // that month's selectDate.
        val viewModel = loadedCalendar()
        // The days the calendar answered for: consecutive, from tomorrow (the grid's other days cannot be picked).
        val days = viewModel.monthly.value!!.months.flatMap { month -> month.days.filterNotNull().map { month to it } }
            .filter { (_, day) -> day.context != AvailabilityContext.MAX_GUEST_EXCEEDED }
        fun tap(index: Int) = days[index].let { (month, day) -> month.selectDate(day) }

        // Index 0 is the check-in. Index 29 would end the stay 29 nights later, one past the cap,
        // so no check-out is set and the snack carries maxDurationError(28).
        tap(0)
        tap(29)
        assertNull(viewModel.selectedCheckOutDate)
        assertEquals(CommonResources(context).maxDurationError(28), viewModel.snack.value?.message?.toString())

        // The check-in survives the refusal: tapping index 28 ends the stay 28 nights after index
        // 0, exactly at the cap, and is accepted.
        tap(28)
        assertNotNull(viewModel.selectedCheckOutDate)
        assertEquals(28, viewModel.selectedRange)
    }

    @Test
    fun togglingLuxPlusKeepsTheChosenBedBankStay() {
        val viewModel = loadedCalendar()
        val days = viewModel.monthly.value!!.months.flatMap { month -> month.days.filterNotNull().map { month to it } }
            .filter { (_, day) -> day.context != AvailabilityContext.MAX_GUEST_EXCEEDED }
        // Indexes 0 and 3 give a three-night stay; turning it off through onToggleLuxPlus(false)
        // must leave selectedRange at 3.
        days[0].let { (month, day) -> month.selectDate(day) }
        days[3].let { (month, day) -> month.selectDate(day) }

        viewModel.onToggleLuxPlus(false)
        assertEquals(3, viewModel.selectedRange)
    }

    /** The availability flow's side, as OfferAvailabilityViewModel plays it, for the calendar and guests pages. */
    private class Parent(
        override val durationVM: OfferDurationViewModel,
        override val occupancyVM: OfferOccupancyViewModel,
        private val offerResources: OfferResources,
    ) : OfferCalendarViewModel.Listener, OfferOccupancyViewModel.Listener {
        /**
         * No membership context and no property subcategory are supplied.
         */
        override val membershipContext: MembershipContext? = null
        /**
         * Nothing here assigns it. Reading offer, or roomCapacity, which reads it, throws
         * UninitializedPropertyAccessException until some caller sets it.
         */
        override lateinit var offer: OfferIdType
        override val propertySubCategory: PropertySubCategory? = null
        /**
         * Resolved on every read from OfferResources, so it follows the metadata flow given in
         * loadedCalendar.
         */
        override val region: CurrentRegion get() = offerResources.region
        override val selectedDateRangeDisplay: String? = null
        /**
         * The defaults are a one-night duration and a single room of two adults with no children.
         */
        override val selectedDuration = 1
        override val selectedOccupancy = listOf(Occupancy(adults = 2, children = emptyList()))
        override var selectedRoom: OfferRoomType? = null
        override val isLuxPlusMember = false
        override val isPromotionBannerWasDismissed = false
        override val levelName = ""
        /**
         * Falls back to RoomCapacity.Zero when the offer carries no capacity.
         */
        override val roomCapacity: RoomCapacity get() = offer.capacity ?: RoomCapacity.Zero
        override val isSupportLinkEnabled = false
        /**
         * Navigation and confirmation callbacks from both pages are accepted and ignored, so the
         * tests observe only the view models' own state.
         */
        override fun onAvailableRooms(errorState: String?) = Unit
        override fun onCalendarClose() = Unit
        override fun onCalendarConfirm() = Unit
        override fun onFilterByRoom() = Unit
        override fun onPromotionBannerDismissed() = Unit
        override fun onSearchOtherHotels(dates: Boolean, abandonedPage: String) = Unit
        override fun onViewOtherRooms() = Unit
        override fun onOccupancyBack() = Unit
        override fun onOccupancyClose() = Unit
        override fun onOccupancyConfirm(editing: Boolean) = Unit
    }
}
