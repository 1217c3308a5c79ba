/*
 * Walks through availability for one hotel offer against a BackendStandIn server, using a Koin
 * graph built here instead of the application's graph. setUp points Retrofit with the test Moshi
 * at the started server and wraps it in OfferRepositoryImpl. It also registers the repositories,
 * resources, mappers and holders the view models ask for, plus five view-model definitions under a
 * String scope. The test drives OfferAvailabilityViewModel through guests, nights, a date range
 * and a room, reading each step with awaitValue because backend answers arrive on other threads.
 * tearDown flushes snapshot notifications, stops Koin, resets Main and shuts the server down.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.android.jupiter.testing.australia
import com.bravaren.android.jupiter.testing.unused
import com.bravaren.android.jupiter.testing.ignored
import android.content.Context
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.offer.OfferCalendarViewModelFactory
import com.bravaren.android.jupiter.offer.OfferDurationViewModelDefinition
import com.bravaren.android.jupiter.offer.OfferOccupancyViewModelDefinition
import com.bravaren.android.jupiter.offer.OfferPackageViewModelFactory
import com.bravaren.android.jupiter.offer.OfferRoomViewModelFactory
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.repository.OfferRepositoryImpl
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.offer.OfferApiService
import com.bravaren.core.data.testMoshi
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.LtsOfferBannerRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.components.SnackbarPreference
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.core.ui.resources.OfferTagsResources
import com.bravaren.core.ui.resources.PriceBlockResources
import com.bravaren.feature.travelpreference.OccupancySaveViewHelper
import com.bravaren.feature.travelpreference.TravelPreferenceResources
import com.bravaren.stubs.backend.BackendStandIn
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Availability of a hotel offer against the backend stand-in: guests, nights, dates, room, then its packages. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class OfferAvailabilityFlowTest {

    /**
     * Robolectric's application context, used for resources, shared preferences and
     * LuxNavController.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Started in setUp, where start() supplies Retrofit's base URL, and shut down in tearDown.
     */
    private val backend = BackendStandIn()
    private val moshi = testMoshi()
    /**
     * Its search navigator's clearSearchForm does nothing.
     */
    private val luxNavController = LuxNavController(moshi, context, object : SearchNavigator {
        override fun clearSearchForm() = Unit
    })
    /**
     * Delegates every member to unused() except metadata and departureAirport, which are fixed:
     * metadata built with australia() and no airport.
     */
    private val metadataRepository = object : MetadataRepository by unused() {
        override val metadata: StateFlow<Metadata?> = MutableStateFlow(Metadata(emptyList(), australia(), null))
        override val departureAirport: StateFlow<Airport?> = MutableStateFlow(null)
    }
    /**
     * One instance is shared by the Koin graph and the view model, so both read the same metadata
     * repository.
     */
    private val offerResources = OfferResources(context.resources, metadataRepository)

    @Before
    fun setUp() {
        // Main is replaced by UnconfinedTestDispatcher before any view model exists, so work sent
        // to Main starts at once on the calling thread.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // The base URL comes from backend.start(), so the server must be started before the
        // repository is built.
        val api = Retrofit.Builder()
            .baseUrl(backend.start())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(OfferApiService::class.java)
        val snackbarProvider = ignored<SnackbarProvider>()
        // The repository and the request handler both run on Dispatchers.IO, so requests complete
        // off the test thread, which is why the test polls with awaitValue.
        val offerRepository = OfferRepositoryImpl(
            api, Dispatchers.IO, metadataRepository,
            RequestHandler(Dispatchers.IO, moshi, snackbarProvider, CommonResources(context)),
            RecentOffersRepository(moshi, context.getSharedPreferences("recent", 0), context.getSharedPreferences("recent-old", 0)),
        )
        // startKoin fails if a global Koin is already started, so tearDown must stop it before the
        // next test.
        startKoin {
            modules(module {
                single<AnalyticsManager> { ignored() }
                single { luxNavController }
                single { moshi }
                single<OfferRepository> { offerRepository }
                single { offerResources }
                single<MetadataRepository> { metadataRepository }
                single { CommonResources(context) }
                single<LocalUserDataStorage> { ignored() }
                single { DepositResources(context.resources) }
                single { PriceBlockMapper(PriceBlockResources(context.resources), luxNavController) }
                single { OfferTagsRowMapper(luxNavController, OfferTagsResources(context.resources)) }
                single {
                    // The current offer matches the offerId in the Check param that the test
                    // passes below.
                    OfferHolder().apply {
                        put(CurrentOffer("0062p00000harbour", "Harbourside Suites", "Harbourside Suites", HotelType.UNKNOWN, null, null,
                            "harbourside", "AU", "AUD", "320", null, null, null, isPromoted = false, hasPromotion = false, isSupportLinkEnabled = false))
                    }
                }
                // An Unconfined dispatcher runs trigger updates immediately.
                single { OfferTriggerHolder(ignored(), Dispatchers.Unconfined) }
                // No signed-in user: the profile is null and the login status below is LoggedOut.
                single<UserProfileRepository> {
                    object : UserProfileRepository by unused() {
                        override val userProfile: StateFlow<User?> = MutableStateFlow(null)
                    }
                }
                single<AuthenticationRepository> {
                    object : AuthenticationRepository by unused() {
                        override val loginStatus: StateFlow<AuthenticationDataController.LoginStatus> =
                            MutableStateFlow(AuthenticationDataController.LoginStatus.LoggedOut)
                    }
                }
                single {
                    // get() resolves the last argument from this module; the travel-preference
                    // repository supplies only the prompt date and delegates the rest to unused().
                    OccupancySaveViewHelper(snackbarProvider, TravelPreferenceResources(context.resources), object : TravelPreferenceRepository by unused() {
                        override var occupancyUpdatePromptLastShown: Date? = null
                    }, get())
                }
                // Definitions held under a String scope; the test fetches the room view model from
                // the scope named by the availability view model's getScopeId().
                scope<String> {
                    scoped(definition = OfferDurationViewModelDefinition)
                    scoped(definition = OfferOccupancyViewModelDefinition)
                    scoped(definition = OfferCalendarViewModelFactory)
                    scoped(definition = OfferRoomViewModelFactory)
                    scoped(definition = OfferPackageViewModelFactory)
                }
            })
        }
    }

    @After
    fun tearDown() {
        // Sends pending snapshot apply notifications before the graph is torn down.
        Snapshot.sendApplyNotifications()
        stopKoin()
        Dispatchers.resetMain()
        backend.shutdown()
    }

    @Test
    fun guestsThenNightsThenDatesThenRoomLeadToItsPackages() {
        // Built by hand, with collaborators taken from the graph above; roomTypeId and occupancy
        // are null, and the test picks guests and the room itself.
        val viewModel = OfferAvailabilityViewModel(
            analyticsManager = ignored(),
            luxNavController = luxNavController,
            offerBannerRepository = ignored<LtsOfferBannerRepository>(),
            offerHolder = GlobalContext.get().get(),
            offerRepository = GlobalContext.get().get(),
            offerResources = offerResources,
            offerTriggerHolder = GlobalContext.get().get(),
            param = NavigationDestination.OfferAvailability.Check(
                offerId = "0062p00000harbour", roomTypeId = null, roomLevel = false, occupancy = null,
                propertySubCategory = null, membershipContext = null, isSupportLinkEnabled = false,
            ),
            snackbarPreference = SnackbarPreference(),
            userProfileRepository = GlobalContext.get().get(),
        )

        // Guests: two adults in one room.
        viewModel.check()
        // Waits until the occupancy view model has state, then confirms two adults with no
        // children.
        val guests = awaitValue { viewModel.occupancyVM.state.value }
        guests.primaryButton.onClick(listOf(Occupancy(adults = 2, children = emptyList())))

        // Nights: the offer's shortest stay.
        val nights = awaitValue { viewModel.durationVM.state.value }
        // The first option is taken as the shortest stay, and its duration must become
        // selectedDuration.
        val shortest = nights.options.first()
        nights.primaryButton.onClick(shortest)
        assertEquals(shortest.duration, viewModel.selectedDuration)

        // Dates: the first bookable day, for the chosen nights.
        val calendar = awaitValue { viewModel.calendarViewModel.monthly.value }
        // Pairs each month's non-null days with their month and takes the earliest day whose
        // context is AVAILABLE.
        val (month, day) = calendar.months.flatMap { m -> m.days.filterNotNull().map { m to it } }
            .first { (_, d) -> d.context == AvailabilityContext.AVAILABLE }
        // Selecting one start day must give a range as long as the chosen number of nights, as the
        // next line checks.
        month.selectDate(day)
        assertEquals(shortest.duration, viewModel.calendarViewModel.selectedRange)
        // onConfirm is forced non-null, so the footer must offer a confirm action once a range is
        // set.
        viewModel.calendarViewModel.footer.value.onConfirm!!.onClick()

        // Room: the first one offered for those dates.
        val roomViewModel = GlobalContext.get().getScope(viewModel.getScopeId()).get<OfferRoomViewModel>()
        // Waits for a non-empty room list; takeIf turns an empty list into null, so polling
        // continues.
        val rooms = awaitValue { roomViewModel.rooms.value?.takeIf { it.isNotEmpty() } }
        rooms.first().btnSelect.onClick()

        // Packages of that room.
        val packages = awaitValue { viewModel.packageVM.packages.value }
        assertTrue(packages.options.isNotEmpty())
        // The package view model's room title must be the name of the selected room.
        assertEquals(rooms.first().name, viewModel.packageVM.state.value?.roomTitle)
    }

    /** Backend answers arrive on other threads: waits up to 10 s for the value to appear. */
    private fun <T : Any> awaitValue(read: () -> T?): T {
        // Polls read every 20 ms and returns its first non-null value.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            read()?.let { return it }
            Thread.sleep(20)
        }
        // Reached only when read returned null on every poll before the deadline.
        throw AssertionError("no value within 10 s")
    }
}
