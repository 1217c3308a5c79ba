package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.Button

/**
 * End of the monthly calendar toolbar: the support button (when enabled) and the close button.
 */
@Composable
internal fun RowScope.toolbarContent(
        isSupportLinkEnabled: Boolean,
        bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
        onClose: () -> Unit
) {
            // Support link opens a bottom sheet instead of navigating away
            if (isSupportLinkEnabled) {
                Button.IconButton(
                        icon = R.drawable.ic_whats_app,
                        onClick = {
                            bottomSheetProvider(
                                    BottomSheetContentHolder(
                                            content = { CalendarMonthlySupportContent() }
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
