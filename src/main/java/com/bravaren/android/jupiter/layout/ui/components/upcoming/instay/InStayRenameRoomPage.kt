/*
 * Renders a full-screen page for renaming a room. It gets a view model built from the given room
 * name and collects its UI model while the lifecycle is started. The toolbar back action, the name
 * field with its error text, and the save button are all read from that model. Typing goes to
 * onRoomNameChanged, and the field takes focus with the keyboard shown when the page first
 * appears.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun InStayRenameRoomPage(roomName: String, viewModel: InStayRenameRoomViewModel = koinViewModel { parametersOf(roomName) }) {
  val focusRequester = remember { FocusRequester() }
  val keyboardController = LocalSoftwareKeyboardController.current

  // The Unit key runs this once, when the page enters composition, not on each recomposition;
  // effects run after composition, so the requester is already attached to the InputField below.
  LaunchedEffect(Unit) {
    focusRequester.requestFocus()
    // If no keyboard controller is available this is skipped and only focus is requested.
    keyboardController?.show()
  }
  Surface(modifier = Modifier.fillMaxSize()) {
    // Each new UI model triggers recomposition, so every value below is read through value on each
    // pass.
    val uiModel = viewModel.uiModel.collectWhenStarted()
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      LuxToolbar(onBack = uiModel.value.onBack)
      Column(
          Mod.block.fillMaxSize().verticalScroll(rememberScrollState()),
          verticalArrangement = Arrangement.SpaceBetween,
          horizontalAlignment = Alignment.Start,
      ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
          Text(text = stringResource(R.string.upcoming_escapes_rename_room_title), modifier = Mod.stick, style = LuxStyle.pageHeading)
          Text(text = stringResource(R.string.upcoming_escapes_rename_room_description), modifier = Mod.stick, style = LuxStyle.body)
          VerticalSpacer(Spacing.double)

          InputField(
              uiModel.value.roomName,
              label = stringResource(R.string.upcoming_escapes_rename_room_label),
              errorText = uiModel.value.error,
              onValueChange = viewModel::onRoomNameChanged,
              showTextCounter = true,
              textCounterLimit = 50,
              focusRequester = focusRequester,
          )
        }
        // Both the label and the click handler come from the current UI model, so the button's
        // text and action follow its state.
        Button.Primary(Button.Size.Large, uiModel.value.saveButton.text, Modifier.fillMaxWidth(), onClick = uiModel.value.saveButton::onClick)
      }
    }
  }
}
