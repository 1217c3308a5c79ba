/*
 * Tests TripAddViewModel's name field and save button with no backend. onNameChange returns
 * whether it took the text, and saving a blank name sets the error to resources.nameRequired.
 */
package com.bravaren.feature.trip.ui

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.bravaren.core.domain.repository.TripsRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.feature.trip.TripResources
import com.bravaren.feature.unused
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The new-trip sheet: a trip name is required and at most 50 characters long. */
@RunWith(RobolectricTestRunner::class)
class TripAddViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val resources = TripResources(context.resources)

    /**
     * Location defaults to empty. The repository is passed as unused, as neither test expects a
     * trip to be created.
     */
    private fun viewModel(location: String = "") = TripAddViewModel(
        location = location,
        luxNavController = LuxNavController(Moshi.Builder().build(), context, unused<SearchNavigator>()),
        resources = resources,
        tripsRepository = unused<TripsRepository>(),
    )

    @Test
    fun nameLongerThanFiftyCharactersIsRefused() {
        val model = viewModel().uiModel

        // 50 characters is accepted and 51 is refused, so the limit is inclusive. The refused text
        // leaves the value at the earlier 50-character name.
        assertTrue(model.onNameChange("x".repeat(50)))
        assertFalse(model.onNameChange("y".repeat(51)))
        assertEquals("x".repeat(50), model.value.value)
    }

    @Test
    fun blankNameIsNotSaved() {
        val model = viewModel().uiModel
        // Three spaces make a name that is not empty but blank.
        model.onNameChange("   ")

        model.saveButton.onClick(Unit)
        // Idling the main looper runs the click's queued work before the error is read.
        ShadowLooper.idleMainLooper()

        assertEquals(resources.nameRequired, model.error.value)
    }
}
