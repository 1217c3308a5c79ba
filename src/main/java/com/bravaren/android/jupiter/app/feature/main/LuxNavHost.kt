/*
 * Builds the app's navigation graph inside one Compose NavHost. LuxNavHost registers the tabbed
 * main graph, an EDM deep-link resolver, modals and pages that take their arguments as URI-encoded
 * JSON decoded with the shared Moshi instance, and many feature graphs. The feature graphs are
 * handed the same moshi, bottomSheetProvider, webUriBuilder and luxNavController, each taking only
 * what it needs. mainNavGraph nests one sub-graph per tab under the main base route, each with its
 * own start screen. onboardingNavGraph is a separate builder whose flows finish by switching
 * AppState to Main rather than by navigating.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.activity
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import androidx.navigation.navigation

import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.app.feature.account.accountNavGraph
import com.bravaren.android.jupiter.app.feature.account.payments.SavedCardDetailsScreen
import com.bravaren.android.jupiter.app.feature.deeplink_resolver.DeepLinkResolverScreen
import com.bravaren.android.jupiter.app.feature.escapes.escapesNavGraph
import com.bravaren.android.jupiter.app.feature.explore.ExplorePageView
import com.bravaren.android.jupiter.app.feature.launch.LaunchSheetView
import com.bravaren.android.jupiter.app.feature.notifications.NotificationPermissionRationale
import com.bravaren.android.jupiter.app.feature.slides.WelcomeSlidesScreen
import com.bravaren.android.jupiter.authentication.ui.passwordreset.resetPasswordGraph
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.android.jupiter.base.ui.gallery.FullscreenGalleryActivity
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.offerDetails
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.RoomsPager
import com.bravaren.android.jupiter.layout.ui.components.upcoming.instay.inStayNavGraph
import com.bravaren.android.jupiter.layout.ui.stories.StoriesPlayerScreen
import com.bravaren.android.jupiter.layout.ui.stories.StoriesPlayerViewModel
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesModal
import com.bravaren.android.jupiter.offer.feature.availability.offerAvailabilityGraph
import com.bravaren.android.jupiter.offer.feature.availability.tour.tourNavGraph
import com.bravaren.android.jupiter.offer.feature.booking.bnbl.buyNowBookLaterGraph
import com.bravaren.android.jupiter.offer.feature.booking.common.commonBookingNavGraph
import com.bravaren.android.jupiter.offer.feature.booking.common.partnershipNavGraph
import com.bravaren.android.jupiter.offer.feature.booking.gifting.giveAsGiftNavGraph
import com.bravaren.android.jupiter.offer.feature.booking.regular.regularBookingGraph
import com.bravaren.android.jupiter.offer.feature.giftcards.giftCardsNavGraph
import com.bravaren.android.jupiter.offer.feature.listing.offerListingGraph
import com.bravaren.android.jupiter.offer.feature.reviews.reviewsNavGraph
import com.bravaren.android.jupiter.offer.feature.search.searchFormNavGraph
import com.bravaren.android.jupiter.offer.feature.search.searchResultNavGraph
import com.bravaren.android.jupiter.offer.feature.watchlist.watchListNavGraph
import com.bravaren.android.jupiter.offer.ui.FinePrintModal
import com.bravaren.android.jupiter.webview.webViewNavGraph
import com.bravaren.core.components.loyalty.JoinLuxPlusModal
import com.bravaren.core.components.loyalty.LuxPlusInfoNavModel
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.domain.utils.toObject
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.Tab
import com.bravaren.core.ui.navigation.composable
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.core.ui.select.selectDatesNavGraph
import com.bravaren.feature.insuranceNavGraph
import com.bravaren.feature.travelPreferenceNavGraph
import com.bravaren.feature.communication.communicationNavGraph
import com.bravaren.feature.communication.phone.picker.PhonePrefixPickerPage
import com.bravaren.feature.notification.notificationNavGraph
import com.bravaren.feature.travelpreference.TravelPreferenceMode
import com.bravaren.feature.travelpreference.TravelPreferenceParam
import com.bravaren.feature.travelpreference.TravelPreferenceScreen
import com.bravaren.feature.trip.tripPlannerNavGraph
import com.squareup.moshi.Moshi

import org.koin.core.context.GlobalContext

import timber.log.Timber

/**
 * The outer startDestination picks the host's first route, while mainNavGraph is given
 * Tab.startDestination.route as its inner start. So the host can open on another route, such as
 * getstarted, and still land on the default tab when it later navigates to the main base route.
 */
@Composable
fun LuxNavHost(
    navController: NavHostController,
    startDestination: String,
    luxNavController: LuxNavController,
    moshi: Moshi,
    webUriBuilder: WebUriBuilder,
    offerTriggerHolder: OfferTriggerHolder,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    NavHost(navController, startDestination = startDestination) {
        // The main graph's base route, NavigationDestination.MainScreen.Base.route, is also the
        // default redirect target of the getstarted route below. Renaming it changes where
        // first-launch sign-in continues.
        mainNavGraph(
            startDestination = Tab.startDestination.route,
            moshi = moshi,
            bottomSheetProvider = bottomSheetProvider,
            webUriBuilder = webUriBuilder,
            luxNavController = luxNavController
        )
        composable(
            destination = NavigationDestination.DeeplinkResolver,
            deepLinks = listOf(
                navDeepLink {
                    // Links built on the EDM base URL open this resolver screen. The {path}
                    // placeholder is read back from the entry's arguments just below.
                    uriPattern = "${webUriBuilder.buildEdmBaseUrl()}/{path}"
                }
            )
        ) { backStackEntry: NavBackStackEntry ->
            val path = backStackEntry.arguments?.getString("path").orEmpty()

            // Rebuilds an absolute URL from the same base plus the captured path. If the argument
            // is absent, orEmpty turns the URL into the base followed by a bare slash.
            DeepLinkResolverScreen(
                url = "${webUriBuilder.buildEdmBaseUrl()}/$path",
                bottomSheetProvider = bottomSheetProvider
            )
        }

        composeModal(
            destination = NavigationDestination.NotificationPermissionRationale,
            content = { NotificationPermissionRationale() },
        )

        // Here nav_model carries a JSON string holding a Koin scope id. Uri.decode undoes the
        // percent-encoding first, then Moshi parses the JSON. For example, an encoded %22s1%22
        // decodes to "s1" and then to the id s1.
        composeModal(destination = NavigationDestination.StoriesPlayer) { backStackEntry ->
            val scopeId = backStackEntry.arguments?.getString("nav_model")?.let {
                // A parse failure is logged and rethrown, so a malformed argument fails
                // composition instead of showing the screen. A missing argument or a JSON null
                // fails at the !! with a NullPointerException. The later modals repeat this same
                // decode, log and rethrow pattern.
                try {
                    moshi.adapter(String::class.java).fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }!!

            // The player's view model lives in a Koin scope keyed by the passed scope id
            val scope = GlobalContext.get().getOrCreateScope<String>(scopeId)
            // getOrCreateScope reuses a scope that already exists under this id. Code that created
            // the scope with the same id therefore shares its StoriesPlayerViewModel with this
            // screen rather than getting a new one.
            StoriesPlayerScreen(
                viewModel = scope.get<StoriesPlayerViewModel>(),
                bottomSheetProvider = bottomSheetProvider
            )
        }

        // Feature-specific graph definitions
        giftCardsNavGraph(bottomSheetProvider = bottomSheetProvider, moshi = moshi)

        // An activity destination: navigating to this route starts FullscreenGalleryActivity as a
        // separate Activity rather than composing a screen inside the host.
        activity(NavigationDestination.FullscreenGalleryActivity.route) {
            activityClass = FullscreenGalleryActivity::class
        }
        resetPasswordGraph(
            webUriBuilder = webUriBuilder
        )

        // These feature graphs add their routes to this same host, so any screen here can navigate
        // to them by route. Their registration order does not set up parent–child back-stack
        // nesting the way the navigation blocks in mainNavGraph do.
        commonBookingNavGraph(
            moshi = moshi,
            luxNavController = luxNavController,
            bottomSheetProvider = bottomSheetProvider,
        )
        buyNowBookLaterGraph(
            bottomSheetProvider = bottomSheetProvider,
            luxNavController = luxNavController,
            moshi = moshi,
        )
        giveAsGiftNavGraph(bottomSheetProvider = bottomSheetProvider, moshi = moshi)
        regularBookingGraph(
            bottomSheetProvider = bottomSheetProvider,
            luxNavController = luxNavController,
            moshi = moshi
        )
        partnershipNavGraph(
            moshi = moshi,
            luxNavController = luxNavController,
            bottomSheetProvider = bottomSheetProvider
        )
        offerAvailabilityGraph(
            bottomSheetProvider = bottomSheetProvider,
            moshi = moshi,
        )
        insuranceNavGraph(moshi)
        selectDatesNavGraph(luxNavController, moshi = moshi)
        reviewsNavGraph(moshi = moshi)
        travelPreferenceNavGraph(
            moshi = moshi,
            bottomSheetProvider = bottomSheetProvider
        )
        // The trip planner graph is also registered inside the TripPlanner tab sub-graph in
        // mainNavGraph.
        tripPlannerNavGraph(
            bottomSheetProvider = bottomSheetProvider,
            luxNavController = luxNavController
        )
        notificationNavGraph(
            bottomSheetProvider = bottomSheetProvider,
            moshi = moshi
        )
        communicationNavGraph(
            bottomSheetProvider = bottomSheetProvider,
            moshi = moshi,
            webUriBuilder = webUriBuilder
        )
        watchListNavGraph(
            bottomSheetProvider = bottomSheetProvider,
            moshi = moshi
        )
        // This page needs no nav_model decoding, because PhonePrefixPickerPage takes no
        // parameters.
        composeModal(destination = NavigationDestination.PhonePrefixSelector.Enter) {
            PhonePrefixPickerPage()
        }
        webViewNavGraph(
            webUriBuilder = webUriBuilder,
            moshi = moshi,
            luxNavController = luxNavController,
            bottomSheetProvider = bottomSheetProvider
        )
        // Same nav_model decoding as the stories player. Here the JSON becomes a FinePrint.Param,
        // which FinePrintModal receives directly.
        composeModal(destination = NavigationDestination.FinePrint.Enter) { navBackStackEntry ->
            val finePrintNavModel =
                navBackStackEntry.arguments?.getString("nav_model")?.let {
                    try {
                        moshi.adapter(NavigationDestination.FinePrint.Param::class.java)
                            .fromJson(Uri.decode(it))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                }!!
            FinePrintModal(
                param = finePrintNavModel,
            )
        }
        // Decodes nav_model into AmenitiesModal.NavModel. A missing or malformed argument stops
        // the modal from composing at all.
        composeModal(destination = NavigationDestination.AmenitiesModal) { navBackStackEntry ->
            val inputModel = navBackStackEntry.arguments?.getString("nav_model")?.let {
                try {
                    moshi.adapter(NavigationDestination.AmenitiesModal.NavModel::class.java)
                        .fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }!!
            AmenitiesModal(
                navModel = inputModel
            )
        }
        inStayNavGraph(
            moshi = moshi,
            bottomSheetProvider = bottomSheetProvider,
            webUriBuilder = webUriBuilder
        )
        // This route is a raw string rather than a NavigationDestination, so callers must build
        // "saved_card_details?stripe_card_source=..." themselves. Unlike the modals above, the
        // JSON is not passed through Uri.decode, and nothing rethrows on failure.
        composable(
            "saved_card_details?stripe_card_source={stripe_card_source}",
            arguments = listOf(navArgument("stripe_card_source") { })
        ) { navBackStackEntry ->
            val cardAdapter = Moshi.Builder().build()
            val cardJson = navBackStackEntry.arguments?.getString("stripe_card_source").orEmpty()
            // A missing argument becomes an empty string before toObject is called.
            val card = cardAdapter.toObject(cardJson, StripeCard::class.java)
            // When toObject yields null, nothing is rendered for this destination, rather than an
            // error screen or a crash.
            card?.let {
                // goBack pops navController directly, while RoomsPager below goes back through
                // luxNavController.
                SavedCardDetailsScreen(
                    card = card,
                    goBack = { navController.popBackStack() }
                )
            }
        }
        // Positional arguments: the order must match searchResultNavGraph's parameter list, since
        // the names are not spelled out.
        searchResultNavGraph(bottomSheetProvider, moshi, webUriBuilder)
        offerListingGraph(bottomSheetProvider)
        offerDetails(
            bottomSheetProvider = bottomSheetProvider,
            offerTriggerHolder = offerTriggerHolder,
            webUriBuilder = webUriBuilder,
            moshi = moshi
        )

        // RoomsPager is registered as a page rather than a modal. Its nav_model decodes to
        // RoomsPager.NavModel with the same fail-fast handling as the modals.
        composePage(destination = NavigationDestination.RoomsPager()) {
            val navModel = it.arguments?.getString("nav_model")?.let { json ->
                try {
                    moshi.adapter(NavigationDestination.RoomsPager.NavModel::class.java)
                        .fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }!!
            RoomsPager(
                navModel = navModel,
                bottomSheetProvider = bottomSheetProvider,
                onBack = { luxNavController.navigateBack() }
            )
        }

        // The default fills redirectDestination when the query is omitted. The !! on both
        // arguments and the string below relies on that default for a plain "getstarted" route.
        composable(
            "getstarted?redirectDestination={redirectDestination}",
            arguments = listOf(
                navArgument("redirectDestination") {
                    defaultValue = NavigationDestination.MainScreen.Base.route
                }
            )
        ) { navBackStackEntry ->
            val redirectDestination =
                navBackStackEntry.arguments!!.getString("redirectDestination")!!
            AuthFlowNavController(
                analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to "first_launch"),
                snowplowContexts = listOf(SnowplowContextBuilder.page(SnowplowPage.Type.Home)),
                continueAction = {
                    navController.navigate(redirectDestination) {
                        // For example, when the redirect equals the default tab's start route,
                        // popUpTo(0) leaves only that tab, and Back then exits. For any other
                        // route, such as an offer page, only this sign-in entry is dropped and the
                        // screens beneath it stay.
                        if (redirectDestination == Tab.startDestination.route) {
                            // Clear the whole back stack
                            popUpTo(0)
                        } else {
                            // Remove the sign-in screen from the back stack
                            popUpTo("getstarted?redirectDestination={redirectDestination}") {
                                // The route string here must match the pattern declared above
                                // character for character. If the two differ, nothing is popped
                                // and the sign-in screen stays on the back stack.
                                inclusive = true
                            }
                        }
                    }
                }
            )
        }

        // Decodes nav_model into LuxPlusInfoNavModel and passes it, with the bottom-sheet
        // callback, to JoinLuxPlusModal.
        composeModal(destination = NavigationDestination.JoinLuxPlusModal) { navBackStackEntry ->
            val inputModel = navBackStackEntry.arguments?.getString("nav_model")?.let {
                try {
                    moshi.adapter(LuxPlusInfoNavModel::class.java).fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }!!
            JoinLuxPlusModal(
                model = inputModel,
                bottomSheetProvider = bottomSheetProvider,
            )
        }
    }
}

/**
 * Wraps all tabs in one nested graph at MainScreen.Base.route. The startDestination argument
 * chooses which tab's sub-graph opens when that base route is navigated to.
 */
fun NavGraphBuilder.mainNavGraph(
    startDestination: String,
    moshi: Moshi,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    webUriBuilder: WebUriBuilder,
    luxNavController: LuxNavController
) {
    navigation(
        route = NavigationDestination.MainScreen.Base.route,
        startDestination = startDestination
    ) {
        // Each tab is its own nested graph keyed by its Tab.Destinations route. Navigating to a
        // tab route therefore opens that tab's own start screen.
        navigation(
            route = Tab.Destinations.Explore.route,
            startDestination = NavigationDestination.MainScreen.Explore.route
        ) {
            composable(
                destination = NavigationDestination.MainScreen.Explore,
                deepLinks = listOf(
                    navDeepLink {
                        // A custom-scheme deep link that targets the Explore screen itself, so an
                        // external "reset" link reopens Explore.
                        uriPattern = "travelapp://tab/explore/reset"
                    }
                )
            ) {
                // Once Explore reports success, LaunchSheetView is composed with the same
                // bottom-sheet provider.
                ExplorePageView(
                    bottomSheetProvider = bottomSheetProvider,
                    onSuccess = {
                        LaunchSheetView(bottomSheetProvider = bottomSheetProvider)
                    }
                )
            }
        }
        navigation(
            route = Tab.Destinations.Search.route,
            startDestination = NavigationDestination.MainScreen.Search.Form.route,
        ) {
            // Called positionally, so argument order must match searchFormNavGraph's signature.
            // The route it registers must equal MainScreen.Search.Form.route, the start
            // destination set above.
            searchFormNavGraph(moshi, luxNavController, bottomSheetProvider)
        }
        navigation(
            route = Tab.Destinations.TripPlanner.route,
            startDestination = NavigationDestination.MainScreen.TripPlanner.route,
        ) {
            tripPlannerNavGraph(
                bottomSheetProvider = bottomSheetProvider,
                luxNavController = luxNavController
            )
        }
        navigation(
            route = Tab.Destinations.MyEscapes.route,
            startDestination = NavigationDestination.MainScreen.MyEscapes.route
        ) {
            escapesNavGraph(
                webUriBuilder = webUriBuilder,
                bottomSheetProvider = bottomSheetProvider
            )
        }
        navigation(
            route = Tab.Destinations.Account.route,
            startDestination = NavigationDestination.MainScreen.Account.route
        ) {
            accountNavGraph(
                luxNavController = luxNavController,
                bottomSheetProvider = bottomSheetProvider,
                moshi = moshi
            )
        }
        // The tour graph sits directly under the base graph, outside every tab sub-graph. Its
        // screens therefore belong to no single tab.
        tourNavGraph()
    }
}

/**
 * Used apart from LuxNavHost. Every exit path either calls appState.updateState(Main) or moves on
 * to sign-in, so leaving onboarding depends on AppState reacting to that change.
 */
fun NavGraphBuilder.onboardingNavGraph(
    navController: NavHostController,
    appState: AppState,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    composable(destination = NavigationDestination.WelcomeSlides) {
        WelcomeSlidesScreen(
            exitToMain = {
                appState.updateState(AppState.State.Main)
            },
            exitToAuth = {
                navController.popBackStack()
                navController.navigate(NavigationDestination.Authentication.AuthOnboarding.route)
            }
        )
    }
    composable(NavigationDestination.Authentication.AuthOnboarding.route) {
        // Uses the same analytics trigger and Home page context as getstarted. Completing sign-in
        // here updates AppState instead of navigating to a redirect route.
        AuthFlowNavController(
            analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to "first_launch"),
            snowplowContexts = listOf(SnowplowContextBuilder.page(SnowplowPage.Type.Home)),
            continueAction = {
                appState.updateState(AppState.State.Main)
            }
        )
    }
    composePage(
        destination = NavigationDestination.TravelPreference.OnboardingFullFlow
    ) {
        // Runs travel preferences in Onboarding mode. Closing the flow by any route also switches
        // AppState to Main.
        TravelPreferenceScreen(
            param = TravelPreferenceParam(
                mode = TravelPreferenceMode.Onboarding
            ),
            onFlowClosed = {
                appState.updateState(AppState.State.Main)
            },
            bottomSheetProvider = bottomSheetProvider
        )
    }
}
