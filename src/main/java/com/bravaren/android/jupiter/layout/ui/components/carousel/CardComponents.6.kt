package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

/**
 * Card heights are derived from these widths by CardDimensions.
 */
private enum class CarouselCardType(val width: Dp) {
    BIG(320.dp),
    MEDIUM(224.dp),
    SMALL(146.dp),
    XS(107.dp)
}

@Composable
private fun BoxScope.SaveButton(
    cardSpec: CardSpec,
    metadata: Metadata?,
    tripHelper: TripHelper
) {
    // Without a content id the saved state is still collected, using an empty id, but the click
    // handler below never saves in that case.
    val isSaved by tripHelper.isSaved(cardSpec.contentId?.id ?: "").collectWhenStarted()

    // The clickable comes before the first padding, so the outer padding is part of the tap area
    // but lies outside the rounded background.
    Row(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .clickable {
                val currentRegion = metadata?.currentRegion
                val offerId = cardSpec.contentId?.id
                // Saving needs both a region and an offer id
                if (currentRegion != null && offerId != null) {
                    tripHelper.toggleSave(
                        currentRegion.code,
                        cardSpec.caption,
                        TripUpdateItem.fromParams(offerId, cardSpec.content.type)
                    )
                }
            }
            .padding(Spacing.normal)
            .background(Lux.colors.backgrounds.light, RoundedCornerShape(Spacing.double))
            .padding(horizontal = Spacing.normal, vertical = Spacing.half),
        horizontalArrangement = Arrangement.spacedBy(Spacing.half),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(if (isSaved) R.drawable.ic_solid_heart else R.drawable.ic_heart),
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
        Text(
            text = stringResource(if (isSaved) R.string.saved else R.string.save),
            color = Lux.colors.content.dark,
            style = LuxStyle.caption
        )
    }
}

private object CardDimensions {
    private const val GoldenRatio = 0.618f

    fun getCardHeight(type: CarouselCardType): Dp {
        // Dividing by 0.618 makes every card taller than it is wide. For example, BIG gives 320 /
        // 0.618 ≈ 517.8dp, and XS gives 107 / 0.618 ≈ 173.1dp.
        return type.width / GoldenRatio
    }
}
