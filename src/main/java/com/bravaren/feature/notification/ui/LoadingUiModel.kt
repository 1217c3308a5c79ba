package com.bravaren.feature.notification.ui

import com.bravaren.core.ui.model.TopBarMenuUiModel

/**
 * Shown until the first notifications arrive.
 */
data class LoadingUiModel(
    override val onBack: () -> Unit,
    override val menuUiModel: TopBarMenuUiModel?,
) : ScreenUiModel()
