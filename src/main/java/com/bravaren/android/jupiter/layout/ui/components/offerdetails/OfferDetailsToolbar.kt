/*
 * Builds the offer details top bar from three slots: a leading back-or-close button, a title block
 * in the middle, and a row of trailing actions. The title block fades in and out with showTitle
 * and shows the offer name above either a rating label or a property type label. The trailing row
 * always ends with a save heart, whose fill follows the latest value collected from savedInTrip;
 * support and share buttons appear before it only under their own conditions. Every click is
 * forwarded to a caller lambda, so the only state held here is the collected saved flag and the
 * animated title alpha.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextOverflow
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.mappers.rememberSmallOfferRatingLabelUiModel
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RatingSummary
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.CoreText
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.flow.StateFlow

@Composable
fun OfferDetailsToolbar(
    link: OfferDetailsSpec.ShareLink?,
    name: String,
    type: HotelType?,
    category: PropertySubCategory?,
    summary: RatingSummary?,
    showTitle: Boolean,
    onBack: () -> Unit,
    shareClick: () -> Unit,
    saveClick: () -> Unit,
    isSupportLinkEnabled: Boolean,
    supportClick: (() -> Unit)?,
    isModal: Boolean,
    savedInTrip: StateFlow<Boolean>,
) {
    // Delegated read of the flow, so each new emission recomposes the toolbar and swaps the heart
    // icon in the end slot.
    val isSaved by savedInTrip.collectWhenStarted()

    LuxToolbar(
        startComposable = {
            Button.IconButton(
                icon = if (isModal) {
                    // A modal presentation shows a cross and a pushed screen shows a back arrow,
                    // but both call the same onBack.
                    R.drawable.ic_cross
                } else {
                    R.drawable.ic_back
                },
                onClick = onBack,
            )
        },
        contentComposable = {
            val titleAlpha by animateFloatAsState(targetValue = if (showTitle) 1f else 0f)
            Column(
                modifier = Modifier.graphicsLayer { alpha = titleAlpha },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // One line, no wrapping and an ellipsis keep a long offer name from making the
                // toolbar taller.
                CoreText(
                    text = name,
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                    style = LuxStyle.controlMedium,
                )
                // The rating label takes precedence: the type label is used only when summary is
                // null or its UI model comes out null. For example, with summary null and type
                // set, the type label shows, and with both null the title has no second line.
                summary?.let { rememberSmallOfferRatingLabelUiModel(it) }?.let {
                    VerticalSpacer(height = Spacing.half)
                    OfferRatingLabel(model = it)
                } ?: type?.let {
                    // The promoted flag is fixed to false here, so the toolbar never shows the
                    // promoted styling of this label.
                    OfferTypeLabel(
                        rememberOfferTypeLabelUiModel(
                            contentType = type,
                            category = category,
                            isPromoted = false,
                        ),
                    )
                }
            }
        },
        endComposable = {
            if (isSupportLinkEnabled) {
                // The support button needs both the flag and a non-null handler, so missing either
                // one hides it.
                supportClick?.let {
                    Button.IconButton(
                        icon = R.drawable.ic_whats_app,
                        onClick = it,
                    )
                }
            }
            if (link != null) {
                // The link only decides whether the share button is visible; the link itself is
                // not passed to shareClick.
                Button.IconButton(
                    icon = R.drawable.ic_share,
                    onClick = shareClick,
                )
            }
            Button.ImageButton(
                iconRes = if (isSaved) {
                    // A filled heart marks the offer as saved and an outlined heart marks it as
                    // unsaved; saveClick runs in both states.
                    R.drawable.ic_solid_heart
                } else {
                    R.drawable.ic_heart
                },
                onClick = saveClick,
            )
        },
    )
}
