/*
 * Stateless Compose building blocks for a booking screen: a media carousel, a travel-by note with
 * a fixed warning caption, two savings banners, and a surcharge banner with a tappable link.
 * Callers supply every string value and callback. Colors, paddings and text styles come from the
 * shared Lux theme objects. No state is held or shared, so the pieces can be placed in any order.
 */
package com.bravaren.android.jupiter.base.ui.booking

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.R
import com.bravaren.android.jupiter.base.ui.RenderOfferDetailsGalleryCarousel
import com.bravaren.core.domain.model.Media
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing

/**
 * Passes the media list straight to the shared carousel with a fixed height of 200dp.
 */
@Composable
fun BookingGallery(media: List<Media>) {
    RenderOfferDetailsGalleryCarousel(media, 200.dp)
}

/**
 * The description sits above the bnbl_warning caption, which is always shown, even when the
 * description is null.
 */
@Composable
fun BookTravelBy(description: AnnotatedString?, style: TextStyle) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {                    // Description is shown only when provided
        description?. let { Text(
            text = it,
            style = style
        )}
        Text(
            text = stringResource(R.string.bnbl_warning),
            style = LuxStyle.captionLite
        )
    }
}

/**
 * Shows the saveFormat string resource with saveValue as its argument. For example, "$150" fills
 * the placeholder of how_much_you_save_format. Callers can override the format and colors to reuse
 * the same banner.
 */
@Composable
fun BookingHowMuchYouSave(
    saveValue: String,
    @StringRes saveFormat: Int = R.string.how_much_you_save_format,
    textColor: Color = Lux.colors.mainContent,
    backgroundColor: Color = Lux.colors.backgrounds.lowlight,
) {
    // The background comes before padding in the chain, so the colored band also covers the padded
    // area.
    Box(
        modifier = Modifier
            .background(backgroundColor)
            .padding(horizontal = Paddings.standard, vertical = 12.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(saveFormat, saveValue),
            color = textColor,
            style = LuxStyle.subscript,
        )
    }
}

/**
 * The caller's modifier applies to the outer column only; the inner column draws the full-width
 * banner.
 */
@Composable
fun BookingExtraGuestSurcharge(
    onExtraGuestSurchargeClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Lux.colors.backgrounds.banner)
                .padding(Paddings.smallest),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val annotatedString = buildAnnotatedString {
                append(stringResource(R.string.extra_guest_surcharge))
                // This style is never popped, so it applies to everything appended after it. Only
                // the see_details text is underlined; the surcharge text before it keeps the base
                // style.
                pushStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline,
                        fontWeight = FontWeight.Normal)
                )
                append(stringResource(R.string.see_details))
            }

            // The tapped character offset is ignored, so a tap anywhere on the text fires the
            // callback, not only on the underlined part. The text is aligned to the end edge of
            // the banner.
            ClickableText(
                text = annotatedString,
                style = LuxStyle.subscript,
                onClick = { onExtraGuestSurchargeClicked() },
                modifier = Modifier.align(Alignment.End)
            )
        }
    }
}

/**
 * Works like BookingHowMuchYouSave, but with fixed loyalty colors, the extra-savings format and a
 * trailing price-label icon.
 */
@Composable
fun BookingMembershipSave(
    saveValue: String,
) {
    Box(
        modifier = Modifier
            .background(Lux.colors.loyalty)
            .padding(horizontal = Spacing.double, vertical = 12.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            Text(
                text = stringResource(R.string.how_much_you_save_extra_format, saveValue),
                color = Lux.colors.primaryOnDarkSurface,
                style = LuxStyle.subscript,
            )
            Image(
                painter =
                    painterResource(id = R.drawable.ic_lux_plus_price_label),
                contentDescription = null // decorative
            )
        }
    }
}

/**
 * Renders the banner with a sample value in both light and dark themes.
 */
@PreviewLightDark
@Composable
fun BookingMembershipSavePreview() {
    BookingMembershipSave("$150")
}
