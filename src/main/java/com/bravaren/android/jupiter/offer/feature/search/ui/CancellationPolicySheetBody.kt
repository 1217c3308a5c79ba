/*
 * Fills a bottom sheet with the offer's cancellation-policy title and message, padded at start,
 * end and bottom; either text is passed as null when the policy or its content is absent.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.bravaren.android.jupiter.offer.feature.booking.common.SheetChangeMindBody
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.ui.theme.Paddings

@Composable
fun CancellationPolicySheetBody(searchResult: Offer) {
    SheetChangeMindBody(
        Modifier.padding(start = Paddings.big, end = Paddings.big, bottom = Paddings.big),
        title = searchResult.cancellationPolicy?.content?.title,
        message = searchResult.cancellationPolicy?.content?.message
    )
}
