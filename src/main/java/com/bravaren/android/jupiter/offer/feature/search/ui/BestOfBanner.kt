/*
 * Draws a fixed-height promotional banner for an OfferBanner.BestOf inside LuxTheme. A Box stacks
 * a width-filling background image under a full-width gradient row holding a logo, the banner's
 * markdown description and, only when the banner has a titled route, a small secondary button.
 * Tapping that button hands the route to the navigation controller, which Koin supplies unless the
 * caller passes one.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.components.offer.BestOf24CampaignGradient
import com.bravaren.core.domain.model.search.OfferBanner
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.perform
import org.koin.androidx.compose.get

/**
 * The row's fillMaxHeight makes its gradient span this same 64dp.
 */
private val BANNER_HEIGHT = 64.dp

@Composable
fun RenderBestOfBanner(
    banner: OfferBanner.BestOf,
    controller: LuxNavController = get(),
) = LuxTheme {
    // Box draws children in order, so the background image sits beneath the row.
    Box(modifier = Modifier.height(BANNER_HEIGHT), contentAlignment = Alignment.TopStart) {

        Image(
            painter = painterResource(id = R.mipmap.best_of_24_bg),
            contentDescription = null,
            contentScale = ContentScale.FillWidth
        )
        FullWidthRow(
            Modifier.background(
                brush = Brush.verticalGradient(BestOf24CampaignGradient.listingColors)
            ).fillMaxHeight()
        ) {

            Image(
                painter = painterResource(id = R.mipmap.best_of_24_logo),
                contentDescription = null,
                modifier = Mod.frame,
            )
            // weight(1f) gives the text whatever width the logo and optional button leave, pushing
            // the button to the row's end.
            MarkdownText(
                text = banner.description,
                modifier = Modifier.weight(1f),
                style = LuxStyle.body2Medium.copy(color = Lux.colors.mainContent),
            )

            // With a null titledRoute no button is drawn and the text takes the freed width.
            banner.titledRoute?.let { titledRoute ->
                Button.Secondary(
                    Button.Size.Small,
                    text = titledRoute.title,
                    modifier = Mod.frame,
                ) {
                    controller.perform(titledRoute.route)
                }
            }
        }
    }
}

@Preview
@Composable
fun RenderBestOfBannerPreview() {
    // Passes null as the route, so the preview shows the banner without a button.
    RenderBestOfBanner(
        OfferBanner.BestOf(
            "This offer is [back](bravaren://none) for a limited time only",
            null
        )
    )
}
