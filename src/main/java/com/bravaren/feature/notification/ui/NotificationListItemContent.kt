/*
 * Supplies each lazy-list row by index: the composable ignores its LazyItemScope, takes the model
 * at that index, renders a NotificationView and passes the bottom-sheet provider through
 * unchanged.
 */
package com.bravaren.feature.notification.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.bravaren.core.ui.BottomSheetContentHolder

import com.bravaren.core.ui.theme.Mod

internal class NotificationListItemContent(
    private val items: List<NotificationUiModel>,
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) : (@Composable (LazyItemScope, Int) -> Unit) by { _, index ->
    NotificationView(
        model = items[index],
        modifier = Mod.frame,
        bottomSheetProvider = bottomSheetProvider
    )
}
