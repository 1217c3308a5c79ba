package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.model.InStayMapUiModel
import com.bravaren.android.jupiter.layout.ui.components.MapViewContainer
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

// Map section of the in-stay page: title, map preview (opens a full bottom
// sheet on click), location name and address line.
@Composable
private fun InStayMap(
    model: InStayMapUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    Column(
        modifier = Mod.frame,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VerticalSpacer(Spacing.double)
        MarkdownText(model.title, Mod.stick, LuxStyle.pageHeading)
        VerticalSpacer(Spacing.normal)
        // The map preview is fixed at 180dp high and spans the full width.
        Box(
            modifier = Mod.stick.height(180.dp).fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            MapViewContainer(
                model.mapSpec,
                true,
                Alignment.BottomEnd,
                R.drawable.ic_map_hotel,
                {
                    // The model is notified before the full-height sheet opens. The sheet renders
                    // InStayMapSheetContent with the same model instance.
                    model.onExtend()
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            mode = BottomSheetMode.FULL,
                            content = { InStayMapSheetContent(model) })
                    )
                }
            )
        }
        // The location name and the address row are each left out entirely when null, so no blank
        // line or lone icon is drawn.
        model.locationName?.let { Text(text = it, style = LuxStyle.bodyHeading) }
        model.mapSpec.address?.let {
            Row(
                modifier = Mod.slab,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null contentDescription keeps accessibility services from announcing the pin
                // icon. The address text next to it carries the meaning.
                Icon(
                    painter = painterResource(id = R.drawable.ic_location),
                    contentDescription = null
                )
                HorizontalSpacer(width = Spacing.half)
                // combinedClickable requires an onClick, so an empty one is passed; only a long
                // press on the address does anything, through model.addressLongClick.
                Text(
                    text = it,
                    modifier = Modifier.combinedClickable(
                        onLongClick = model.addressLongClick,
                        onClick = {}
                    ),
                    style = LuxStyle.subscript
                )
            }
        }
        VerticalSpacer(height = Spacing.double)
    }
}
