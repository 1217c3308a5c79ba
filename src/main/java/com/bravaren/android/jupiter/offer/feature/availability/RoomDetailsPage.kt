/*
 * Shows one room's details full screen from a NavRoomDetails value. A toolbar's back action calls
 * navigateBack on the nav controller. Below it, a scrollable area holds the room's image carousel,
 * its name as a subheading and its details rendered from markdown. Nothing on the page changes the
 * room.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.ui.RenderOfferDetailsGalleryCarousel
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.RichMarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import org.koin.androidx.compose.get

@Composable
fun RoomDetailsPage(
    room: NavRoomDetails,
    controller: LuxNavController = get()
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LuxToolbar(
            onBack = { controller.navigateBack() }
        )

        Column(
            modifier = Mod.slab
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this column the height left in the parent, and verticalScroll lets
            // content taller than that scroll. rememberScrollState keeps the scroll offset across
            // recompositions.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                RenderOfferDetailsGalleryCarousel(
                    media = room.images,
                    height = 200.dp
                )

                Spacer(modifier = Mod.stick)

                Text(
                    text = room.name,
                    modifier = Mod.bucket,
                    style = LuxStyle.subHeading
                )

                // details is treated as markdown, so formatting marks in it are rendered rather
                // than shown raw.
                RichMarkdownText(markdown = room.details, modifier = Mod.block)
            }
        }
    }
}

@Preview
@Composable
private fun RoomPricePreview() {
    // The preview passes an empty image list and null availableRooms.
    PreviewTheme(
        content = {
            RoomDetailsPage(
                room = NavRoomDetails(
                    id = "",
                    name = "Room Name",
                    details = "Room Details",
                    images = emptyList(),
                    availableRooms = null
                )
            )
        }
    )
}
