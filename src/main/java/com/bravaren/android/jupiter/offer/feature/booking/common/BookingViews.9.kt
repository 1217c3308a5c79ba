package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.ui.booking.BookingGallery
import com.bravaren.core.domain.model.offer.RoomDetails
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings

// Draws the room details sheet with its close control, gallery and description.
@Composable
fun SheetRoomInfo(roomDetails: RoomDetails, onCloseClicked: () -> Unit) {
  // No horizontal padding here; each child sets its own inset.
  Column(
      modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = Paddings.standard)
  ) {
    // Pushed to the end edge, with the same Paddings.big inset as the text below.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier.padding(horizontal = Paddings.big).align(Alignment.End)) {
          CloseCrossNoPadding(onCloseClicked)
        }

    VerticalSpacer(margin = Margins.small)
    // Only this inner column scrolls, so the close control above stays in place while the gallery
    // and text move.
    Column(Modifier.verticalScroll(rememberScrollState())) {
      // The gallery sits outside the padded column, so its images span the full sheet width.
      BookingGallery(images = roomDetails.images)
      Column(modifier = Modifier.padding(horizontal = Paddings.big)) {
        VerticalSpacer(margin = Margins.standard)
        Text(text = roomDetails.title, style = LuxStyle.subHeading)
        VerticalSpacer(margin = Margins.small)
        MarkdownText(
            markdownString = roomDetails.description,
        )
      }
    }
  }
}
