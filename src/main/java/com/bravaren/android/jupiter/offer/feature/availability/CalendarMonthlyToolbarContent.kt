package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.Button

/**
 * Implements the composable RowScope lambda type, so an instance can be passed wherever a toolbar
 * row slot is expected.
 */
private class CalendarMonthlyToolbarContent(
        private val isSupportLinkEnabled: Boolean,
        private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
        private val onClose: () -> Unit
) :
        @Composable() (RowScope.() -> Unit) {
    @Composable
    override operator fun invoke(toolbarScope: RowScope) {
        with(toolbarScope) {
            // Support link opens a bottom sheet instead of navigating away
            if (isSupportLinkEnabled) {
                Button.IconButton(
                        icon = R.drawable.ic_whats_app,
                        onClick = {
                            bottomSheetProvider(
                                    BottomSheetContentHolder(
                                            content = { SupportViewLambda() }
                                    )
                            )
                        }
                )
            }
            // Always rendered, after the optional support button, so close stays the last action
            // in the row.
            Button.IconButton(
                    icon = R.drawable.ic_cross,
                    onClick = onClose
            )
        }
    }
}
