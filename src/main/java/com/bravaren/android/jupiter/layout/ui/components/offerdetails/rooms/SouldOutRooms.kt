/*
 * Builds the grey, rounded notice boxes shown for hotel rooms: a sold-out notice, a
 * too-many-guests notice and a check-availability notice. SoldOutLabel chooses its title from the
 * SoldOutLevel and its message and optional underlined action text from the HotelType, then shows
 * them as one tappable paragraph under a bold title. ExceedingMaxGuestsLabel uses the same
 * title-plus-link layout with fixed strings, while CheckAvailabilityRoomLabel is a single centred
 * line with no interaction. A private preview renders the main combinations together.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing

/**
 * Shows a sold-out notice whose wording depends on both inputs; action is the caller's handler for
 * the trailing link and is only called when a link was shown.
 */
@Composable
fun SoldOutLabel(
    level: SoldOutLevel,
    contentType: HotelType,
    action: () -> Unit,
) {
    val labelTitle = when (level) {
        SoldOutLevel.ROOM -> R.string.label_room_soldout_title
        SoldOutLevel.PACKAGE -> R.string.label_package_soldout_title
    }

    // Only FLASH, BEDBANK and LPC get a dates message that varies with level; every other type
    // falls back to the room no-dates string, even when level is PACKAGE.
    val labelMessageDates = when (contentType) {
        HotelType.FLASH, HotelType.BEDBANK, HotelType.LPC -> when (level) {
            SoldOutLevel.ROOM -> R.string.label_room_soldout_message_dates
            SoldOutLevel.PACKAGE -> R.string.label_package_soldout_message_dates
        }
        else -> R.string.label_room_soldout_message_no_dates
    }

    // Non-null for exactly the three types that get a dates message, so the action text only
    // follows a dates message. Example: PACKAGE with FLASH gives the package title, the package
    // dates message and this action string, while ROOM with TOUR gives no action text.
    val actionStringId: Int? = when (contentType) {
        HotelType.FLASH -> R.string.label_room_soldout_message_dates_action_bb_lpc
        HotelType.BEDBANK -> R.string.label_room_soldout_message_dates_action_bb_lpc
        HotelType.LPC -> R.string.label_room_soldout_message_dates_action_bb_lpc
        else -> null
    }

    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Palette.black8, shape = RoundedCornerShape(2.dp))
    ) {
        Column(
            modifier = Modifier.padding(Spacing.double),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(labelTitle),
                style = LuxStyle.body2Medium
            )

            VerticalSpacer(Spacing.half)

            val text = buildAnnotatedString {
                append(stringResource(labelMessageDates))

                if (actionStringId != null) {
                    append(" ")
                    // The underline style applies to everything appended after it, which here is
                    // only the action text, so the message before it stays plain.
                    pushStyle(style = SpanStyle(textDecoration = TextDecoration.Underline))
                    append(stringResource(actionStringId))
                }
            }

            // ClickableText passes the tapped character offset, and that offset is ignored, so a
            // tap anywhere in the paragraph counts. The null check stops types without action text
            // from firing action.
            ClickableText(
                text = text,
                style = LuxStyle.body2,
                onClick = { if (actionStringId != null) action() }
            )
        }
    }
}

/**
 * Same layout as SoldOutLabel, but the message and its underlined second part are fixed and every
 * tap calls action. The box has no fillMaxWidth, so it is only as wide as its content.
 */
@Composable
fun ExceedingMaxGuestsLabel(action: () -> Unit) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .background(color = Palette.black8, shape = RoundedCornerShape(2.dp))
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.label_room_exceeds_title),
                style = LuxStyle.body2Medium
            )

            VerticalSpacer(Spacing.half)

            val text = buildAnnotatedString {
                append(stringResource(R.string.label_room_exceeds_message_1))
                append(" ")
                pushStyle(style = SpanStyle(textDecoration = TextDecoration.Underline))
                append(stringResource(R.string.label_room_exceeds_message_2))
            }

            ClickableText(
                text = text,
                style = LuxStyle.body2,
                onClick = { action() }
            )
        }
    }
}

/**
 * A static notice with no callback, stretched to full width with its text centred.
 */
@Composable
fun CheckAvailabilityRoomLabel() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Palette.black8, shape = RoundedCornerShape(2.dp))
    ) {
        Text(
            text = stringResource(R.string.label_room_check_availability),
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = LuxStyle.body2Medium
        )
    }
}

@Preview
@Composable
private fun PreviewSoldOutRoomLabels() {
    PreviewTheme {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            modifier = Modifier.padding(20.dp)
        ) {
            SoldOutLabel(level = SoldOutLevel.ROOM, contentType = HotelType.FLASH, {})
            SoldOutLabel(level = SoldOutLevel.PACKAGE, contentType = HotelType.FLASH, {})
            // A type outside the dated set exercises the fallback branch: a "no dates" message with no action link.
            SoldOutLabel(level = SoldOutLevel.ROOM, contentType = HotelType.TOUR, {})
            SoldOutLabel(level = SoldOutLevel.ROOM, contentType = HotelType.LPC, {})

            // Passes an empty handler, so taps on this preview label do nothing.
            ExceedingMaxGuestsLabel {

            }

            CheckAvailabilityRoomLabel()
        }
    }
}
