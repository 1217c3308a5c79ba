/*
 * Unit-tests InStayRenameRoomViewModel under Robolectric, with real resources and a
 * LuxNavController whose search navigator does nothing. One test checks the 50-character limit on
 * edits and that a shorter name leaves no error. The other test checks that saving a blank name
 * puts the empty-name error into the UI model.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import com.bravaren.android.jupiter.layout.ui.components.upcoming.UpcomingEscapesResources
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InStayRenameRoomViewModelTest {

    private val context = RuntimeEnvironment.getApplication()
    private val resources = UpcomingEscapesResources(context.resources)
    private val navController = LuxNavController(
        Moshi.Builder().build(),
        context,
        object : SearchNavigator {
            override fun clearSearchForm() = Unit
        },
    )

    /**
     * Builds a fresh view model with the given starting name for each test.
     */
    private fun viewModel(name: String) = InStayRenameRoomViewModel(name, navController, resources)

    @Test
    fun namesOverFiftyCharactersAreRefusedButShorteningIsAccepted() {
        val viewModel = viewModel("x".repeat(50))

        viewModel.onRoomNameChanged("x".repeat(51))
        // The 51-character edit is refused, so the name stays at the starting 50 characters.
        assertEquals(50, viewModel.uiModel.value.roomName.length)

        viewModel.onRoomNameChanged("Garden room")
        assertEquals("Garden room", viewModel.uiModel.value.roomName)
        assertNull(viewModel.uiModel.value.error)
    }

    @Test
    fun aBlankNameIsNotSaved() {
        val viewModel = viewModel("Ocean room")

        viewModel.onRoomNameChanged("   ")
        viewModel.uiModel.value.saveButton.onClick()

        // Saving a whitespace-only name sets this error in the model instead of saving.
        assertEquals(resources.renameRoomEmptyError, viewModel.uiModel.value.error)
    }
}
