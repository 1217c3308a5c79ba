/*
 * Lays out the in-stay rooms section as a top-aligned column. It shows a markdown title, then one
 * InStayRoom per room with dividers between them, then an optional clickable disclaimer at the
 * end.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

import com.bravaren.android.jupiter.layout.model.InStayRoomsUiModel
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

internal class InStayRoomsContent(private val uiModel: InStayRoomsUiModel) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Mod.Frame,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MarkdownText(
                uiModel.title,
                Mod.Stick,
                LuxStyle.pageHeading
            )

            // With three rooms, dividers follow indices 0 and 1 only, and an empty list draws
            // neither rooms nor dividers.
            uiModel.rooms.forEachIndexed { index, room ->
                InStayRoom(uiModel = room)
                // Divider between rooms, not after the last one
                if (index != uiModel.rooms.size - 1) {
                    Divider(modifier = Mod.Stick.then(Mod.Stick))
                }
            }

            uiModel.disclaimerUiModel?.let {
                // ClickableText passes the tapped character offset, which is ignored, so a tap
                // anywhere runs the disclaimer's onClick. Keying remember on the disclaimer model
                // keeps the same lambda across recompositions until that model changes.
                val onClick = remember(it) { { _: Int -> it.onClick() } }
                ClickableText(
                    text = it.text,
                    style = LuxStyle.captionLite,
                    modifier = Mod.Stick.then(Mod.Stick),
                    onClick = onClick
                )
            }
        }
    }
}
