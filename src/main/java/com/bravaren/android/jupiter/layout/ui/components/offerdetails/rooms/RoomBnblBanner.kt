/*
 * Draws a full-width room-offer banner with a clickable buy-now-choose-dates-later link and, when
 * gifting is allowed, a divider and a gift link beside it. Taps go straight to the onBnblClick and
 * onGiftClick callbacks. When a travelBy date is given, a details line follows below. Its string
 * resource is chosen by allowGifting and filled with the formatted date. The banner holds no
 * state, so what it shows depends only on its parameters.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.domain.utils.formatDayMonthYear
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

import java.util.Date

@Composable
fun RoomBnblBanner(allowGifting: Boolean, travelBy: Date?, onBnblClick: () -> Unit, onGiftClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Spacing.normal separates each child of this row, so the divider sits evenly between the
        // two links.
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
            verticalAlignment = Alignment.Top
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The size includes the end padding, so the drawn icon is Spacing.double minus
                // Spacing.half wide, and the rest is the gap before the text.
                Icon(
                    painter = painterResource(R.drawable.ic_calendar),
                    modifier = Modifier
                        .size(Spacing.double)
                        .padding(end = Spacing.half),
                    contentDescription = null
                )
                // ClickableText takes an AnnotatedString, so the plain resource string is wrapped;
                // the character offset passed to onClick is ignored.
                val text = buildAnnotatedString { append(stringResource(R.string.buy_now_choose_dates_later)) }
                ClickableText(
                    text = text,
                    style = LuxStyle.subscriptLink,
                    onClick = {
                        onBnblClick()
                    }
                )
            }
            // Without gifting, neither the divider nor the gift link is composed, so the buy-now
            // link stands alone.
            if (allowGifting) {
                // Vertical separator between the two actions
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .defaultMinSize(minWidth = 1.dp, minHeight = Spacing.double)
                        .background(Lux.colors.secondaryDivider)
                )
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_gift),
                        modifier = Modifier
                            .size(Spacing.double)
                            .padding(end = Spacing.half),
                        contentDescription = null
                    )
                    val text = buildAnnotatedString { append(stringResource(R.string.give_gift)) }
                    // maxLines = 1 keeps the gift label on one line, while the buy-now link may
                    // wrap.
                    ClickableText(
                        text = text,
                        style = LuxStyle.subscriptLink,
                        maxLines = 1,
                        onClick = {
                            onGiftClick()
                        }
                    )
                }
            }
        }
        // A null travelBy drops both the spacer and the details text, so the banner ends after the
        // action row.
        if (travelBy != null) {
            VerticalSpacer(Spacing.normal)
            // Two format resources are chosen between here, and each receives the same formatted
            // date as its single argument.
            val text = if (allowGifting) {
                stringResource(R.string.bnbl_and_gift_details, formatDayMonthYear(travelBy))

            } else {
                stringResource(R.string.bnbl_details, formatDayMonthYear(travelBy))
            }
            Text(
                text = text,
                style = LuxStyle.subscript
            )
        }
    }
}
