/*
 * Checks that saving an offer through TripHelperViewModel opens the trip list route, and that
 * picking a trip there saves the offer, shows a snackbar naming that trip and returns to the offer
 * page. The helper and TripListViewModel share one TripsRepositoryImpl over the standIn's API, one
 * LuxNavController and one TripResources, so the trip created first is the one the list loads. The
 * nav controller must be initialised, and the main looper idled, before toggleSave is called.
 */
package com.bravaren.feature.trip.helper

import android.content.Context
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.bravaren.core.data.network.TripsApiService
import com.bravaren.core.data.repository.TripsRepositoryImpl
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.trips.TripLocal
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.repository.AuthenticationDataController.LoginStatus
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.feature.StandIn
import com.bravaren.feature.awaitUntil
import com.bravaren.feature.trip.TripResources
import com.bravaren.feature.trip.ui.TripListViewModel
import com.bravaren.feature.unused
import com.bravaren.stubs.backend.Catalogue
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Saving an offer to a trip: the heart opens the trip list, and the picked trip gets the offer. */
@RunWith(RobolectricTestRunner::class)
class TripHelperViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val standIn = StandIn().also { it.signIn() }
    private val scope = MainScope()

    @After
    fun tearDown() {
        scope.cancel()
        standIn.shutdown()
    }

    @Test
    fun offerIsSavedToThePickedTrip() {
        // Only the login state and the account are fixed here; every other member is delegated to
        // standIn.authentication.
        val authentication = object : AuthenticationRepository by standIn.authentication {
            override val loginStatus: StateFlow<LoginStatus> = MutableStateFlow(LoginStatus.LoggedIn)
            override fun getUserAccount(): Account? = standIn.authentication.getUserAccount()
            override fun isLoggedIn() = true
        }
        // The same repository goes to the helper and to the list below. Of the local storage, only
        // recentTrip is given, starting as null.
        val repository = TripsRepositoryImpl(
            standIn.api(TripsApiService::class.java), authentication,
            object : LocalUserDataStorage by unused() { override var recentTrip: TripLocal? = null },
            standIn.requestHandler,
        )
        // runBlocking takes the first emission of createTrip, and data!! fails the test at once if
        // that emission has no data.
        val trip = runBlocking { repository.createTrip("Sydney weekend").first().data!! }
        val resources = TripResources(context.resources)
        val luxNavController = LuxNavController(standIn.moshi, context, unused<SearchNavigator>())
        // the app's nav host, reduced to the offer page and the trip list sheet
        val navController = NavHostController(context).apply {
            // Composable destinations need the ComposeNavigator registered before the graph is
            // assigned.
            navigatorProvider.addNavigator(ComposeNavigator())
            setViewModelStore(ViewModelStore())
            // The graph starts on "offer", so the last assertion that the route is "offer" again
            // shows the list route was left after the pick.
            graph = createGraph(startDestination = "offer") {
                composable("offer") {}
                composable(NavigationDestination.TripPlanner.List.route) {}
            }
        }
        // MainScope runs this on the main thread, so init only starts when the main looper is run.
        scope.launch { luxNavController.init(navController, MutableStateFlow(LoginStatus.LoggedIn), unused()) }
        ShadowLooper.idleMainLooper() // the navigator listens before anything navigates, as once the main screen is up
        val helper = TripHelperViewModel(
            authentication, luxNavController, standIn.moshi, resources, standIn.snackbarProvider, repository,
            WebUriBuilder(KoinProperties(koinApplication { }.koin.scopeRegistry.rootScope)),
        )
        val offerId = Catalogue.offers.first().id

        // The helper is expected to navigate on this call, which the next line waits for.
        helper.toggleSave("AU", "Sydney", TripUpdateItem(offerId, "offer"))
        awaitUntil { navController.currentDestination?.route == NavigationDestination.TripPlanner.List.route }
        // The location "Sydney" is the same as the one passed to toggleSave.
        val list = TripListViewModel("Sydney", luxNavController, standIn.moshi, resources, repository)
        awaitUntil { list.tripsFlow.value.isNotEmpty() }
        // single fails if the trip created above is missing or listed more than once.
        list.onSelect(list.tripsFlow.value.single { it.id == trip.id })
        awaitUntil { standIn.snackbars.isNotEmpty() }

        // The one shown snackbar must equal savedTo(trip.name), naming the picked trip.
        assertEquals(resources.savedTo(trip.name).text, standIn.snackbars.single().toString())
        // True here means the helper now counts the offer as saved, after the pick made in the
        // list.
        assertTrue(helper.isSaved(offerId, null).value)
        assertEquals("offer", navController.currentDestination?.route)
    }
}
