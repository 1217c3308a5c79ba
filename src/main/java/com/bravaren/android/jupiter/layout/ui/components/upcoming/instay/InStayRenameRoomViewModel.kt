/*
 * Keeps the room-rename screen state in one StateFlow whose UI model carries its own save and back
 * callbacks into this view model. onRoomNameChanged applies the length cap and clears the error.
 * Saving either shows an empty-name error or navigates back with the name.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.layout.model.InStayRenameRoomUiModel
import com.bravaren.android.jupiter.layout.ui.components.upcoming.UpcomingEscapesResources
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.LuxNavController

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class InStayRenameRoomViewModel(
    roomName: String,
    private val luxNavController: LuxNavController,
    private val upcomingEscapesResources: UpcomingEscapesResources,
) : ViewModel() {

    private val _uiModel = MutableStateFlow(
        InStayRenameRoomUiModel(
            roomName = roomName,
            error = null,
            saveButton = UIButton(
                text = upcomingEscapesResources.saveButton,
                onClick = { trySaveRoomName() }
            ),
            onBack = { luxNavController.navigateBack() }
        )
    )
    val uiModel: StateFlow<InStayRenameRoomUiModel> = _uiModel.asStateFlow()

    /**
     * A whitespace-only name counts as blank, so it sets the error and the screen stays open until
     * the next accepted edit clears it.
     */
    private fun trySaveRoomName() {
        if (_uiModel.value.roomName.isBlank()) {
            _uiModel.update {
                it.copy(error = upcomingEscapesResources.renameRoomEmptyError)
            }
        } else {
            luxNavController.navigateBack(_uiModel.value.roomName)
        }
    }

    /**
     * With the cap of 50, a 51st character is rejected, but a constructor name of 60 characters
     * can still be shortened to 59.
     */
    fun onRoomNameChanged(roomName: String) {
        // Over the limit, only shortening edits are accepted
        if (roomName.length <= MAX_ROOM_NAME_SIZE || roomName.length < uiModel.value.roomName.length) {
            _uiModel.update { it.copy(roomName = roomName, error = null) }
        }
    }

    companion object {
        private const val MAX_ROOM_NAME_SIZE = 50
    }
}
