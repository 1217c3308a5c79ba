/*
 * Renders a clickable offer tile whose image is blurred, darkened and covered by a lock icon,
 * followed by an optional upsell tag, title, description and action button, then a thick divider.
 * HiddenOfferTile turns an Offer into plain values and passes them to Content, which draws the
 * image area through ImageContent and the text column below it. A tap anywhere on the tile calls
 * offerClicked, while the button passes the offer's upsell to onClickLuxPlusTag. Image URLs are
 * resolved by a CloudinaryUrlResolver that Koin supplies by default.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.components.loyalty.UpsellTagUiModel
import com.bravaren.core.components.loyalty.toTagUiModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.CloudinaryUrlResolver

import org.koin.androidx.compose.get

/**
 * Used by both the blurred image and the dark layer drawn over it, so the layer covers exactly the
 * image area.
 */
private val hiddenImageHeight = 200.dp
private val hiddenImageBlurRadius = 10.dp
private val iconSize = 40.dp
/**
 * Used for the start, top and end padding of the text column; its bottom padding uses
 * Spacing.quadruple instead.
 */
private val commonPadding = Spacing.double + Spacing.half

@Composable
fun HiddenOfferTile(
    offer: Offer,
    onClickLuxPlusTag: ((Upsell) -> Unit)?,
    offerClicked: () -> Unit,
    imageResolver: CloudinaryUrlResolver = get(),
) {
    Column(
        modifier = Modifier.clickable(onClick = offerClicked),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // When the offer has no image, a fallback ImageSpec is passed so that Content always
        // receives a painter.
        val imagePainter = createPainterForMedia(
            media = offer.image ?: ImageSpec(""),
            imageUrlResolver = imageResolver::resolveImageUrl,
        )
        val upsell = offer.upsell
        // The action lambda is never null here, so the button shows whenever actionTitle is set.
        // At click time it reads offer.upsell and does nothing if either the upsell or
        // onClickLuxPlusTag is null.
        Content(
            imagePainter = imagePainter,
            upsellTagUiModel = upsell?.toTagUiModel(
                offerId = offer.id,
            ),
            title = offer.title,
            description = offer.description,
            actionTitle = offer.actionTitle,
            action = { offer.upsell?.let { onClickLuxPlusTag?.invoke(it) } },
        )
        // Drawn after the content inside the clickable column, so tapping the divider also
        // triggers offerClicked.
        Divider(
            color = Lux.colors.secondaryDivider,
            thickness = Spacing.double,
        )
    }
}

/**
 * Takes plain values rather than an Offer, so it can be used without a resolver or Koin. The tag,
 * title and description are each drawn only when non-null, and the column places Spacing.normal
 * between whichever of them are present.
 */
@Composable
internal fun Content(
    imagePainter: Painter,
    upsellTagUiModel: UpsellTagUiModel?,
    title: String?,
    description: String?,
    actionTitle: String?,
    action: (() -> Unit)?,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ImageContent(imagePainter)
        Column(
            modifier = Modifier.padding(
                start = commonPadding,
                top = commonPadding,
                end = commonPadding,
                bottom = Spacing.quadruple,
            ),
            verticalArrangement = Arrangement.spacedBy(Spacing.normal),
            horizontalAlignment = Alignment.Start,
        ) {
            if (upsellTagUiModel != null) {
                LuxPlusUpsellTag(model = upsellTagUiModel)
            }
            if (title != null) {
                MarkdownText(
                    text = title,
                    style = LuxStyle.subHeading.withoutFontPadding().copy(color = Lux.colors.discountContent),
                )
            }
            if (description != null) {
                MarkdownText(
                    text = description,
                    style = LuxStyle.body2,
                )
            }
            // Both actionTitle and action are required for the button. Its extra top padding adds
            // to the spacedBy gap, so the button sits further from the text above it.
            if (actionTitle != null && action != null) {
                Button.Secondary(
                    onClick = action,
                    text = actionTitle,
                    size = Button.Size.Large,
                    contentColor = Lux.colors.loyalty,
                    modifier = Modifier
                        .padding(top = Spacing.normal)
                        .fillMaxWidth(),
                )
            }
        }
    }
}

@Composable
private fun ImageContent(imagePainter: Painter) {
    // Draws its children in order: the blurred image, then a translucent black layer, then the
    // lock icon centred on top of both.
    Box(
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = imagePainter,
            contentDescription = null,
            modifier = Modifier
                .blur(hiddenImageBlurRadius)
                .fillMaxWidth()
                .height(hiddenImageHeight),
            contentScale = ContentScale.Crop,
        )
        Box(
            modifier = Modifier
                .background(Palette.black48.copy(0.3f))
                .fillMaxWidth()
                .height(hiddenImageHeight),
        )
        Icon(
            painter = painterResource(id = R.drawable.lock),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = Palette.white100,
        )
    }
}

/**
 * The preview body is empty, so it shows only the preview theme without a tile.
 */
@Composable
@Preview
private fun ContentPreview() = PreviewTheme {
}
