package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
private fun VelocityView(model: VelocityUiModel, modifier: Modifier = Modifier) {
  when (model) {
    // NotAvailable draws nothing and takes no space, so the caller's modifier is ignored in that
    // case.
    VelocityUiModel.NotAvailable -> {}
    is VelocityUiModel.InitialState -> VelocityInitialState(model, modifier)
    is VelocityUiModel.PreLoginState -> VelocityPreLoginState(model, modifier)
    is VelocityUiModel.PreBurnState -> VelocityPreBurnState(model, modifier)
    is VelocityUiModel.AppliedState -> VelocityAppliedState(model, modifier)
  }
}

@Composable
private fun VelocityInitialState(state: VelocityUiModel.InitialState, modifier: Modifier = Modifier) {
  // The clickable modifier comes before the border and padding, so taps anywhere inside the
  // bordered box, padding included, trigger the button.
  Row(
    modifier =
      modifier
        .clickable { state.button.onClick() }
        .roundedBorder(Lux.colors.secondaryDivider)
        .padding(Spacing.double)
        .fillMaxWidth(),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The icons are decorative, so the button text alone carries the meaning for accessibility.
    Image(
      painterResource(id = R.drawable.ic_velocity_checkout),
      contentDescription = null,
    )
    Text(
      state.button.text,
      modifier = Mod.brick,
      style = LuxStyle.body,
    )
    // The weighted spacer takes the leftover width, pushing the arrow to the far end of the row.
    Spacer(Modifier.weight(1f))
    Icon(
      painterResource(id = R.drawable.ic_preference_arrow_right),
      contentDescription = null,
      modifier = Mod.brick.align(Alignment.CenterVertically),
    )
  }
}
