/*
 * Shows a web page under a toolbar, with a support bottom sheet that slides over it. The view
 * model owns two state flows, whether the sheet should be open and whether WhatsApp is offered,
 * and the page drives the sheet from them. Back presses, sheet buttons and web page start and
 * finish events are passed to the model, some with the hosting activity. A dismissal by gesture is
 * reported back to the model so its flag stays in step with the sheet.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.webview.WebViewScreen
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.ActivityUtils
import kotlinx.coroutines.flow.drop
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun PaymentSuccessPage(url: String, model: PaymentSuccessPageViewModel = koinViewModel()) {
  val context = LocalContext.current
  val supportPopupVisibility by model.contactSupportPopupVisibility.collectAsState()
  val popupSheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
  val showWhatsApp by model.showWhatsApp.collectAsState()

  // Keyed on the flag, so each change relaunches the effect, cancels any animation still running
  // and moves the sheet to match.
  LaunchedEffect(supportPopupVisibility) {
    if (supportPopupVisibility) {
      popupSheetState.show()
    } else {
      popupSheetState.hide()
    }
  }

  // A swipe or a scrim tap hides the sheet without the close cross, so the model's flag is
  // cleared here as well, letting a later request show the sheet again.
  val currentPopupVisibility by rememberUpdatedState(supportPopupVisibility)
  LaunchedEffect(popupSheetState) {
    // The first emission is the sheet's state at composition, not a change, so it is dropped. Only
    // a hide while the flag is still true reaches the model. When the close cross clears the flag
    // first, the later hide sees false and makes no second call.
    snapshotFlow { popupSheetState.isVisible }.drop(1).collect { visible ->
      if (!visible && currentPopupVisibility) {
        model.onPopupCloseClicked()
      }
    }
  }

  // The button lambdas look up the activity from the composition's context when clicked, not when
  // composed.
  ModalBottomSheetLayout(
    sheetContent = {
      SupportPopup(
        showWhatsApp = showWhatsApp,
        closePopup = { model.onPopupCloseClicked() },
        callUsClicked = { model.onCallUsClicked(with(ActivityUtils) { context.findActivity() }) },
        liveChatClicked = { model.onLiveChatClicked(with(ActivityUtils) { context.findActivity() }) },
      )
    },
    sheetState = popupSheetState,
    modifier = Modifier.fillMaxSize(),
  ) {
    Column(modifier = Modifier.fillMaxSize()) {
      LuxToolbar(null, onBack = model::onBackClicked)
      // The web view sits in a vertical scroll container. Page start is forwarded with no
      // arguments, and page finish is forwarded with the activity.
      WebViewScreen(
        url = url,
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        onPageFinished = { model.onWebViewPageFinished(with(ActivityUtils) { context.findActivity() }) },
        onPageStarted = { model.onWebViewPageStarted() },
      )
    }
  }
}

@Composable
private fun SupportPopup(
  showWhatsApp: Boolean,
  closePopup: () -> Unit,
  callUsClicked: () -> Unit,
  liveChatClicked: () -> Unit,
) {
  // Holds no state of its own, so the caller decides visibility and handles every action through
  // the passed lambdas.
  Column(modifier = Mod.bezel) {
    CloseCrossNoPadding(onClick = closePopup, modifier = Mod.bezel.align(Alignment.End))
    Text(
      text = stringResource(id = R.string.app_review_support_popup_title),
      style = LuxStyle.pageHeading,
      modifier = Mod.bezel,
    )
    Text(
      text = stringResource(id = R.string.app_review_support_popup_text),
      style = LuxStyle.body2,
      modifier = Mod.bezel,
    )

    Row(
      modifier = Mod.stick.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.Top,
    ) {
      // Both buttons take weight 1f, so with WhatsApp shown they split the row evenly, and without
      // it the call button fills the row alone.
      Button.IconTextButton(
        text = stringResource(id = com.bravaren.core.ui.R.string.dialog_help_call_us),
        icon = com.bravaren.core.ui.R.drawable.ic_phone,
        modifier = Mod.bezel.weight(1f),
        true,
        Color.Transparent,
        onClick = callUsClicked,
      )

      // The live chat button is built only when the model reports WhatsApp as available.
      if (showWhatsApp) {
        Button.IconTextButton(
          text = stringResource(id = com.bravaren.core.ui.R.string.dialog_help_live_chat),
          icon = com.bravaren.core.ui.R.drawable.ic_whats_app,
          modifier = Mod.bezel.weight(1f),
          true,
          Color.Transparent,
          onClick = liveChatClicked,
        )
      }
    }
  }
}

@Preview
@Composable
private fun SupportPopupPreview() {
  // WhatsApp is on, so the preview shows both buttons, and all actions do nothing.
  SupportPopup(showWhatsApp = true, closePopup = {}, callUsClicked = {}, liveChatClicked = {})
}
