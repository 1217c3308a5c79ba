package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

// Velocity pre-login card: title row with a close icon, a message and a button
// that shows a disabled loading state while the login is in progress.
@Composable
private fun VelocityPreLoginState(
    state: VelocityUiModel.PreLoginState,
    modifier: Modifier = Modifier,
) {
    // Border comes before padding, so the padding sits inside the border and the content is inset
    // from it.
    Column(
        modifier =
            modifier
                .roundedBorder(Lux.colors.secondaryDivider)
                .padding(Spacing.double)
                .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Mod.slab,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_velocity_checkout),
                contentDescription = null,
            )
            Text(
                text = state.title,
                modifier = Mod.brick,
                style = LuxStyle.body,
            )
            // The weighted spacer takes all leftover width in the row, pushing the close icon to
            // the far end whatever the title length.
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                painter = painterResource(id = R.drawable.ic_cross),
                contentDescription = null,
                modifier = Mod.paver.clickable(onClick = state.onClose),
                tint = Lux.colors.primaryContent,
            )
        }
        Text(
            text = state.message,
            modifier = Mod.stick,
            style = LuxStyle.subscript,
        )
        // The branch follows the current loading value, so the spinner button and the text button
        // swap whenever it changes. While loading, the button carries a spinner instead of the
        // text.
        if (state.loading.value) {
            Button.Primary(
                Button.Size.Medium,
                Modifier.fillMaxWidth(),
                false,
            ) {
                CircularProgressIndicator()
            }
        } else {
            Button.Primary(
                text = state.button.text,
                size = Button.Size.Medium,
                modifier = Modifier.fillMaxWidth(),
                onClick = { state.button.onClick() },
            )
        }
    }
}
