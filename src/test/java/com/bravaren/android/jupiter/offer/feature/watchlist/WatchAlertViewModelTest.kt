/*
 * Builds a WatchAlertViewModel from in-test fakes and checks what finishing the notification flow
 * does for the searched destination. The communication repository reports a limit of 3 alerts,
 * createdAlerts as the user's count, and the place "le_bali" with its alert off. The travel
 * preference repository appends each saved alert to saved, and the snackbar provider records
 * titles. Calling refresh loads that summary. notificationFlowEnd then either saves the alert and
 * fills the bell or, at the limit, opens the max-alert dialog and saves nothing. Dispatchers.Main
 * is an UnconfinedTestDispatcher, so launched work runs at once and each assertion can follow its
 * call directly.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.travelpreference.DestinationAlert
import com.bravaren.core.domain.model.travelpreference.DestinationAlerts
import com.bravaren.core.domain.model.watchlist.SearchDestinationAlert
import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.domain.model.watchlist.WatchlistSummary
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.squareup.moshi.Moshi
import java.lang.reflect.Proxy
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Destination price alert on search results: watch a searched place, and the limit on alerts. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class WatchAlertViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val resources = WatchlistResources(context.resources)
    /**
     * Every DestinationAlert passed to saveDestinationAlerts, in order.
     */
    private val saved = mutableListOf<DestinationAlert>()
    /**
     * Snackbar titles in the order shown, so a test can count them.
     */
    private val snackbarTitles = mutableListOf<String?>()
    /**
     * Read each time watchlistSummary is called; 1 is under the limit of 3, and a test must change
     * it before refresh to see another count.
     */
    private var createdAlerts = 1

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun watchingASearchedPlaceSavesItsAlertAndFillsTheBell() {
        val viewModel = viewModel()
        // The summary fake ignores the token, so any value loads the same place.
        viewModel.refresh("alert:le_bali")
        // The summary reports the place's alert as off, so the bell starts empty.
        assertFalse(viewModel.watchButtonFlow.value!!.isFilled)

        viewModel.notificationFlowEnd()

        // Exactly one alert is saved, for the searched place, switched on.
        assertEquals(listOf(DestinationAlert(placeId = "le_bali", hasAlert = true)), saved)
        assertTrue(viewModel.watchButtonFlow.value!!.isFilled)
        assertEquals(listOf<String?>(resources.addSuccessSnackbarTitle()), snackbarTitles)
    }

    @Test
    fun atTheAlertLimitNothingIsSavedAndTheLimitDialogShows() {
        // 3 equals maxAlertsLimit, so the user is already at the limit.
        createdAlerts = 3
        val viewModel = viewModel()
        viewModel.refresh("alert:le_bali")

        viewModel.notificationFlowEnd()

        assertTrue(saved.isEmpty())
        assertEquals(resources.maxAlertTitle, viewModel.confirmDialogFlow.value?.title)
        // The button still exists at the limit, just unfilled.
        assertNotNull(viewModel.watchButtonFlow.value)
        assertFalse(viewModel.watchButtonFlow.value!!.isFilled)
    }

    /**
     * Each call builds a fresh map-backed storage, shared by NotificationController, the
     * notification and onboarding controllers and the view model.
     */
    private fun viewModel(): WatchAlertViewModel {
        val storage = localStorage()
        return WatchAlertViewModel(
            analyticsManager = ignored(),
            bottomSheetViewModel = BottomSheetViewModel(),
            communicationRepository = object : CommunicationRepository by unused() {
                override suspend fun watchlistSummary(alertToken: String) = WatchlistSummary(
                    maxAlertsLimit = 3,
                    userTotalCreatedAlerts = createdAlerts,
                    searchedDestinationAlert = SearchDestinationAlert(placeId = "le_bali", placeName = "Bali", isOn = false),
                )
            },
            destination = WatchlistDestination("le_bali", "Bali"),
            localUserDataStorage = storage,
            luxNavController = LuxNavController(Moshi.Builder().build(), context, object : SearchNavigator {
                override fun clearSearchForm() = Unit
            }),
            moshi = Moshi.Builder().build(),
            snackbarProvider = object : SnackbarProvider by unused() {
                // Only the title is kept; the message and config are dropped.
                override fun show(title: String?, message: CharSequence, config: SnackbarConfig) {
                    snackbarTitles += title
                }
            },
            travelPreferenceRepository = object : TravelPreferenceRepository by unused() {
                override suspend fun saveDestinationAlerts(destinations: DestinationAlerts): Resource<DestinationAlerts, CosmosError> {
                    // A null destinations list adds nothing.
                    saved += destinations.destinations.orEmpty()
                    return Resource.success(destinations)
                }

                override suspend fun fetchAndUpdateDestinations() = Unit
            },
            watchlistNotificationController = WatchlistNotificationController(
                NotificationController(context, storage), storage, BottomSheetViewModel(), resources,
            ),
            watchlistOnboardingController = WatchlistOnboardingController(storage),
            watchlistResources = resources,
        )
    }

    /** Stored settings kept in a map: a property reads back what was set, else its type's empty value. */
    private fun localStorage(): LocalUserDataStorage {
        // This map is shared by every call on one proxy, so a value set through one member is
        // visible to its getter.
        val values = mutableMapOf<String, Any?>()
        return Proxy.newProxyInstance(LocalUserDataStorage::class.java.classLoader, arrayOf(LocalUserDataStorage::class.java)) { _, method, args ->
            val name = method.name.removePrefix("get").removePrefix("set").removePrefix("is")
            when {
                // Stores the first argument, or null when there is none, and returns null as a
                // void method needs.
                method.name.startsWith("set") -> { values[name] = args?.firstOrNull(); null }
                // A stored null is returned as it is, not replaced by a default.
                values.containsKey(name) -> values[name]
                // Primitive return types need a non-null value, since a proxy that returns null
                // for them throws; Boolean, Int and Long start at false, 0 and 0L.
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Long::class.javaPrimitiveType -> 0L
                // Lists start empty and dates start at the epoch; any other type reads as null
                // until it is set.
                method.returnType == List::class.java -> emptyList<Any>()
                method.returnType == Date::class.java -> Date(0)
                else -> null
            }
        } as LocalUserDataStorage
    }

    /** Members a test does not override fail loudly, so an unexpected call shows up. */
    private inline fun <reified T : Any> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw UnsupportedOperationException("not used here: ${method.name}")
        } as T

    /** Analytics calls are accepted and dropped. */
    private inline fun <reified T : Any> ignored(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
}
