/*
 * Draws the header above an availability calendar as a Compose column: a title row with the level
 * name and an optional filter-by-room link, a chip row for duration, occupancy and an optional
 * loyalty switch, optional week-day labels, then a divider. Text and flags come from a
 * CalendarHeaderUiModel. User actions leave only through the four callbacks, so the caller owns
 * every change of state.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.components.ChipBox
import com.bravaren.core.ui.components.ChipLabel
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.WeekDays
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.annotatedRes

@Composable
fun CalenderHeaderView(
  header: CalendarHeaderUiModel,
  weekDays: Boolean = false,
  onFilterByRoom: () -> Unit,
  onChangeDuration: () -> Unit,
  onChangeOccupancy: () -> Unit,
  onToggleLuxPlus: (Boolean) -> Unit,
) {
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    FullWidthRow {
      // weight(1f) gives the name all width left over by the link, so a long name is cut to one
      // ellipsized line while the link keeps its full size.
      Text(
        modifier = Mod.brick
          .weight(1f),
        text = header.levelName,
        style = LuxStyle.body2Medium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
      )
      if (header.showFilterByRoom) {
        // The link can be shown yet do nothing: a click calls onFilterByRoom only when
        // filterByRoomClickable is also true.
        ClickableText(
          text = annotatedRes(R.string.filter_by_room_title),
          modifier = Mod.brick,
          style = LuxStyle.subscriptLink,
          onClick = {
            if (header.filterByRoomClickable)
              onFilterByRoom()
          }
        )
      }
    }
    Row(
      modifier = Mod.block,
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Start
    ) {
      // A null duration drops both the chip and its trailing spacer, while the occupancy chip is
      // always drawn.
      header.duration?.let {
        ChipLabel(
          enabled = header.durationChipClickable,
          text = it,
          onClick = onChangeDuration,
          textStyle = LuxStyle.subscript.takeUnless { header.durationChipGreyOut }
            ?: LuxStyle.subscriptLite
        )
        HorizontalSpacer(Spacing.normal)
      }
      ChipLabel(
        enabled = header.occupancyChipClickable,
        text = header.occupancy,
        onClick = onChangeOccupancy,
        textStyle = LuxStyle.subscript
          .takeUnless { header.occupancyChipGreyOut } ?: LuxStyle.subscriptLite
      )
      // A null toggle value hides the spacer, icon and switch. The switch shows only what the
      // model holds, so onToggleLuxPlus must write the new value back or the switch will not move.
      header.luxPlusToggle.value?.let { checked ->
        HorizontalSpacer(Spacing.normal)
        ChipBox {
          Icon(
            modifier = Mod.paver,
            painter = painterResource(id = R.drawable.ic_loyalty_toggle),
            contentDescription = null,
            tint = Lux.colors.loyalty
          )
          Switch(
            checked = checked,
            onCheckedChange = onToggleLuxPlus,
            colors = LuxPlusSwitchColors
          )
        }
      }
    }
    // weekDays defaults to false, so the labels appear only on request.
    if (weekDays) {
      WeekDays(Mod.block)
    }
    Divider(
      modifier = Mod.hat
    )
  }
}

@Composable
@Preview
private fun CalenderHeaderPreview() = PreviewTheme {
    CalenderHeaderView(
        header = CalendarHeaderUiModel(
            levelName = "Sample Harbour Hotel",
            occupancy = "2 guests, 1 room",
            showFilterByRoom = true,
            duration = "2 night",
            luxPlusToggle = mutableStateOf(true),
        ),
        onChangeOccupancy = {},
        onChangeDuration = {},
        onToggleLuxPlus = {},
        onFilterByRoom = {},
        weekDays = true
    )
}
