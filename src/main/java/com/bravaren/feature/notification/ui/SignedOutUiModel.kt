/*
 * Signed-out screen state; besides back and menu it supplies an onSignIn callback.
 */
package com.bravaren.feature.notification.ui

import com.bravaren.core.ui.model.TopBarMenuUiModel

data class SignedOutUiModel(
    override val onBack: () -> Unit,
    override val menuUiModel: TopBarMenuUiModel?,
    val onSignIn: () -> Unit
) : ScreenUiModel()
