package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRoomSoldOut
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

// Sold-out payment sheet: lays out its title, description and a primary button inside a column.
@Composable
fun SheetPaymentSoldOut(uiModel: UISheetPaymentFailedRoomSoldOut, onCancelClicked: () -> Unit) {
  Box(modifier = Mod.stick) {
    Column(
        modifier = Mod.frame, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
          Text(text = uiModel.title, modifier = Mod.stick, style = LuxStyle.pageHeading)
          // The description gets its own Box so Mod.slab applies only to it, not to the title or
          // button.
          Box(modifier = Mod.slab) {
            Text(modifier = Mod.stick, text = uiModel.description, style = LuxStyle.body2)
          }
          // The button label comes from string resources rather than uiModel, so it stays the same
          // whatever title and description are passed.
          Button.Primary(
              size = Button.Size.Large,
              text = stringResource(R.string.payment_failed_sold_out_button),
              modifier = Mod.stick.fillMaxWidth(),
          ) {
            // The sheet's only action: the primary button reports back through onCancelClicked,
            // and the sheet never dismisses itself.
            onCancelClicked()
          }
        }
  }
}
