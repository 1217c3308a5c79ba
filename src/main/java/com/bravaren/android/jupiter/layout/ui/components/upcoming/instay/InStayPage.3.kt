package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.model.InStayNumberUiModel
import com.bravaren.android.jupiter.layout.model.InStayRoomsUiModel
import com.bravaren.core.ui.AspectRatio
import com.bravaren.core.ui.BigPadding
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.LoadingImage
import com.bravaren.core.ui.RoundedIconButton
import com.bravaren.core.ui.TopBarPadding
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.theme.LuxColor
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
private fun WhatsAppButton(button: UIButton<Unit>) {
    // The WhatsApp icon is fixed here. NumberButton takes its icon from the model instead.
    IconLineButton(button, R.drawable.ic_whats_app_colored)
}

@Composable
fun NumberButton(uiModel: InStayNumberUiModel) {
    IconLineButton(uiModel.button, uiModel.icon)
}

@Composable
private fun IconLineButton(button: UIButton<Unit>, @DrawableRes icon: Int) {
    // The first line is the title, an optional second line is shown below it
    val lines = remember { button.text.split("\n") }

    Row(
        modifier = Mod.stick
            .fillMaxWidth()
            .clickable { button.onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description, so accessibility services read only the text lines.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
        )
        HorizontalSpacer(width = Spacing.normal)
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // split always returns at least one element, and an empty text gives [""], so first()
            // cannot throw here.
            Text(
                text = lines.first(),
                style = LuxStyle.subscriptMedium,
            )
            // Only the second line is shown. Any later lines are dropped, so "A\nB\nC" shows A
            // with B below it.
            if (lines.size > 1) {
                Text(
                    text = lines.get(1),
                    style = LuxStyle.body2
                )
            }
        }
    }
}

@Composable
private fun InStayRooms(
    uiModel: InStayRoomsUiModel
) {
    // The dark theme is forced whatever the system setting is. Surface then takes its colours from
    // that theme.
    LuxTheme(darkTheme = true) {
        Surface {
            InStayRoomsContent(uiModel)
        }
    }
}

@Composable
private fun InStayRoomsContent(
    model: InStayRoomsUiModel
) {
    Column(
        modifier = Mod.column
            .background(LuxColor.backgroundBlack)
            .padding(Spacing.normal)
    ) {
        Row(
            modifier = Mod.column
                .background(LuxColor.backgroundBlack)
                .padding(Spacing.normal)
        ) {
            Text(
                model.title,
                style = LuxStyle.h2,
                color = LuxColor.foregroundMain
            )
            // The weighted spacer takes the leftover width, which pushes the close button to the
            // row's end whatever the title length.
            Spacer(modifier = Modifier.weight(1.0f))
            RoundedIconButton(
                icon = R.drawable.ic_close,
                onClick = {
                    model.closeButton.onClick()
                },
                buttonColor = LuxColor.foregroundOffWhite2,
                iconColor = LuxColor.foregroundLuxBlack
            )
            TopBarPadding()
        }
        // Padding goes only between rooms, never before the first. An empty rooms list leaves just
        // the title row.
        model.rooms.forEachIndexed { index, room ->
            if (index > 0) {
                BigPadding()
            }
            LoadingImage(
                imagePath = room.image,
                aspectRatio = AspectRatio.R16x9,
                modifier = Mod.column
                    .clip(LuxStyle.radiusNormal)
                    .fillMaxWidth()
            )
            Spacing.Normal()
            Text(
                room.title,
                style = LuxStyle.subhead,
                color = LuxColor.foregroundMain
            )
            Text(
                room.subtitle,
                style = LuxStyle.body2,
                color = LuxColor.foregroundMain
            )
            Spacing.Normal()
            Text(
                room.description,
                style = LuxStyle.body2,
                color = LuxColor.foregroundGreatGrey
            )
        }
    }
}
