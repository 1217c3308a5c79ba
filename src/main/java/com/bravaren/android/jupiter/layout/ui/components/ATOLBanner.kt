/*
 * Draws the ATOL information banner in the explore layout: a tinted box with a plane icon and
 * title, then description text with a tappable link. Tapping the link first logs an overlay-open
 * analytics event and then hands a bottom sheet holding ATOLBannerOverlay to the caller's
 * bottomSheetProvider. The banner never shows the sheet itself, so the caller decides how and
 * where it appears.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.ATOLBannerBlockSpec
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.get

/**
 * manager defaults to the AnalyticsManager that Koin resolves for this composition, and callers
 * can pass their own instance instead.
 */
@Composable
fun RenderATOLBannerBlock(
    spec: ATOLBannerBlockSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    manager: AnalyticsManager = get()
) {
    // The lowlight background covers the whole block, spacers included, because every child sits
    // inside this Box.
    Box(
        modifier = Modifier.background(
            color = Lux.colors.backgrounds.lowlight
        )
    ) {
        Column(
            modifier = Mod.frame, verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top gap is Spacing.double, while the bottom gap at the end is Spacing.triple, so
            // the block's padding is not symmetric.
            VerticalSpacer(height = Spacing.double)
            Row(
                modifier = Mod.stick, horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // contentDescription is null, which marks the icon as decorative, so screen
                // readers use only the title text beside it.
                Icon(
                    painter = painterResource(id = R.drawable.ic_plane),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Lux.colors.mainContent
                )
                HorizontalSpacer(width = Spacing.normal)
                Text(
                    text = stringResource(R.string.atol_banner_title),
                    style = LuxStyle.subHeading
                )
            }
            // Only the link text reacts to taps. On a tap, the analytics event is sent before
            // bottomSheetProvider runs, so it is logged whatever the caller does with the sheet.
            // The trigger value "explore_atol_banner" marks this banner as the source of the
            // overlay.
            TextWithLink(
                text = stringResource(R.string.atol_banner_description).asAnnotated(),
                link = LinkUiModel(
                    text = stringResource(R.string.atol_banner_button_text),
                    onClick = {
                        manager.send(
                            AnalyticEvent.OPEN_ATOL_OVERLAY,
                            params = mapOf(
                                AnalyticsParam.ATOL_OVERLAY_TRIGGER to "explore_atol_banner"
                            )
                        )

                        bottomSheetProvider(
                            BottomSheetContentHolder(
                                content = {
                                    ATOLBannerOverlay()
                                }
                            )
                        )
                    },
                ),
                modifier = Modifier,
                style = LuxStyle.body2,
            )

            // This bottom spacer stays inside the Column, so the lowlight background also fills
            // the gap below the link.
            VerticalSpacer(height = Spacing.triple)
        }
    }
}
