/*
 * Signed-in empty screen state, carrying only the base class's back action and optional menu.
 */
package com.bravaren.feature.notification.ui

import com.bravaren.core.ui.model.TopBarMenuUiModel

data class SignedInEmptyUiModel(
    override val onBack: () -> Unit,
    override val menuUiModel: TopBarMenuUiModel?
) : ScreenUiModel()
