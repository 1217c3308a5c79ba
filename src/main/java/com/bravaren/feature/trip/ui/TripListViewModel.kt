/*
 * Shows the user's trips and returns a chosen or newly created trip to the previous screen. Each
 * list the repository emits is mapped to TripUiModel rows and published through tripsFlow, which
 * uiModel exposes read-only. Each row's shared flag is then set from its collaborators. The add
 * button opens the planner with the location, waits for its result bundle and passes any decoded
 * trip back.
 */
package com.bravaren.feature.trip.ui

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.trips.Trip
import com.bravaren.core.domain.repository.TripsRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.trip.TripResources
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class TripListViewModel(
    private val location: String,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val resources: TripResources,
    val tripsRepository: TripsRepository
) : ViewModel() {
    /**
     * Starts empty and is replaced with a fresh list on every repository emission.
     */
    val tripsFlow = MutableStateFlow<List<TripUiModel>>(emptyList())
    /**
     * Built once; later trip lists reach the UI through the read-only view of tripsFlow.
     */
    val uiModel = TripsUiModel(
        onBack = luxNavController::navigateBack,
        title = resources.title,
        addButton = UIButton(resources.addTripButton) { onAddStart() },
        trips = tripsFlow.asStateFlow()
    )

    init {
        launch {
            tripsRepository.fetchTrips()
                .collect { trips ->
                    tripsFlow.emit(trips.toUI())
                    // Reads back the list just emitted so the shared flags set here belong to the
                    // same row objects the UI holds.
                    tripsFlow.value.forEach { trip ->
                        tripsRepository.collaborators(trip.id)
                            .collect { collaborators ->
                                trip.shared.emit(collaborators.count() > 1)
                            }
                    }
                }
        }
    }

    /**
     * The trip name fills both name and title, and the subtitle is formatted from the start and
     * end dates.
     */
    private fun List<Trip>.toUI() = map {
        TripUiModel(
            id = it.id,
            name = it.name,
            image = ImageSpec(it.imageId ?: ""),
            title = it.name,
            subtitle = resources.subtitle(it.startDate, it.endDate)
        )
    }

    private fun onAddStart() {
        launch {
            val navigationDestination = NavigationDestination.TripPlanner.Add
            // Clears any location left in the destination's bundle by an earlier call before a new
            // one is stored.
            navigationDestination.bundle.remove("nav_model")
            location?.let {
                // The location is written as a JSON string and URI-encoded, and the result is
                // decoded in the reverse order.
                navigationDestination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(location))
                )
            }
            luxNavController.navigate(navigationDestination)
            // Suspends until the planner returns; a null bundle means no trip is parsed.
            val bundle: Bundle? = luxNavController.waitForResult()
            // The planner hands back the created trip as JSON under "nav_model"
            val trip = bundle?.getString("nav_model")?.let {
                // Undoes the URI encoding before parsing; a parse failure is logged and rethrown,
                // so no back navigation happens.
                try {
                    moshi.adapter(NavigationDestination.TripPlanner.Trip::class.java).fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
            // fromJson may yield null, and the screen is left only when a trip was actually
            // decoded.
            if (trip != null) {
                luxNavController.navigateBack(trip)
            }
        }
    }

    /**
     * Returns only the id and name of the tapped row to the previous screen.
     */
    fun onSelect(trip: TripUiModel) {
        launch {
            luxNavController.navigateBack(
                NavigationDestination.TripPlanner.Trip(
                    trip.id,
                    trip.name
                )
            )
        }
    }
}
