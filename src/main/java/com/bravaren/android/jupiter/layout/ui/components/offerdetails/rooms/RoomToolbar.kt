/*
 * Builds a room-details toolbar out of three slots. The start slot holds a back icon button, the
 * middle slot holds a column with a pager title and a room name that can be shown or hidden, and
 * the end slot holds an optional support icon button. The caller owns all state: this composable
 * only reads the flags and passes on the two click callbacks.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding

@Composable
fun RoomDetailsToolbar(
    roomIndex: Int,
    roomsCount: Int,
    roomName: String,
    showRoomName: Boolean,
    onBack: () -> Unit,
    isSupportLinkEnabled: Boolean,
    onSupport: () -> Unit
) {
    LuxToolbar(
        startComposable = { Button.IconButton(R.drawable.ic_back, onClick = onBack) },
        contentComposable = {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The title gets roomIndex and roomsCount as format arguments, in that order (for
                // example 2 and 5). It is kept to one line and ends with an ellipsis if it
                // overflows.
                Text(
                    text = stringResource(R.string.title_room_pager, roomIndex, roomsCount),
                    style = LuxStyle.controlMedium.withoutFontPadding(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The spacer stays in the layout even while the room name is hidden.
                VerticalSpacer(Spacing.quarter)
                // When showRoomName changes, the name fades fully in or out while its height grows
                // from, or shrinks toward, the top edge.
                AnimatedVisibility(
                    visible = showRoomName,
                    enter = fadeIn(initialAlpha = 0f) + expandVertically(expandFrom = Alignment.Top),
                    exit = fadeOut(targetAlpha = 0f) + shrinkVertically(shrinkTowards = Alignment.Top)
                ) {
                    Text(
                        text = roomName,
                        style = LuxStyle.subscriptLite
                    )
                }
            }
        },
        endComposable = {
            if (isSupportLinkEnabled) {
                // If isSupportLinkEnabled is false, the end slot draws nothing and onSupport
                // cannot be triggered.
                Button.IconButton(R.drawable.ic_whats_app, onClick = onSupport)
            }
        }
    )
}
