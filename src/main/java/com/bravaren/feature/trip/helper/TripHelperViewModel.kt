/*
 * Keeps per-offer saved-to-trip state for the trip screens and runs the save, remove, undo and
 * move steps behind a heart toggle. Each offer, or offer plus room type, maps to a cached
 * MutableStateFlow<Boolean>. isSaved fills these flows from TripsRepository, and later saves and
 * removals update them through emitUpdate. A toggle first makes sure the user is logged in,
 * opening the auth screen if needed, then either removes the item or saves it to the recent trip,
 * falling back to a trip picked from the trip list through a navigation result. Each outcome shows
 * a snackbar whose single action undoes, moves or opens the trip.
 */
package com.bravaren.feature.trip.helper

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.authentication.ui.observeLoginStatusChange
import com.bravaren.core.domain.model.trips.Trip
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.provider.SnackbarAction
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.TripsRepository
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.R
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.trip.TripResources
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

class TripHelperViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val resources: TripResources,
    private val snackbarProvider: SnackbarProvider,
    private val tripsRepository: TripsRepository,
    private val webUriBuilder: WebUriBuilder,
) : TripHelper, ViewModel() {
    /**
     * Cache of saved-state flows keyed by key(). isSaved creates the entries, emitUpdate removes
     * room-type entries that an offer-level change made stale, and a login status change drops
     * them all.
     */
    private val offers = mutableMapOf<String, MutableStateFlow<Boolean>>()

    /**
     * Saved state belongs to the signed-in user, so both login and logout empty the cache; the
     * next isSaved call for a key creates a fresh flow and loads it again.
     */
    init {
        observeLoginStatusChange(
            repository = authenticationRepository,
            onLogin = offers::clear,
            onLogout = offers::clear,
        )
    }

    private fun getKey(item: TripUpdateItem) = key(item.code, item.roomTypeId)

    /**
     * Joins the offer id and room type id with no separator. For example, "A1" and "R9" give
     * "A1R9", while a null room type gives the offer-level key "A1"; emitUpdate relies on
     * room-type keys starting with their offer key.
     */
    private fun key(offerId: String, roomTypeId: String?) = "$offerId${roomTypeId.orEmpty()}"

    /**
     * Returns the same flow on every call for a key. The first call stores a flow holding false
     * and launches a coroutine that emits the repository's answer, so callers see false until that
     * load ends.
     */
    override fun isSaved(offerId: String, roomTypeId: String?): MutableStateFlow<Boolean> {
        val key = key(offerId, roomTypeId)
        if (!offers.containsKey(key)) {
            val offer = MutableStateFlow(false)
            offers[key] = offer
            launch {
                offer.emit(tripsRepository.isSaved(offerId, roomTypeId))
            }
        }
        // The entry is always present here, having been added above when missing.
        return offers[key]!!
    }

    override fun toggleSave(
        region: String,
        location: String?,
        item: TripUpdateItem,
    ) {
        launch {
            if (authenticationRepository.isLoggedIn()) {
                toggleSaveToTrip(
                    region = region,
                    location = location,
                    item = item,
                )
            } else {
                // Not logged in: open the auth screen and suspend until it returns a result, then
                // check the login again; if the user still isn't logged in, the toggle does
                // nothing.
                luxNavController.navigateTo(NavigationDestination.TripPlanner.Auth)
                luxNavController.waitForResult()
                if (authenticationRepository.isLoggedIn()) {
                    toggleSaveToTrip(
                        region = region,
                        location = location,
                        item = item,
                    )
                }
            }
        }
    }

    private suspend fun toggleSaveToTrip(
        region: String,
        location: String?,
        item: TripUpdateItem,
    ) {
        // Picks the direction from the cached state; an entry first created by this call still
        // holds false, so the call takes the save path.
        val saved = isSaved(item.code, item.roomTypeId).value
        if (!saved) {
            saveToRecentOrSelectTrip(region, item, location.orEmpty())
        } else {
            // removeFromTrip returns the trip the item left, or null. The item is marked unsaved
            // either way, but the undo snackbar appears only when a trip came back.
            val trip = tripsRepository.removeFromTrip(region, item)
            emitUpdate(item, false)
            if (trip != null) {
                showSnackbar(
                    icon = R.drawable.ic_heart,
                    message = resources.removedFrom(trip.name),
                    button = UIButton(
                        text = resources.actionUndo,
                        onClick = {
                            launch {
                                // Undo saves the item back into the same trip through saveToTrip,
                                // which emits the new state and shows its own snackbar.
                                saveToTrip(region, item, trip.toSelectedTrip())
                            }
                        },
                    )
                )
            }
        }
    }

    private suspend fun saveToRecentOrSelectTrip(
        region: String,
        item: TripUpdateItem,
        location: String?,
    ) {
        // Tries the recent trip first; a null result means nothing was saved there, so the user
        // picks a trip from the list instead.
        val trip = tripsRepository.saveToRecentTrip(region, item)
        if (trip != null) {
            emitUpdate(item, true)
            showSnackbar(
                icon = R.drawable.ic_solid_heart,
                message = resources.savedTo(trip.name),
                button = UIButton(
                    text = resources.actionChange,
                    onClick = {
                        launch {
                            // Open the trip list with the location as its nav model
                            val destination: NavigationDestination = NavigationDestination.TripPlanner.List
                            // Removes any earlier nav model from the destination's bundle, so a
                            // null location sends none. The location is written as a Moshi JSON
                            // string and then URI-encoded.
                            destination.bundle.remove("nav_model")
                            if (location != null) {
                                destination.bundle.putString(
                                    "nav_model",
                                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(location)),
                                )
                            }
                            luxNavController.navigate(destination)
                            // Read the trip picked in the list, if any
                            val json = luxNavController.waitForResult()?.getString("nav_model")
                            // The list returns the picked trip as a URI-encoded JSON nav model,
                            // and no result or no nav model means nothing was picked. A parse
                            // failure is logged and rethrown, which ends this coroutine without
                            // saving.
                            val selectedTrip = if (json != null) {
                                try {
                                    moshi.adapter(NavigationDestination.TripPlanner.Trip::class.java)
                                        .fromJson(Uri.decode(json))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Timber.e(e, "Failed to parse nav model")
                                    throw e
                                }
                            } else {
                                null
                            }
                            selectedTrip?.let {
                                // Passes the recent trip's id as removeTripId along with the
                                // picked trip, so the repository can take the item out of the trip
                                // it was just saved to.
                                saveToTrip(region, item, it, trip.id)
                            }
                        }
                    },
                )
            )
        } else {
            // Open the trip list with the location as its nav model
            val destination: NavigationDestination = NavigationDestination.TripPlanner.List
            destination.bundle.remove("nav_model")
            if (location != null) {
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(location)),
                )
            }
            // With no recent trip the list is the only way to save, and the picked trip is saved
            // without a trip to remove from.
            luxNavController.navigate(destination)
            // Read the trip picked in the list, if any
            val json = luxNavController.waitForResult()?.getString("nav_model")
            val selectedTrip = if (json != null) {
                try {
                    moshi.adapter(NavigationDestination.TripPlanner.Trip::class.java).fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            } else {
                null
            }
            selectedTrip?.let {
                saveToTrip(region, item, it)
            }
        }
    }

    private suspend fun saveToTrip(
        region: String,
        item: TripUpdateItem,
        trip: NavigationDestination.TripPlanner.Trip,
        removeTripId: String? = null,
    ) {
        // The emitted state follows the repository result, so a failed save marks the item unsaved
        // and shows no snackbar.
        val success = tripsRepository.saveToTrip(region, item, trip.id, removeTripId)
        emitUpdate(item, success)
        if (success) {
            showSnackbar(
                icon = R.drawable.ic_solid_heart,
                message = resources.savedTo(trip.name),
                button = UIButton(
                    text = resources.actionView,
                    onClick = {
                        // Open the trip page with its web URL as the nav model
                        val destination: NavigationDestination = NavigationDestination.WebLink.Enter
                        val url = webUriBuilder.build(resources.tripUrl(region, trip.id))
                        destination.bundle.remove("nav_model")
                        if (url != null) {
                            // The View action opens the trip's web page. webUriBuilder turns the
                            // region and trip id path into a URL, which is stored JSON-encoded and
                            // URI-encoded like the other nav models; a null URL navigates with no
                            // nav model.
                            destination.bundle.putString(
                                "nav_model",
                                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(url)),
                            )
                        }
                        luxNavController.navigate(destination)
                    },
                )
            )
        }
    }

    /**
     * Only entries that are already cached get updated; this method never creates a flow for a key
     * that isn't cached.
     */
    private suspend fun emitUpdate(item: TripUpdateItem, success: Boolean) {
        // Update the item's own state
        offers[getKey(item)]?.emit(success)
        // Drop cached room type entries of the offer so they are loaded again
        if (item.roomTypeId == null) {
            // For an offer-level item, keys that start with the offer code but differ from it are
            // removed, such as "A1R9" and "A1R7" for code "A1", so the next isSaved call loads
            // them again. The keys are first collected into a new list, so removing them does not
            // change the map while it is being iterated.
            offers
                .filter { it.key != item.code && it.key.startsWith(item.code) }
                .map { it.key }
                .forEach {
                    offers.remove(it)
                }
        } else {
            // Refresh the offer-level state from the repository
            offers[item.code]?.let { offer ->
                offer.emit(tripsRepository.isSaved(item.code, null))
            } ?: Unit
        }
    }

    private fun showSnackbar(
        @DrawableRes icon: Int,
        message: AnnotatedString,
        button: UIButton<Unit>,
    ) {
        // Hides any visible snackbar so the new one replaces it. Tapping the single action hides
        // the snackbar before running the button's handler.
        snackbarProvider.hide()
        snackbarProvider.show(
            message = message,
            config = SnackbarConfig(
                severity = SnackbarSeverity.Neutral,
                duration = SnackbarDuration.SHORT,
                icon = icon,
                actions = listOf(
                    SnackbarAction(
                        title = button.text,
                        onClick = {
                            snackbarProvider.hide()
                            button.onClick()
                        },
                    ),
                ),
            )
        )
    }

    /**
     * Keeps only id and name, the two fields saveToTrip uses to save again and to show the trip
     * name.
     */
    private fun Trip.toSelectedTrip() =
        NavigationDestination.TripPlanner.Trip(
            id = id,
            name = name,
        )
}
