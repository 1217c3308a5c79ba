/*
 * Checks that AlertsViewModel.switch enforces maximumSelection. With three destination items and a
 * maximum of 2, switching all three turns on only the first two and sets isMaximumSelected.
 * Switching one off then lets the third be switched on. Each item's selected MutableStateFlow is
 * both what switch changes and what the test reads.
 */
package com.bravaren.feature.travelpreference

import android.content.Context
import androidx.compose.ui.layout.ContentScale
import androidx.test.core.app.ApplicationProvider
import com.bravaren.core.ui.UIButton
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionUiModel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Destination alerts can be switched on for at most the question's maximum. */
@RunWith(RobolectricTestRunner::class)
class AlertsViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun alertsStopAtTheMaximum() {
        val items = (1..3).map {
            // Every item starts unselected, each with its own selected flow.
            MultiSelectionItemUiModel("d$it", "Destination $it", ContentScale.Crop, null, MutableStateFlow(false), null)
        }
        val viewModel = AlertsViewModel(
            AlertsUiModel(
                onBack = null,
                onClose = {},
                title = "",
                description = "",
                saveButton = UIButton(""),
                onSkip = null,
                maximumSelection = 2,
                destinations = MutableStateFlow(MultiSelectionUiModel(items)),
            ),
            TravelPreferenceResources(context.resources),
        )

        // The third switch is refused because two items are already on, which also sets
        // isMaximumSelected.
        items.forEach(viewModel::switch)
        assertEquals(listOf(true, true, false), items.map { it.selected.value })
        assertTrue(viewModel.isMaximumSelected.value)

        // switching one off frees a place
        viewModel.switch(items[0])
        // With items[0] off only one is selected, so this switch is allowed and brings the count
        // back to 2.
        viewModel.switch(items[2])
        assertEquals(listOf(false, true, true), items.map { it.selected.value })
    }
}
