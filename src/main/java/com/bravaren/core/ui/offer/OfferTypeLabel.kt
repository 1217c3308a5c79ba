/*
 * Draws the small type and subtype badges shown on offers with Compose. OfferTypeLabel chooses a
 * layout from the kind of OfferTypeLabelUiModel it gets, and OfferSubtypeLabel chooses one from a
 * Subtype and an optional PropertySubCategory. Both reuse UltraLuxLabel, and both reuse
 * FlashLabel, which draws an icon and text in the flash colour. The two top-level functions that
 * produce strings turn hotel types and subtypes into localized text through the given Context.
 */
package com.bravaren.core.ui.offer

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.HotelType.Subtype
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.mappers.OfferTypeLabelUiModel
import com.bravaren.core.ui.mappers.OfferTypeLabelUiModel.FlashOfferTypeLabelUiModel
import com.bravaren.core.ui.mappers.OfferTypeLabelUiModel.PromotedOfferTypeLabelUiModel
import com.bravaren.core.ui.mappers.OfferTypeLabelUiModel.TextOfferTypeLabelUiModel
import com.bravaren.core.ui.mappers.OfferTypeLabelUiModel.UltraLuxOfferTypeLabelUiModel
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

@Composable
fun OfferTypeLabel(model: OfferTypeLabelUiModel?) {
    // A null model, or any model kind not listed here, falls to the else branch and draws nothing.
    // The text and flash cases sit in a Row so that their children line up horizontally and are
    // centred vertically.
    when (model) {
        is TextOfferTypeLabelUiModel -> {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = model.text,
                    color = Lux.colors.secondaryContent,
                    style = LuxStyle.subscriptMedium
                )
            }
        }
        is FlashOfferTypeLabelUiModel -> {
            Row(verticalAlignment = Alignment.CenterVertically) {
                FlashLabel(model.text)
            }
        }
        // These two branches test the model with equals rather than with is, unlike the branches
        // above.
        UltraLuxOfferTypeLabelUiModel -> UltraLuxLabel()
        PromotedOfferTypeLabelUiModel -> PromotedLabel()
        else -> Unit
    }
}

@Composable
fun UltraLuxLabel() {
    // The image is fixed at 9dp high. Its null contentDescription leaves it without a label for
    // accessibility services.
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        Image(
            painter = painterResource(Lux.drawables.ultraLuxLabel),
            contentDescription = null,
            modifier = Mod.stick.height(9.dp)
        )
    }
}

@Composable
fun OfferSubtypeLabel(
    subtype: Subtype,
    category: PropertySubCategory? = null
) {
    val context = LocalContext.current
    // An ultra lux category wins over the subtype. For example, TRUSTED_PARTNER with an ultra lux
    // category still shows only the image. A null category takes the else branch.
    if (category?.isUltraLux == true) {
        UltraLuxLabel()
    } else {
        // remember is keyed on subtype and context, so the label is resolved again whenever either
        // changes and reused on other recompositions.
        val label = remember(subtype, context) { toSubtypeLabel(subtype, context) }
        // toSubtypeLabel gives null for every subtype except the two it maps, so those subtypes
        // render nothing at all.
        label?.let {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // LUX_EXCLUSIVE gets the flash icon and colour. TRUSTED_PARTNER gets plain
                // secondary-colour text.
                if (subtype == Subtype.LUX_EXCLUSIVE) {
                    FlashLabel(it)
                } else {
                    Text(
                        text = it,
                        color = Lux.colors.secondaryContent,
                        style = LuxStyle.subscriptMedium
                    )
                }
            }
        }
    }
}

@Composable
fun PromotedLabel(
    modifier: Modifier = Modifier,
    onlyIcon: Boolean = false,
    color: Color = Palette.redDark
) {
    // The caller's modifier applies only to this outer Row, not to the icon or the text.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_fire),
            contentDescription = null,
            tint = color
        )

        // With onlyIcon set, only the fire icon is drawn. The icon and the text share the one
        // color parameter, which defaults to Palette.redDark.
        if (!onlyIcon) {
            Column(
                modifier = Modifier.padding(start = Spacing.half),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The Spacing.quarter top padding nudges the text down, matching the
                // VerticalSpacer offset used in FlashLabel.
                Text(
                    modifier = Modifier.padding(top = Spacing.quarter),
                    text = stringResource(id = R.string.offer_type_promoted),
                    color = color,
                    style = LuxStyle.subscriptMedium
                )
            }
        }
    }
}

@Composable
fun PromotedLabelInverted() {
    // This takes no parameters and applies no tint, so it always draws the drawable exactly as it
    // is.
    Image(
        painter = painterResource(id = R.drawable.ic_promoted_offer_red),
        contentDescription = null
    )
}

/**
 * Only FLASH, LME, LPC and BEDBANK map to text. Every other type yields an empty string, so
 * callers always get a non-null String.
 */
fun HotelType.toOfferTypeLabel(context: Context): String {
    return when (this) {
        HotelType.FLASH -> context.getString(R.string.offer_type_hotel)
        HotelType.LME -> context.getString(R.string.offer_type_last_minute_hotel)
        HotelType.LPC -> context.getString(R.string.offer_type_tao_hotel)
        HotelType.BEDBANK -> context.getString(R.string.offer_type_bedbank)
        else -> ""
    }
}

/**
 * This returns null rather than an empty string so that OfferSubtypeLabel can skip drawing the Row
 * entirely.
 */
private fun toSubtypeLabel(subtype: Subtype, context: Context): String? {
    return when (subtype) {
        Subtype.LUX_EXCLUSIVE -> context.getString(R.string.offer_subtype_lux)
        Subtype.TRUSTED_PARTNER -> context.getString(R.string.offer_subtype_trusted_partner)
        else -> null
    }
}

@Composable
private fun FlashLabel(text: String) {
    // The icon, spacer and column are emitted straight into the caller's layout. They rely on the
    // caller's Row to place them side by side, and inside a Column they would stack instead.
    Icon(
        painter = painterResource(id = R.drawable.ic_offer_type_label),
        contentDescription = null,
        tint = Lux.colors.flashOffer
    )
    HorizontalSpacer(Spacing.half)
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        VerticalSpacer(Spacing.quarter)
        Text(
            text = text,
            color = Lux.colors.flashOffer,
            style = LuxStyle.subscriptMedium
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun OfferTypeLabelPreview() {
    // This previews the label model built for a FLASH hotel type.
    OfferTypeLabel(rememberOfferTypeLabelUiModel(HotelType.FLASH, null, false))
}

@Preview(showBackground = true)
@Composable
private fun OfferSubtypeLabelPreview() {
    // With a LUX_EXCLUSIVE subtype and no category, this previews the flash-styled subtype branch.
    OfferSubtypeLabel(Subtype.LUX_EXCLUSIVE, null)
}
