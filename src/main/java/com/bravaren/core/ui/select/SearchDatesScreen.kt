/*
 * Renders a date-range picking screen: a toolbar, title, optional note, a duration picker, a
 * summary row of the current selection and one bottom action button. The range comes from a view
 * model resolved through Koin. The picker reports changes to the view model, whose selectedRange
 * LiveData then drives the summary row and the buttons. Apply passes the range to
 * onDurationSelected only when both ends are set; otherwise it raises a flag that restyles the
 * check-out prompt. When no start date is chosen, a different button forwards the range without
 * dates.
 */
package com.bravaren.core.ui.select

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.utils.formatSearchDates
import com.bravaren.core.ui.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette

import org.koin.androidx.compose.get

@Composable
fun SearchDatesScreen(
  param: NavigationDestination.Select.DatesParam,
  onDurationSelected: (CalendarRange) -> Unit,
  onCancel: () -> Unit
) {
  // The view model exposes selectedRange and receives the picker's changes and the reset link's
  // clearDates call.
  val viewModel: SearchDatesViewModel = get()
  // Built from the incoming start and end dates. It seeds the observed state and is passed to the
  // picker as its initial range.
  val datesRange = CalendarRange.fromDates(param.startDate, param.endDate)
  // Holds datesRange until the LiveData has a value, so the first frame already shows the incoming
  // dates.
  val selectedRange by viewModel.selectedRange.observeAsState(initial = datesRange)
  // Survives configuration changes through rememberSaveable. Only the Apply button sets it, when
  // the range has no end date.
  var checkOutRequiredError by rememberSaveable { mutableStateOf(false) }
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    LuxToolbar(onClose = onCancel)
    Text(
      text = param.title,
      modifier = Mod.bucket,
      style = LuxStyle.pageHeading
    )
    param.note?.let {
      Text(
        text = it,
        modifier = Mod.bucket,
        style = LuxStyle.body2Lite
      )
    }
    // weight(1f) gives the picker the Column's leftover height, which keeps the summary row and
    // button pinned below it. A separate range built from checkIn and checkOut is passed in as
    // checkedInRange.
    DurationPickerPage(
      modifier = Mod.stick.weight(1f),
      initialRange = datesRange,
      selectedRange = selectedRange,
      checkedInRange = CalendarRange.fromDates(param.checkIn, param.checkOut),
      onDurationChanged = viewModel::onDurationChanged
    )
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Divider(modifier = Mod.slab)
      FullWidthRow(
        Mod.block
      ) {
        // With no start date, the row shows the check-in prompt. With only a start, it shows the
        // start, an arrow and the check-out prompt. With both, it shows start, arrow and end.
        val checkInDateTime = selectedRange.startDate
        if (checkInDateTime != null) {
          Row(
            verticalAlignment = Alignment.CenterVertically
          ) {
            Text(
              text = checkInDateTime.formatSearchDates(),
              style = LuxStyle.body2
            )
            Image(
              painter = painterResource(id = R.drawable.ic_arrow_right),
              contentDescription = null,
              modifier = Mod.paver
            )
            val checkOutDateTime = selectedRange.endDate
            if (checkOutDateTime != null) {
              Text(
                text = checkOutDateTime.formatSearchDates(),
                style = LuxStyle.body2
              )
            } else {
              Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
              ) {
                // In the error state, the prompt gets a 2dp top gap, dark red colour and medium
                // weight.
                if (checkOutRequiredError) {
                  VerticalSpacer(2.dp)
                }
                Text(
                  text = stringResource(R.string.select_dates_check_out_required),
                  color = if (checkOutRequiredError) Palette.redDark else Palette.black100,
                  fontWeight = if (checkOutRequiredError) FontWeight.Medium else FontWeight.Normal,
                  style = LuxStyle.body2
                )
              }
            }
          }
          // The reset link appears only when a start date is selected and the param carries
          // neither checkIn nor checkOut.
          if (param.checkIn == null && param.checkOut == null) {
            val text = buildAnnotatedString {
              pushStyle(
                SpanStyle(
                  color = Lux.colors.mainContent,
                  textDecoration = TextDecoration.Underline
                )
              )
              append(stringResource(R.string.select_dates_reset_button))
            }
            ClickableText(
              text = text,
              style = LuxStyle.control,
              onClick = {
                viewModel.clearDates()
              }
            )
          }
        } else {
          Text(
            text = stringResource(R.string.select_dates_check_in_required),
            style = LuxStyle.body2
          )
        }
      }
    }
    // The two conditions test startDate in opposite ways, so exactly one button renders at a time.
    Box(modifier = Mod.frame) {
      if (selectedRange.startDate != null) {
        Button.Primary(
          size = Button.Size.Large,
          text = stringResource(R.string.button_apply),
          modifier = Modifier.fillMaxWidth()
        ) {
          // Pressing Apply with only a start date does not navigate. It sets the flag, and
          // recomposition turns the check-out prompt red.
          if (selectedRange.endDate != null) {
            onDurationSelected(selectedRange)
          } else {
            checkOutRequiredError = true
          }
        }
      }
      if (selectedRange.startDate == null) {
        Button.Primary(
          size = Button.Size.Large,
          text = stringResource(R.string.select_dates_continue_without_dates),
          modifier = Modifier.fillMaxWidth()
        ) {
          // The range forwarded here has a null startDate, so the caller receives a selection
          // without a check-in date.
          onDurationSelected(selectedRange)
        }
      }
    }
  }
}
