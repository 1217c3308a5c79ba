/*
 * Registers the search feature's Compose navigation destinations on a NavGraphBuilder in two
 * groups: the search form with its date, occupancy and web view routes, and the result listing,
 * trending, top listing, sort/filter and map routes. Most routes take their input from a
 * URI-encoded JSON "nav_model" bundle argument, decoded with Moshi by the shared private helper.
 * The result listing also answers a deep link and, when no nav model is present, rebuilds its
 * parameters from the link's query. The sort/filter and map routes get their view models from a
 * Koin scope whose id is the decoded string, reusing an open scope with that id.
 */
package com.bravaren.android.jupiter.offer.feature.search

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.webview.BrowserMode
import com.bravaren.android.jupiter.webview.WebViewBrowser
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.core.ui.navigation.composable
import com.bravaren.core.ui.navigation.extractDeeplinkIntent
import com.bravaren.core.ui.utils.extractCheckInDate
import com.bravaren.core.ui.utils.extractCheckOutDate
import com.bravaren.core.ui.utils.extractDestinationId
import com.bravaren.core.ui.utils.extractDestinationName
import com.bravaren.core.ui.utils.extractOccupancies
import com.bravaren.core.ui.utils.extractPropertyId
import com.bravaren.core.ui.utils.extractPropertyName
import com.bravaren.feature.map.search.MapSearchScreen
import com.bravaren.feature.map.search.MapSearchViewModel
import com.bravaren.feature.map.search.filter.SortFilterScreen
import com.bravaren.feature.map.search.filter.SortFilterViewModel
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.getKoin
import timber.log.Timber

// Reads the JSON encoded "nav_model" argument; parse failures are logged and rethrown.
private inline fun <reified T : Any> Bundle?.decodeNavModel(moshi: Moshi): T? =
    this?.getString("nav_model")?.let { encoded ->
        try {
            // The argument is URI-decoded before parsing, so senders must URI-encode the JSON; a
            // null bundle or a missing key returns null without touching Moshi.
            moshi.adapter(T::class.java).fromJson(Uri.decode(encoded))
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(e, "Failed to parse nav model")
            // Because the exception is rethrown, only an absent argument yields null; malformed
            // JSON propagates out of the composable instead of falling back to defaults.
            throw e
        }
    }

/**
 * The Moshi instance decodes route arguments, and the nav controller is used only for the web
 * view's back action.
 */
fun NavGraphBuilder.searchFormNavGraph(
    moshi: Moshi,
    luxNavController: LuxNavController,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    composable(NavigationDestination.MainScreen.Search.Form) { backStackEntry ->
        val model =
            backStackEntry.arguments.decodeNavModel<SearchUiModel>(moshi)
        // With no nav model the form opens with a default SearchUiModel.
        SearchFormScreen(model ?: SearchUiModel(), bottomSheetProvider)
    }

    composeModal(NavigationDestination.MainScreen.Search.FormDateSelection) {
        SearchFormDateSelectionScreen()
    }

    composeModal(NavigationDestination.MainScreen.Search.FormOccupancySelection) {
        SearchFormOccupancySelection()
    }

    composable(NavigationDestination.MainScreen.Search.ProductVerticalWebView) {  navBackStackEntry ->
        val url = navBackStackEntry.arguments.decodeNavModel<String>(moshi)
        // A missing URL argument loads an empty string.
        WebViewBrowser(
            url = url ?: "", onBack = { luxNavController.navigateBack() },
            mode = BrowserMode.WITH_REFRESH_BUTTON,
            bottomSheetProvider = bottomSheetProvider
        )
    }
}

fun NavGraphBuilder.searchResultNavGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    moshi: Moshi,
    webUriBuilder: WebUriBuilder,
) {
    // The deep link pattern is built from "{code}/search", where {code} is a path placeholder the
    // navigation library fills from the matching segment of the link.
    composePage(
        destination = NavigationDestination.MainScreen.Search.ResultListing,
        deepLinks = listOf(
            navDeepLink { uriPattern = webUriBuilder.build(
                "{code}/search") }
        ),
    ) { backStackEntry ->

        val model = remember {
            // remember keeps the decoded model across recompositions of this entry, so decoding
            // runs once; TopListing below decodes on each recomposition.
            backStackEntry.arguments.decodeNavModel<NavigationDestination.MainScreen.Search.ResultListingParam>(moshi)
        }

        if (model != null) {
            SearchResultsScreen(model, bottomSheetProvider)
        } else {
            // Opened from a deep link: rebuild the listing parameters from the link's query.
            val intent = backStackEntry.arguments?.extractDeeplinkIntent()

            // Each extracted value is null when the link or the intent is absent, so every listing
            // field below may be null.
            val uri = intent?.data
            val destinationId = uri?.extractDestinationId()
            val destinationName = uri?.extractDestinationName()

            val propertyId = uri?.extractPropertyId()
            val propertyName = uri?.extractPropertyName()

            val occupancies = uri?.extractOccupancies()
            val checkInDate = uri?.extractCheckInDate()
            val checkOutDate = uri?.extractCheckOutDate()

            // Destination wins over property: a link carrying both a destination id and name and a
            // property id and name yields a Destination suggestion. An id without its name skips
            // that branch; if neither pair is complete the search term is null.
            val searchSuggestion = when {
                destinationId != null && destinationName != null ->
                    TypeAheadSuggestion(
                        id = destinationId,
                        searchType = SearchType.Destination,
                        format = Format(mainText = destinationName, secondaryText = null),
                        name = destinationName
                    )

                propertyId != null && propertyName != null ->
                    TypeAheadSuggestion(
                        id = propertyId,
                        name = propertyName,
                        searchType = SearchType.Hotel,
                        format = Format(mainText = propertyName, secondaryText = null)
                    )

                else -> null
            }

            // A "msg_category" extra on the deep link intent becomes a push offer trigger; without
            // it the trigger stays null.
            val trigger: OfferTrigger? = intent?.getStringExtra("msg_category")?.let(OfferTrigger::PushOfferTrigger)

            // Missing occupancies fall back to Occupancy.defaultRoomOccupancies, and the page type
            // is always Search for deep-linked listings.
            SearchResultsScreen(
                param = NavigationDestination.MainScreen.Search.ResultListingParam(
                    searchTerm = searchSuggestion,
                    startDate = checkInDate,
                    endDate = checkOutDate,
                    occupancies = occupancies ?: Occupancy.defaultRoomOccupancies,
                    listingPageType = ListingPageType.Search,
                    offerTrigger = trigger
                ),
                bottomSheetProvider
            )
        }
    }

    composePage(NavigationDestination.MainScreen.Search.SearchTrending) { backStackEntry ->
        val model = remember {
            backStackEntry.arguments.decodeNavModel<NavigationDestination.MainScreen.Search.ResultListingParam>(moshi)
        }

        // Unlike ResultListing there is no fallback here: the nav model must be present or the !!
        // throws.
        SearchResultsScreen(model!!, bottomSheetProvider)
    }

    composePage(NavigationDestination.MainScreen.Search.TopListing) { backStackEntry ->
        val model =
            backStackEntry.arguments.decodeNavModel<NavigationDestination.MainScreen.Search.ResultListingParam>(moshi)

        // Same precondition as SearchTrending: a missing nav model throws.
        SearchResultsScreen(model!!, bottomSheetProvider)
    }

    composeModal(NavigationDestination.SearchResultSortFilter) { backStackEntry ->
        val model =
            backStackEntry.arguments.decodeNavModel<String>(moshi)

        val koin = getKoin()
        // The decoded string serves as the scope id; looking it up first means reopening the sheet
        // with the same id reuses the existing scope and its SortFilterViewModel rather than
        // creating a second one.
        val scope = koin.getScopeOrNull(model!!) ?: koin.createScope<ListingPageType>(
            model
        )
        SortFilterScreen(scope.get<SortFilterViewModel>())
    }

    composable(NavigationDestination.MapSearchScreen) { navBackStackEntry ->
        val model =
            navBackStackEntry.arguments.decodeNavModel<String>(moshi)
        val koin = getKoin()
        // Same lookup-then-create pattern as sort/filter, but the scope is created with String as
        // its type, so the MapSearchViewModel for a given id is shared while that scope stays
        // open.
        val scope = koin.getScopeOrNull(model!!) ?: koin.createScope<String>(
            model
        )
        val viewModel = scope.get<MapSearchViewModel>()
        MapSearchScreen(viewModel = viewModel)
    }
}
