/*
 * Renders loyalty-partner badges for an offer. OfferPartnerships stacks one badge per partnership
 * in a column. OfferPartnershipLabel picks a partner-specific composable by partner code, and that
 * composable builds the badge text. Each of those passes an icon and text to
 * GenericPartnershipLabel, which draws the shared icon-and-text row and applies the border or
 * background and padding options. KrisFlyer and Vistara build their text from string resources
 * read through a Koin-provided Context and cache it per partnership, while Velocity formats its
 * text with stringResource on every composition.
 */
package com.bravaren.android.jupiter.base.ui.partnerships

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.R
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.get

@Composable
fun OfferPartnerships(partnerships: List<Offer.OfferPartnership>) {
    Column(
        modifier = Modifier
            .padding(vertical = 12.dp, horizontal = Spacing.normal),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // List order is kept, and a half spacer follows every badge, including the last, so the
        // column ends with trailing space. An empty list draws only the padded, empty column.
        partnerships.forEach { partnership ->
            OfferPartnershipLabel(
                partnership = partnership,
                withBorder = false,
                naked = false,
                textStyle = LuxStyle.subscriptMedium
            )
            VerticalSpacer(height = Spacing.half)
        }
    }
}

/**
 * The defaults match what OfferPartnerships passes, so callers override only when they want a
 * border or no horizontal padding.
 */
@Composable
fun OfferPartnershipLabel(
    partnership: Offer.OfferPartnership,
    withBorder: Boolean = false,
    naked: Boolean = false,
    textStyle: TextStyle = LuxStyle.subscriptMedium
) {
    // Partner codes other than these three fall into the empty else branch and emit nothing, so no
    // badge is drawn and no space is taken for them.
    when (partnership.code) {
        Offer.OfferPartnership.OfferPartnerCode.Velocity -> {
            VelocityPartnershipLabel(partnership, withBorder, naked, textStyle)
        }
        Offer.OfferPartnership.OfferPartnerCode.Vistara -> {
            ClubVistaraPartnershipLabel(partnership, withBorder, naked, textStyle)
        }
        Offer.OfferPartnership.OfferPartnerCode.KrisFlyer -> {
            KrisFlyerPartnershipLabel(partnership, withBorder, naked, textStyle)
        }
        else -> {

        }
    }
}

@Composable
private fun KrisFlyerPartnershipLabel(
    partnership: Offer.OfferPartnership,
    withBorder: Boolean,
    naked: Boolean,
    textStyle: TextStyle,
    context: Context = get()
) {
    // remember is keyed on the partnership, so the label is built on first composition and rebuilt
    // whenever a different partnership is passed later.
    val label = remember(partnership) {
        buildString {
            // Only EarnOnly partnerships get composed text; any other type shows the partnership's
            // own label unchanged.
            when (partnership.type) {
                Offer.OfferPartnership.OfferPartnershipType.EarnOnly -> {
                    append(context.getString(R.string.partnership_label_earn))
                    append(" ")
                    // When floorPointEarn() returns null, the number and its trailing space are
                    // skipped, leaving the earn text, one space, then the miles text. If it
                    // returns 88, the result is the earn text, " 88 ", then the miles text.
                    partnership.floorPointEarn()?.let {
                        append("$it ")
                    }
                    append(context.getString(R.string.krisflyer_label_miles))
                }
                else -> {
                    append(partnership.label)
                }
            }
        }
    }
    GenericPartnershipLabel(
        iconResId = R.drawable.ic_kris_flyer,
        text = label,
        withBorder = withBorder,
        naked = naked,
        textStyle = textStyle
    )
}

@Composable
private fun ClubVistaraPartnershipLabel(
    partnership: Offer.OfferPartnership,
    withBorder: Boolean,
    naked: Boolean,
    textStyle: TextStyle, context: Context = get()
) {
    // Same keyed remember as the KrisFlyer label; the text is rebuilt when the partnership changes.
    val label = remember(partnership) {
        buildString {
            // Same assembly as the KrisFlyer label but ending with the Vistara points string;
            // types other than EarnOnly again fall back to partnership.label.
            when (partnership.type) {
                Offer.OfferPartnership.OfferPartnershipType.EarnOnly -> {
                    append(context.getString(R.string.partnership_label_earn))
                    append(" ")
                    partnership.floorPointEarn()?.let {
                        append("$it ")
                    }
                    append(context.getString(R.string.vistara_label_points))
                }
                else -> {
                    append(partnership.label)
                }
            }
        }
    }
    GenericPartnershipLabel(
        iconResId = R.drawable.ic_vistara,
        text = label,
        withBorder = withBorder,
        naked = naked,
        textStyle = textStyle
    )
}

@Composable
private fun VelocityPartnershipLabel(
    partnership: Offer.OfferPartnership,
    withBorder: Boolean,
    naked: Boolean,
    textStyle: TextStyle
) {
    // Unlike the other partners, the type is not consulted here. A non-null floor value is
    // formatted into the points string, and null falls back to the capitalized Velocity name
    // string. The text is not wrapped in remember, so it is recomputed on each composition.
    val label = partnership.floorPointEarn()?.let {
        stringResource(id = R.string.label_velocity_points, it)
    } ?: stringResource(id = R.string.label_velocity_capitalized)
    GenericPartnershipLabel(
        iconResId = R.drawable.ic_velocity_partnership,
        text = label,
        withBorder = withBorder,
        naked = naked,
        textStyle = textStyle
    )
}

@Composable
private fun GenericPartnershipLabel(
    @DrawableRes iconResId: Int,
    text: String,
    withBorder: Boolean,
    naked: Boolean,
    textStyle: TextStyle
) {
    // withBorder chooses between a rounded border in the divider colour with no fill and a white
    // fill with 2dp rounded corners; the two are never combined.
    Box(
        modifier = Modifier
            .then(
                if (withBorder) {
                    Modifier.roundedBorder(color = Lux.colors.primaryDivider)
                } else {
                    Modifier.background(
                        color = Palette.white100,
                        shape = RoundedCornerShape(2.dp),
                    )
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // naked drops the horizontal padding so the icon and text sit flush with the box edges;
        // vertical padding is zero either way.
        Row(
            modifier = Modifier.padding(
                vertical = 0.dp,
                horizontal = if (naked) 0.dp else Spacing.normal
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Equal min and max heights pin the icon to Spacing.double tall, and this modifier
            // places no limit on its width.
            Image(
                modifier = Modifier
                    .sizeIn(
                        minHeight = Spacing.double,
                        maxHeight = Spacing.double
                    ),
                painter = painterResource(id = iconResId),
                contentDescription = null
            )

            // Keeps a fixed gap between the icon and the text whatever the padding options are.
            HorizontalSpacer(width = Spacing.normal)

            // The small top padding nudges the text down relative to the vertically centred icon.
            Text(
                modifier = Modifier.padding(top = 2.5.dp),
                text = text,
                color = Palette.black100,
                style = textStyle
            )
        }
    }
}

/**
 * The black box makes the white badge background visible. Because the code is Velocity, the badge
 * goes through VelocityPartnershipLabel, so the label field set here is not shown.
 */
@Preview
@Composable
private fun PreviewOfferPartnershipLabel() {
    Box(
        modifier = Modifier.background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        OfferPartnershipLabel(
            partnership = Offer.OfferPartnership(
                label = "Earn KrisFlyer miles",
                name = "KrisFlyer",
                prefix = "",
                code = Offer.OfferPartnership.OfferPartnerCode.Velocity,
                icon = "",
                type = Offer.OfferPartnership.OfferPartnershipType.EarnOnly,
                pointEarn = 88.0
            ),
            withBorder = false,
            naked = false,
            textStyle = LuxStyle.subscriptMedium
        )
    }
}
