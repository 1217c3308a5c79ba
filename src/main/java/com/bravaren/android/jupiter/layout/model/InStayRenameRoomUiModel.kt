/*
 * Rename-room state: room name, nullable error text, required save button and a back callback.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.ui.UIButton

data class InStayRenameRoomUiModel(
        val roomName: String,
        val error: String?,
        val saveButton: UIButton<Unit>,
        val onBack: () -> Unit
)
