package com.bravaren.feature.notification.ui

import com.bravaren.core.ui.model.TopBarMenuUiModel

/**
 * The list of notifications. onViewed receives the positions of the rows fully on screen.
 */
data class ContentUiModel(
    override val onBack: () -> Unit,
    override val menuUiModel: TopBarMenuUiModel?,
    val notifications: List<NotificationUiModel>,
    val onViewed: (List<Int>) -> Unit,
) : ScreenUiModel()
