/*
 * Drives a real NavHostController through LuxNavController and checks that destination arguments
 * survive being put into a route. The nav model travels as URI-encoded JSON in the nav_model
 * argument. navigateBack hands a result to the previous entry's savedStateHandle under NAV_RESULT.
 */
package com.bravaren.core.ui.navigation

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.bravaren.core.domain.model.MainScreenNotification
import com.bravaren.core.domain.repository.AuthenticationDataController.LoginStatus
import com.bravaren.core.ui.notification.NotificationProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LuxNavControllerTest {

    /**
     * The test decodes arguments with this same Moshi, so the JSON shape must match what the
     * controller wrote. KotlinJsonAdapterFactory supplies reflection adapters for Kotlin classes.
     */
    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
    /**
     * With Unconfined, the launch in setUp runs init at once on the test thread until it first
     * suspends. tearDown cancels whatever is still running in the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private lateinit var navController: NavHostController
    private lateinit var luxNavController: LuxNavController
    private val authStatus = MutableStateFlow<LoginStatus?>(LoginStatus.LoggedOut)

    private val notifications = object : NotificationProvider {
        override val notification = MutableLiveData<MainScreenNotification>()
        override fun addNotification(notification: MainScreenNotification, autoCloseDuration: Long) {}
        override fun closeNotification() {}
    }

    @Before
    fun setUp() {
        // The ViewModelStore lets back stack entries hand out the savedStateHandle that the first
        // test reads. ComposeNavigator is needed for composable destinations.
        navController = NavHostController(ApplicationProvider.getApplicationContext()).apply {
            setViewModelStore(ViewModelStore())
            navigatorProvider.addNavigator(ComposeNavigator())
            // The graph holds the start route, AccountAuth as a modal and the tour's route
            // pattern. Navigating to a route outside it would throw.
            graph = createGraph(startDestination = "start") {
                composable("start") {}
                composeModal(NavigationDestination.AccountAuth) {}
                composable(NavigationDestination.TourSelectTravellerCount.startRoute) {}
            }
        }
        luxNavController = LuxNavController(
            moshi = moshi,
            context = ApplicationProvider.getApplicationContext(),
            searchNavigator = object : SearchNavigator {
                override fun clearSearchForm() {}
            },
        )
        scope.launch { luxNavController.init(navController, authStatus, notifications) }
    }

    @After
    fun tearDown() {
        scope.cancel()
    }

    @Test
    fun destinationArgumentsSurviveTheRouteAndTheWayBack() {
        // The trigger holds a slash, spaces, an ampersand and a question mark, each of which would
        // break a route if left unencoded.
        val model = NavigationDestination.AccountAuth.NavModel(authTrigger = "account/tab with spaces & ?")

        luxNavController.navigateTo(NavigationDestination.AccountAuth, model)

        val entry = navController.currentBackStackEntry!!
        assertEquals(NavigationDestination.AccountAuth.route, entry.destination.route)
        // The argument is URI-encoded JSON, so it is decoded first and then parsed with the shared
        // Moshi.
        val received = moshi.adapter(NavigationDestination.AccountAuth.NavModel::class.java)
            .fromJson(Uri.decode(entry.arguments!!.getString("nav_model")))
        assertEquals(model, received)

        // Going back pops to start, where the result arrives as a Bundle whose nav_model holds
        // "done", encoded the same way.
        luxNavController.navigateBack("done")

        val back = navController.currentBackStackEntry!!
        assertEquals("start", back.destination.route)
        val result = back.savedStateHandle.get<android.os.Bundle>(LuxNavController.NAV_RESULT)!!
        assertEquals("done", moshi.adapter(String::class.java).fromJson(Uri.decode(result.getString("nav_model"))))
    }

    @Test
    fun tourTitleWithAnAmpersandKeepsTheFollowingArguments() {
        // An unencoded & in the title would end its argument early. offerId is checked to show
        // that the arguments after the title still arrive.
        luxNavController.navigateTo(
            NavigationDestination.TourSelectTravellerCount("Rome & Florence", "offer-1", "option-1", "package-1")
        )

        val args = navController.currentBackStackEntry!!.arguments!!
        assertEquals("Rome & Florence", args.getString(NavigationDestination.TourSelectTravellerCount.titleParam))
        assertEquals("offer-1", args.getString(NavigationDestination.TourSelectTravellerCount.offerIdParam))
    }
}
