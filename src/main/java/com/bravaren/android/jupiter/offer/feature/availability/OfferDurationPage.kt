/*
 * Renders a screen where the user picks a stay length for an offer from the state of an
 * OfferDurationViewModel. OfferDurationPage sends system back to the view model and passes its
 * current state and initial selection to OfferDurationView. OfferDurationView draws the heading
 * texts, then either the option list or, while the model is null, a loading indicator.
 * DurationOptions keeps the chosen option and an error flag in its own remembered state and
 * scrolls to the focused duration. The primary button receives an option only when one is chosen;
 * otherwise the button shows an error instead.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.clickable
import androidx.compose.material.RadioButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.utils.amountRounded
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipText
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.offer.PromotedLabel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing

@Composable
fun OfferDurationPage(
  viewModel: OfferDurationViewModel
) {
  // System back calls the view model's onBack instead of the default back behaviour.
  BackHandler { viewModel.onBack() }

  OfferDurationView(viewModel.state.value, viewModel.selected)
}

@Composable
internal fun OfferDurationView(model: OfferDurationUiModel?, selected: OfferDurationOptionUiModel?) {
  Column(
    modifier = Mod.slab.fillMaxHeight(),
    horizontalAlignment = Alignment.Start,
    verticalArrangement = Arrangement.Top
  ) {
    // The title is empty, and while the model is null both the back and close actions are null.
    LuxToolbar(
      title = "",
      onBack = model?.onBack,
      onClose = model?.onClose
    )

    Text(
      modifier = Mod.block,
      text = stringResource(id = R.string.duration_nights_title),
      style = LuxStyle.pageHeading
    )

    val levelName = model?.levelName
    if (levelName != null) {
      Text(
        modifier = Mod.block,
        text = levelName,
        style = LuxStyle.body2Lite,
        fontWeight = FontWeight.Medium,
      )
    }

    Text(
      modifier = Mod.block,
      text = stringResource(id = R.string.duration_selection_intro),
      style = LuxStyle.body2Lite
    )

    // These two checks cover both cases: options when a model exists, loading when it does not.
    if (model != null) {
      DurationOptions(model = model, selected = selected)
    }

    if (model == null) {
      ShowLoading()
    }
  }
}

@Composable
private fun ColumnScope.DurationOptions(
  model: OfferDurationUiModel,
  selected: OfferDurationOptionUiModel?
) {
  val luxPlusStyle = LuxStyle.body2Medium.merge(SpanStyle(color = Lux.colors.loyalty))

  // remember has no keys, so selected seeds this state only on first composition and later changes
  // to the argument are ignored. The choice stays here until the primary button is pressed.
  val selectedOption = remember { mutableStateOf(selected) }
  val showError = remember { mutableStateOf(false) }

  // Choosing any option also hides an error raised by an earlier empty press.
  val onSelect: (OfferDurationOptionUiModel) -> Unit = {
    selectedOption.value = it
    showError.value = false
  }

  val listState = rememberLazyListState()

  // Scroll to the option matching the focused duration, if any
  LaunchedEffect(model.focusedDuration) {
    // This runs again whenever focusedDuration changes. For options of 3, 5 and 7 nights with 7
    // focused, the index is 2; when nothing matches, indexOfFirst gives -1 and no scroll happens.
    val index = model.options.indexOfFirst { it.duration == model.focusedDuration }

    if (index != -1) {
      listState.animateScrollToItem(index)
    }
  }

  // weight(1f) gives the list the remaining height, so the divider and button stay below it.
  LazyColumn(
    modifier = Mod.stick.weight(1f),
    state = listState
  ) {
    // Options are the first items in the list, so an option's index in options is also its list
    // index for the scroll above.
    items(model.options) { option ->
      TitleBlock(selectedOption = selectedOption, option = option, onSelect = onSelect) {
        Column(modifier = Modifier.padding(Spacing.double, Spacing.double)) {
          Text(
            text = option.display,
            style = LuxStyle.body2Medium
          )

          option.minPrice?.let { price ->
            Text(
              text = price.amountRounded(option.currency),
              style = LuxStyle.body2Lite,
            )
          }

          // The member price shows only while LuxPlus pricing is on.
          val loyaltyPrice = option.loyaltyPrice
          // Comparing with true makes a null flag count as off.
          if (model.showLuxPlusPricing.value == true && loyaltyPrice != null) {
            Text(
              text = loyaltyPrice.amountRounded(option.currency),
              style = luxPlusStyle,
            )
          }

          PromotionTag(option = option)

          BonusInclusionTag(option = option)
        }
      }
    }

    val otherHotels = model.otherHotels
    // The other-hotels item is appended after every option, so the option indexes used for
    // scrolling do not shift.
    if (otherHotels != null) item { OtherHotels(otherHotels) }
  }

  Divider(modifier = Mod.stick)

  Column {
    if (showError.value) {
      ErrorText(
        modifier = Mod.block,
        text = stringResource(id = R.string.duration_nights_error),
      )
    }

    Button.Primary(
      size = Button.Size.Large,
      text = model.primaryButton.text,
      modifier = Mod.block.fillMaxWidth(),
      colorScheme = model.primaryButton.colorScheme,
      onClick = {
        if (selectedOption.value != null) {
          // The !! follows a null check on the same state, so the button only receives a chosen
          // option.
          model.primaryButton.onClick(selectedOption.value!!)
        }
        else {
          showError.value = true
        }
      },
    )
  }
}

/**
 * One selectable duration row: tapping anywhere on it selects the option; the radio mark shows the
 * current choice.
 */
@Composable
private fun TitleBlock(
  selectedOption: MutableState<OfferDurationOptionUiModel?>,
  option: OfferDurationOptionUiModel,
  onSelect: (OfferDurationOptionUiModel) -> Unit,
  content: @Composable () -> Unit,
) {
  // Both the row and the radio button call onSelect, so a tap anywhere on the row selects it.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clickable { onSelect(option) },
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Options are matched by duration, not identity, so an equal-duration option from a newer
    // model still shows as selected.
    RadioButton(
      selected = selectedOption.value?.duration == option.duration,
      onClick = { onSelect(option) },
    )
    content()
  }
}

/**
 * Link to search other hotels, shown under short duration lists.
 */
@Composable
private fun OtherHotels(button: UIButton<Unit>) {
  // The button is typed with Unit, so Unit is the only value passed to its onClick.
  Button.Tertiary(
    size = Button.Size.Medium,
    text = button.text,
    modifier = Mod.block,
    onClick = { button.onClick(Unit) },
  )
}

@Composable
private fun BonusInclusionTag(option: OfferDurationOptionUiModel) {
  // The chip is shown only when the option has bonus inclusions; otherwise nothing is drawn.
  if (option.bonusInclusions) {
    ChipText(
      text = stringResource(id = R.string.label_longer_stay_inclusions),
      backgroundColor = Lux.colors.backgrounds.lowlight,
      modifier = Modifier.padding(top = Spacing.half),
    )
  }
}

@Composable
private fun PromotionTag(option: OfferDurationOptionUiModel) {
  // The label is shown only for promoted options.
  if (option.promoted) {
    PromotedLabel()
  }
}

@Composable
fun OfferDurationPreview() {
  PreviewTheme {
    // A null model previews the loading state with the heading texts.
    OfferDurationView(model = null, selected = null)
  }
}
