/*
 * Renders the hotel-plus-flight offer in Compose: a compact label with a plane icon, and a
 * tappable banner that names the departure and destination. Both show a rounded price only when
 * the model has one. Text is built with annotated strings so that parts of one line can carry
 * different styles. Tapping the banner gives a bottom sheet with an explanation to the caller's
 * provider, then reports to the analytics callback whether a price was shown. A light-mode preview
 * draws the banner once with a price and once without.
 */
package com.bravaren.android.jupiter.base.ui

import android.content.res.Configuration
import android.content.res.Configuration.UI_MODE_NIGHT_NO
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.base.R
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.amountRounded

/**
 * Shows a plane icon and one annotated text, chosen by whether model.price is null. With a price,
 * the text is the formatted rounded amount followed by the optional guests in a muted normal
 * weight. Without a price it is a fixed fallback string, and guests are not shown.
 */
@Composable
fun HotelAndFlightAvailable(model: FlightLabelUiModel) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_plane),
            contentDescription = null,
        )
        HorizontalSpacer(width = Spacing.half)
        Text(
            text = buildAnnotatedString {
                if (model.price != null) {
                    append(
                        stringResource(
                            R.string.hotel_plus_flight_price_format,
                            model.price.amountRounded(currency = model.currency)
                        ))
                    // The style stays open, so it covers the rest of the text
                    pushStyle(
                        SpanStyle(
                            color = Lux.colors.disabledContent,
                            fontWeight = FontWeight.Normal,
                        ))
                    // A null guests value adds nothing. Any other value is shown in its string
                    // form, wrapped in parentheses after a space.
                    model.guests?.let { guests ->
                        append(" ($guests)")
                    }
                } else {
                    append(
                        stringResource(R.string.hotel_plus_flight_no_price_format)
                    )
                }
            },
            style = LuxStyle.subscriptMedium,
        )
    }
}

/**
 * The whole tag-coloured box is the tap target. The notice under it is not part of the clickable
 * area. A null bottomSheetProvider still lets a tap send the analytics event, but no sheet opens.
 */
@Composable
fun HotelAndFlightBanner(
    model: HotelAndFlightBannerUiModel,
    bottomSheetProvider: ((BottomSheetContentHolder) -> Unit)?,
    sendAnalyticsEvent: (hasPrice: Boolean) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Box(
            modifier = Modifier
                .background(
                    color = Lux.colors.backgrounds.tag,
                    shape = RoundedCornerShape(2.dp)
                )
                .clickable {
                    // The sheet request goes out before the analytics callback. With no provider,
                    // this step is skipped quietly.
                    bottomSheetProvider?.invoke(
                        BottomSheetContentHolder(
                            content = {
                                FlightBannerPopupContent()
                            }
                        )
                    )
                    // Reports the same price-present condition that picks the price wording below
                    // and decides whether the notice appears.
                    sendAnalyticsEvent(model.price != null)
                }
        )
        {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Spacing.normal),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_plane),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(Spacing.half)
                        .size(16.dp),
                )
                HorizontalSpacer(width = Spacing.half)

                Text(
                    text = buildAnnotatedString {
                        // With a price the sentence reads part one, space, part two, space,
                        // amount, part three, space, details. Without a price it reads part one, a
                        // period, space, details. Departure and destination fill the format
                        // arguments of the first part.
                        append(
                            stringResource(
                                R.string.banner_flights_1,
                                model.departure, model.destination
                            )
                        )
                        if (model.price != null) {
                            append(" ")
                            append(stringResource(R.string.banner_flights_2))
                            append(" ")
                            append(
                                model.price.amountRounded(
                                    currency = model.currency
                                )
                            )
                            // This string follows the amount directly, with no space between them.
                            append(stringResource(R.string.banner_flights_3))
                        } else {
                            append(".")
                        }
                        append(" ")
                        // The underline style is pushed last and never popped. It therefore covers
                        // only the details text that comes after it.
                        pushStyle(
                            SpanStyle(textDecoration = TextDecoration.Underline)
                        )
                        append(stringResource(R.string.banner_flights_details))
                    },
                    style = LuxStyle.subscript,
                )
            }
        }
        // The notice appears only under a priced banner, so it always goes with the price wording
        // above.
        if (model.price != null) {
            VerticalSpacer(height = Spacing.half)
            Text(
                text = stringResource(R.string.banner_flights_notice),
                style = LuxStyle.captionLite
            )
        }
    }
}

/**
 * This content is the body handed to the bottom sheet. It has a heading and body text, with double
 * side padding, no top padding and normal bottom padding.
 */
@Composable
private fun FlightBannerPopupContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = Spacing.double,
                top = 0.dp,
                end = Spacing.double,
                bottom = Spacing.normal
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.banner_flights_popup_header),
            style = LuxStyle.pageHeading,
        )
        VerticalSpacer(height = Spacing.double)
        Text(
            text = stringResource(R.string.banner_flights_popup_text),
            style = LuxStyle.body2
        )
    }
}

/**
 * Forces day mode and a normal UI type so the preview uses light colours, which matches the white
 * background below.
 */
@Preview(
    uiMode = UI_MODE_NIGHT_NO or Configuration.UI_MODE_TYPE_NORMAL,
    group = "Preview"
)
@Composable
private fun PreviewHotelAndFlightBanner() {
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(Spacing.normal),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The priced case (1400.0 AUD) shows the price branch and the notice beneath. The null
        // provider and the no-op callback make taps do nothing in the preview.
        HotelAndFlightBanner(
            model = HotelAndFlightBannerUiModel(
                1400.0,
                "Sydney",
                "Bali",
                Currency("AUD", "A", "$", "AU")
            ),
            bottomSheetProvider = null,
            sendAnalyticsEvent = {})
        VerticalSpacer(height = Spacing.normal)
        // The null-price case shows the sentence that ends in a period before the details link,
        // with no notice underneath.
        HotelAndFlightBanner(
            model = HotelAndFlightBannerUiModel(
                null,
                "Sydney",
                "Bali",
                Currency("AUD", "A", "$", "AU")
            ),
            bottomSheetProvider = null,
            sendAnalyticsEvent = {})
    }
}
