/*
 * Exercises two ways into booking through Compose navigation under Robolectric, with
 * StandInApplication as the app. The first test signs in, refreshes AU metadata and mounts a
 * NavHost with an empty start route plus the graph that offerDetails adds. It then hands a
 * checkout web link to handleDeepLink and polls until OfferTriggerHolder records
 * ExternalLinkBooking. The second test mounts ShowTourAvailability for one departure and
 * initialises LuxNavController with the NavHostController once composition has idled. It then
 * clicks Book now and decodes the nav_model argument of the entry reached to compare its booking
 * token and offer id.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.offer.feature.availability.tour.ShowTourAvailability
import com.bravaren.android.jupiter.testing.ignored
import com.bravaren.core.data.testMoshi
import com.bravaren.core.domain.model.offer.TourAvailability
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.feature.awaitUntil
import com.bravaren.start.StandInApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Ways into the booking: a web checkout link opens its route, which asks the backend stand-in for the link's cart and
 * resolves its offer; a tour departure's Book now opens the regular booking with that departure's booking token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class CheckoutDeepLinkTest {

    /**
     * Compose test rule: each test sets its content on it and waits on it for idle.
     */
    @get:Rule
    val compose = createComposeRule()

    /**
     * JUnit runs this after each test, so every test here ends by calling
     * StandInApplication.stop().
     */
    @After
    fun tearDown() = StandInApplication.stop()

    @Test
    fun checkoutLinkResolvesItsOffer() {
        // GlobalContext.get() needs Koin to be started already when the test begins.
        val koin = GlobalContext.get()
        // Loads offerKoinModule only when OfferRepository has no definition, so a graph that
        // already has the module does not load it twice.
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        // Blocks until sign-in and metadata refresh are done, so the route opens with a saved
        // account and AU metadata in place.
        runBlocking {
            val auth = koin.get<AuthenticationRepository>()
            // The !! on signIn's data makes a failed sign-in fail the test here rather than later.
            auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!)
            koin.get<MetadataRepository>().refreshMetadata("AU")
        }
        // Assigned during composition and read only after setContent has returned.
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            // The graph starts on an empty route, so offer details can only be reached through the
            // deep link.
            NavHost(nav, "start") {
                composable("start") {}
                // Adds the offer-details destinations with a no-op first argument and three values
                // that Koin resolves by their parameter types.
                offerDetails({}, koin.get(), koin.get(), koin.get())
            }
        }

        // runOnIdle runs on the UI thread after composition, when the NavHost graph is set and can
        // match the link.
        compose.runOnIdle {
            nav.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.development.travel.example/au/checkout-deep-link?offerId=0062p00000mona")))
        }

        // The route's loader hands the link to its view model, which resolves the link's offer through the stand-in.
        awaitUntil { compose.waitForIdle(); koin.get<OfferTriggerHolder>().get() == OfferTrigger.ExternalLinkBooking }
    }

    /**
     * The departure's booking token and tour id are the two values that the booking destination
     * must carry.
     */
    @Test
    fun tourBookNowOpensTheBookingOfThatDeparture() {
        lateinit var nav: NavHostController
        // The third argument is ignored(), and nav is attached later through init.
        val luxNav = LuxNavController(testMoshi(), ApplicationProvider.getApplicationContext(), ignored())
        // One departure; the assertion below reads only its first field and its last field.
        val departure = TourAvailability("tour-1", "opt-1", "pkg-1", "2027-01-04", "2027-01-08", "$3,780.00", "token-1")
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, "dates") {
                composable("dates") { ShowTourAvailability("Classic", listOf(departure), luxNav) }
                // The target route is registered with no content, so navigation to
                // BookNowRegular's Enter route has a destination to land on.
                composable(NavigationDestination.BookNowRegular.Enter.route) {}
            }
        }
        // Dispatchers.Unconfined starts init at once on the UI thread inside runOnIdle, after
        // setContent has assigned nav.
        compose.runOnIdle { CoroutineScope(Dispatchers.Unconfined).launch { luxNav.init(nav, MutableStateFlow(null), ignored()) } }

        compose.onNodeWithText("Book now").performClick()

        // nav_model holds the destination's Param as URL-encoded JSON, so Uri.decode followed by
        // the Moshi adapter from luxNav rebuilds it.
        val param = luxNav.moshi.adapter(NavigationDestination.BookNowRegular.Param::class.java)
            .fromJson(Uri.decode(compose.runOnIdle { nav.currentBackStackEntry!!.arguments!!.getString("nav_model") }))!!
        // Comparing pairs checks the token and the offer id in one assertion, and a mismatch in
        // either one fails it.
        assertEquals("token-1" to "tour-1", param.bookingToken to param.offerId)
    }
}
