/*
 * Renders a CVV confirmation screen whose content comes from CvvConfirmViewModel's uiModel state:
 * a heading, a description, a diagram image, a CVV input field and a confirm button. Edits, close
 * and confirm actions are passed back to the model, which owns all of the logic; the view only
 * redraws from the state it reads.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel

@Composable
fun CvvConfirmView(model: CvvConfirmViewModel = koinViewModel<CvvConfirmViewModel>()) {
  // Recomposition follows each new state value, so descriptionText, cvv and errorText below always
  // reflect the model's latest output.
  val state by model.uiModel.collectWhenStarted()

  Column(
    modifier = Modifier.fillMaxSize(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    LuxToolbar(onClose = model::onCloseClicked)
    // The inner column scrolls, so the heading, field and button stay reachable when their
    // combined height exceeds the screen.
    Column(
      modifier = Mod.block.fillMaxSize().verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.SpaceBetween,
      horizontalAlignment = Alignment.Start,
    ) {
      Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        Text(
          modifier = Mod.stick,
          text = stringResource(R.string.cvv_confirm_page_enter_code),
          style = LuxStyle.pageHeading
        )
        Text(
          modifier = Mod.stick,
          text = state.descriptionText,
          style = LuxStyle.body
        )
        Image(
          modifier = Mod.stick,
          painter = painterResource(R.drawable.ic_cvv_diagram),
          contentDescription = null
        )
        // The field shows state.cvv instead of keeping its own text, so a keystroke only appears
        // once onCvvChanged leads the model to publish a new cvv; the number keyboard is a hint
        // and does not block pasted characters.
        InputField(
          value = state.cvv,
          label = stringResource(R.string.cvv_confirm_page_cvv),
          onValueChange = { model.onCvvChanged(it) },
          errorText = state.errorText,
          keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number
          ),
        )
      }
      // confirm() takes no argument, so the model acts on the CVV it already holds.
      Button.Primary(
        size = Button.Size.Large,
        text = stringResource(R.string.cvv_confirm_page_cta),
        modifier = Modifier.fillMaxWidth(),
        onClick = { model.confirm() }
      )
    }
  }
}
