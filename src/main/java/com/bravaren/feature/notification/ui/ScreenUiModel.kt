/*
 * Sealed base for screen states that share a back action and optional menu.
 */
package com.bravaren.feature.notification.ui

import com.bravaren.core.ui.model.TopBarMenuUiModel

sealed class ScreenUiModel {
    abstract val onBack: () -> Unit
    abstract val menuUiModel: TopBarMenuUiModel?
}
