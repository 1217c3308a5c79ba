/*
 * Runs both trip sheets against the standIn's API. TripAddViewModel creates "Bali 2027", then
 * TripListViewModel lists it, and onSelect hands it back. Each sheet returns its result in
 * NavigationDestination.GoBack.bundle under "nav_model", URI-encoded. The key is removed before
 * each sheet, so the first sheet's result can't satisfy the second sheet's wait.
 */
package com.bravaren.feature.trip.ui

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.bravaren.core.data.network.TripsApiService
import com.bravaren.core.data.repository.TripsRepositoryImpl
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.feature.StandIn
import com.bravaren.feature.awaitUntil
import com.bravaren.feature.trip.TripResources
import com.bravaren.feature.unused
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Trip planner sheets: a new trip is created on the server, then listed, and picking it hands it back. */
@RunWith(RobolectricTestRunner::class)
class TripPlannerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val standIn = StandIn().also { it.signIn() }
    /**
     * The local user storage is passed as unused here.
     */
    private val repository = TripsRepositoryImpl(
        standIn.api(TripsApiService::class.java), standIn.authentication, unused<LocalUserDataStorage>(), standIn.requestHandler,
    )
    private val resources = TripResources(context.resources)
    private val luxNavController = LuxNavController(standIn.moshi, context, unused<SearchNavigator>())
    /**
     * The getter reads the bundle again on each access, so awaitUntil sees new values. It decodes
     * the value and gives an empty string when the key is absent.
     */
    private val result get() = NavigationDestination.GoBack.bundle.getString("nav_model")?.let(Uri::decode).orEmpty()

    @After
    fun tearDown() = standIn.shutdown()

    @Test
    fun createdTripIsListedAndPicked() {
        // Clears any result left from before.
        NavigationDestination.GoBack.bundle.remove("nav_model")
        val add = TripAddViewModel("Bali", luxNavController, resources, repository)
        add.uiModel.onNameChange("Bali 2027")
        add.uiModel.saveButton.onClick(Unit)
        // Creation counts as done once the returned result names the new trip.
        awaitUntil { result.contains("Bali 2027") }
        NavigationDestination.GoBack.bundle.remove("nav_model")

        val list = TripListViewModel("Bali", luxNavController, standIn.moshi, resources, repository)
        // The list may load before or after the server has the trip, so this waits until the name
        // appears.
        awaitUntil { list.tripsFlow.value.any { it.name == "Bali 2027" } }
        list.onSelect(list.tripsFlow.value.single { it.name == "Bali 2027" })
        awaitUntil { result.isNotEmpty() }

        // The result is the assertion message, so a failure prints what came back.
        assertTrue(result, result.contains("Bali 2027"))
    }
}
