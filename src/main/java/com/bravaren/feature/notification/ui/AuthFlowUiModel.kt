package com.bravaren.feature.notification.ui

import com.bravaren.core.ui.model.TopBarMenuUiModel

/**
 * The sign-in flow shown in place of the list; onSignedIn refreshes the notifications afterwards.
 */
data class AuthFlowUiModel(
    override val onBack: () -> Unit,
    override val menuUiModel: TopBarMenuUiModel?,
    val onSignedIn: () -> Unit,
) : ScreenUiModel()
