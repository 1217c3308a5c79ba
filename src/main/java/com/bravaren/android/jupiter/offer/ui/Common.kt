/*
 * Draws reusable Compose rows for the offer screens: an input button that summarises room
 * occupancies, and a payment card row. The StripeCard overload of CardButton turns the card's
 * expiry month and year into a Calendar and maps its status to a label and colour. It then hands
 * everything to the generic overload, which only lays out what it is given. In the generic
 * overload, nullable parameters switch parts of the row on or off.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview

import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.base.R as BaseR

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.CardStatus
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.PreferenceText
import com.bravaren.core.ui.components.RadioImage
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.getOccupancyDisplay

import java.util.Calendar
import java.util.GregorianCalendar

@Composable
fun RoomOccupanciesInputButton(
    roomOccupancies: List<Occupancy>,
    onRoomClicked: () -> Unit
) {
    // getOccupancyDisplay needs Android Resources, so they are read from the current composition's
    // context. The label is rebuilt on every recomposition.
    val text = run {
        val resources = LocalContext.current.resources
        getOccupancyDisplay(resources, roomOccupancies)
    }

    Button.InputFieldButton(
        icon = R.drawable.ic_person,
        text = text,
        textColor = Lux.colors.mainContent,
        onClick = onRoomClicked
    )
}

/**
 * Turns card data into display values, and draws nothing itself apart from delegating to the
 * generic overload below.
 */
@Composable
fun CardButton(
    modifier: Modifier = Modifier,
    card: StripeCard,
    selected: Boolean? = null,
    showCVVErrorButton: Boolean? = null,
    onCVVErrorButtonClick: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    // Calendar months are zero-based; the day is pinned so short months don't roll over
    val expDate = GregorianCalendar.getInstance().also {
        it.set(Calendar.DAY_OF_MONTH, 1)
        // expMonth is one-based. For example, expMonth 12 becomes Calendar.MONTH 11 (December),
        // and expMonth 1 becomes 0 (January).
        it.set(Calendar.MONTH, card.expMonth - 1)
        it.set(Calendar.YEAR, card.expYear)
    }
    val statusText = when (card.status) {
        // Valid and ExpiringSoon pass the expiry Calendar as a format argument to their strings,
        // while Expired takes no argument. Each CardStatus case is handled, so the when needs no
        // else branch.
        CardStatus.Valid -> stringResource(BaseR.string.card_status_valid, expDate)
        CardStatus.ExpiringSoon -> stringResource(BaseR.string.card_status_expiring_soon, expDate)
        CardStatus.Expired -> stringResource(BaseR.string.card_status_expired)
    }
    // Uses the same status cases as the label, so a status always gets a matching label and
    // colour.
    val statusColor = when (card.status) {
        CardStatus.Valid -> Lux.colors.secondaryContent
        CardStatus.ExpiringSoon -> Palette.yellowDark
        CardStatus.Expired -> Palette.redDark
    }

    CardButton(
        modifier = modifier,
        selected = selected,
        text = "••••${' '}${card.lastFourDigits}",
        icon = card.getLogoResourceId(),
        statusText = statusText,
        statusTextColor = statusColor,
        showCVVErrorButton = showCVVErrorButton,
        onCVVErrorButtonClick = onCVVErrorButtonClick,
        onClick = onClick
    )
}

/**
 * Each nullable parameter hides its element when null: no status line, no CVV row, and an arrow
 * instead of a radio.
 */
@Composable
fun CardButton(
    modifier: Modifier = Modifier,
    selected: Boolean? = null,
    text: String,
    icon: Int,
    statusText: String? = null,
    statusTextColor: Color? = null,
    showCVVErrorButton: Boolean? = null,
    onCVVErrorButtonClick: (() -> Unit)? = null,
    onClick: () -> Unit
) {
    // The whole width is clickable, and SpaceBetween pushes the trailing radio or arrow to the far
    // end.
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is a drawable resource id and is treated as decorative, so it has no
            // content description.
            Image(
                painter = painterResource(id = icon),
                contentDescription = null
            )

            HorizontalSpacer(Spacing.double)

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                PreferenceText(
                    text = text,
                    style = LuxStyle.body.copy(fontWeight = FontWeight.ExtraBold)
                )

                // The status line appears only when both text and colour are given. Passing only
                // one of them hides it.
                if (statusText != null && statusTextColor != null) {
                    Text(
                        text = statusText,
                        color = statusTextColor,
                        style = LuxStyle.caption
                    )
                }

                // If showCVVErrorButton is null, this row is left out. If it is true, an error
                // icon and a confirm label are shown in the error colour. If it is false, a plain
                // edit label is shown. A click calls onCVVErrorButtonClick only when it is set,
                // and otherwise does nothing.
                if (showCVVErrorButton != null) {
                    Row(
                        modifier = Mod.stick.clickable(onClick = { onCVVErrorButtonClick?.invoke() }),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (showCVVErrorButton) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_info),
                                contentDescription = null,
                                tint = Lux.colors.material.error
                            )
                            HorizontalSpacer(Spacing.half)
                            Text(
                                text = stringResource(R.string.cvv_confirm_card_error_confirm),
                                color = Lux.colors.material.error,
                                style = LuxStyle.subscriptLink
                            )
                        } else {
                            Text(
                                text = stringResource(R.string.cvv_confirm_card_edit),
                                color = Lux.colors.mainContent,
                                style = LuxStyle.subscriptLink
                            )
                        }
                    }
                }
            }
        }

        if (selected != null) {
            // Selecting the radio runs the same onClick as tapping the row, so both paths lead to
            // the same result.
            RadioImage(selected = selected, onSelect = { onClick() })
        } else {
            // With no selection state, the row instead shows an arrow that points onward.
            Icon(
                painter = painterResource(id = R.drawable.ic_preference_arrow_right),
                contentDescription = null,
                modifier = Mod.paver
            )
        }
    }
}

@Preview
@Composable
private fun CardButtonPreview() {
    // The preview content is wrapped in PreviewTheme, so the Lux colours and styles resolve
    // outside the app.
    PreviewTheme {
        ComposableSingletonsCommonKt.lambda1()
    }
}
