/*
 * Renders a promotion banner that stacks a promoted label above the caller's description, which is
 * followed by a tappable "view offer" label. Tapping that label calls onViewOfferClick.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.offer.PromotedLabelInverted
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
internal fun SearchOfferPromotionBannerView(
    description: AnnotatedString,
    onViewOfferClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .background(Lux.colors.secondaryDivider)
            .then(Mod.frame),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
    ) {
        // The Column's spacedBy(Spacing.normal) puts a fixed gap between this label and the text
        // below it.
        PromotedLabelInverted()

        val viewOfferText = stringResource(id = R.string.btn_view_offer)
        // The label string is resolved twice from the same resource, so the link text always
        // matches the end of this combined string. For a description D and label L, the built text
        // is D, a space, then L.
        val built = buildAnnotatedString {
            append(description)
            append(" ")
            append(viewOfferText)
        }

        TextWithLink(
            text = built,
            link = LinkUiModel(
                text = stringResource(R.string.btn_view_offer),
                onClick = { onViewOfferClick() }
            ),
            modifier = Modifier,
            style = LuxStyle.body2,
        )
    }
}
