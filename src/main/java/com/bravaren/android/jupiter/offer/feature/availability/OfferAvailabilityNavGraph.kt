/*
 * Registers the offer availability routes on a navigation graph and maps each route to its screen.
 * Most routes carry a JSON argument that parseNav decodes with Moshi. Many of these arguments are
 * a plain string identifier, which names a Koin scope via getOrCreateScope, so screens reached
 * with the same identifier resolve their view model from the same scope. The entry route starts an
 * availability check once and shows a loading indicator. Parse failures are logged and rethrown
 * rather than swallowed.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import android.net.Uri
import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.offer.feature.airport.SelectDepartureAirportModal
import com.bravaren.android.jupiter.offer.feature.airport.SelectDepartureAirportPage
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import com.bravaren.android.jupiter.offer.feature.search.SearchFormScreen
import com.bravaren.android.jupiter.offer.feature.search.SearchUiModel
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.navigation.composable
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.bravaren.core.ui.navigation.NavigationDestination
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import androidx.navigation.NavGraphBuilder
import timber.log.Timber

/**
 * bottomSheetProvider is passed unchanged to the calendar, search, room list, package, flight and
 * upgrade screens, and moshi is used for every route argument read here.
 */
fun NavGraphBuilder.offerAvailabilityGraph(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    moshi: Moshi,
) {
    composePage(NavigationDestination.OfferAvailability.Enter) {
        // parseNav returns null when the entry has no nav_model argument, and the !! turns that
        // case into a NullPointerException instead of rendering without parameters.
        val param = it.parseNav<NavigationDestination.OfferAvailability.CheckAvailabilityParam>(moshi)!!
        OfferAvailabilityCheck(param = param)
    }

    composePage(NavigationDestination.OfferAvailability.DurationPage) {
        val identifier = it.parseNav<String>(moshi)!!
        // The identifier is the Koin scope name; a second navigation with the same identifier, for
        // example to the modal variant below, reuses the existing scope rather than creating a new
        // one.
        val model = koinScope(identifier).get<OfferDurationViewModel>()
        OfferDurationPage(model)
    }

    composeModal(NavigationDestination.OfferAvailability.DurationModal) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferDurationViewModel>()
        OfferDurationPage(model)
    }

    composePage(NavigationDestination.OfferAvailability.OccupancyPage) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferOccupancyViewModel>()
        OfferOccupancyPage(model)
    }

    composeModal(NavigationDestination.OfferAvailability.OccupancyModal) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferOccupancyViewModel>()
        OfferOccupancyPage(model)
    }

    composePage(NavigationDestination.OfferAvailability.DepartureAirportPage) {
        SelectDepartureAirportPage()
    }

    composeModal(NavigationDestination.OfferAvailability.DepartureAirportModal) {
        SelectDepartureAirportModal()
    }

    composePage(NavigationDestination.OfferAvailability.CalendarYearly) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferCalendarViewModel>()
        CalendarYearlyPage(bottomSheetProvider, model)
    }

    composePage(NavigationDestination.OfferAvailability.CalendarMonthly) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferCalendarViewModel>()
        CalendarMonthlyPage(bottomSheetProvider, model)
    }

    composable(NavigationDestination.OfferAvailability.CalendarYearlyEdit) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferCalendarViewModel>()
        CalendarYearlyPage(bottomSheetProvider, model)
    }

    composePage(NavigationDestination.OfferAvailability.CalendarMonthlyEdit) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferCalendarViewModel>()
        CalendarMonthlyPage(bottomSheetProvider, model)
    }

    composePage(NavigationDestination.OfferAvailability.CalendarSearch) {
        // Here the argument is the whole SearchUiModel serialized as JSON, not a scope identifier,
        // so no Koin lookup is involved.
        val model = it.parseNav<SearchUiModel>(moshi)!!
        SearchFormScreen(uiModel = model, bottomSheetProvider = bottomSheetProvider)
    }

    composePage(NavigationDestination.OfferAvailability.FilterByRoom) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferRoomViewModel>()
        OfferRoomListPage(bottomSheetProvider, model)
    }

    composePage(NavigationDestination.OfferAvailability.AvailableRooms) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferRoomViewModel>()
        OfferRoomListPage(bottomSheetProvider, model)
    }

    composePage(NavigationDestination.OfferAvailability.SelectRoom) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferRoomViewModel>()
        OfferRoomListPage(bottomSheetProvider, model)
    }

    composeModal(NavigationDestination.OfferAvailability.RoomDetails) {
        // The room details are decoded directly from the route argument and passed to the page
        // without any view model lookup.
        val model = it.parseNav<NavRoomDetails>(moshi)!!
        RoomDetailsPage(model)
    }

    composePage(NavigationDestination.OfferAvailability.SelectPackage) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferPackageViewModel>()
        OfferPackagesPage(bottomSheetProvider, model)
    }

    composeModal(NavigationDestination.OfferAvailability.SelectFlight) {
        SelectFlightsPage(bottomSheetProvider = bottomSheetProvider)
    }

    composeModal(NavigationDestination.OfferAvailability.ErrorModal) {
        // Unlike the other routes there is no !!, so a missing argument reaches ShowError as null
        // instead of throwing.
        ShowError(error = it.parseNav<String>(moshi))
    }

    composeModal(NavigationDestination.OfferAvailability.OfferUpgradeModal) {
        val identifier = it.parseNav<String>(moshi)!!
        val model = koinScope(identifier).get<OfferUpgradeViewModel>()
        OfferUpgradePage(bottomSheetProvider, model)
    }
}

// Decodes the URI-encoded JSON nav model from the back stack entry's arguments.
private inline fun <reified T> NavBackStackEntry.parseNav(moshi: Moshi): T? =
    arguments?.getString("nav_model")?.let { json ->
        try {
            // The argument is stored URI-encoded, so it is decoded back to raw JSON before Moshi
            // parses it; a JSON null literal also yields null here.
            moshi.adapter(T::class.java).fromJson(Uri.decode(json))
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(e, "Failed to parse nav model")
            // Rethrowing after logging means a malformed argument still fails the destination, so
            // callers never receive a half-built model.
            throw e
        }
    }

// Looks up the Koin scope for the given id, creating it when it does not exist yet.
private fun koinScope(identifier: String) =
    GlobalContext.get().getOrCreateScope<String>(identifier)

/**
 * The view model is created through koinViewModel with the decoded parameter injected via
 * parametersOf, so it is tied to this back stack entry.
 */
@Composable
private fun OfferAvailabilityCheck(
    param: NavigationDestination.OfferAvailability.CheckAvailabilityParam,
    model: OfferAvailabilityViewModel = koinViewModel { parametersOf(param) },
) {
    // Keying the effect on Unit runs check once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { model.check() }
    // The screen only shows the loading indicator and renders nothing from the check result
    // itself.
    ShowLoading()
}
