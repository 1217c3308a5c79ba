/*
 * Builds and draws the header shown on an offer found through a property search. The Offer
 * extension runs first. It returns null unless some context entry passes isPropertySearch().
 * Otherwise it takes the first context entry that is not a property-match marker, maps it with the
 * offer's hotel type to a PropertySearchHeaderType, and resolves the matching string.
 * PropertySearchHeader then renders that text beside a search icon, and the two share only the
 * resulting ui model.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings

/**
 * Availability is checked before hotel type, so an unavailable context yields NOT_AVAILABLE
 * whatever the type is.
 */
private fun propertySearchHeaderType(
    availabilityContext: AvailabilityContext,
    type: HotelType
): PropertySearchHeaderType {
    return if (availabilityContext.isAvailable()) {
        // Hotel types other than these four fall to the else branch and get the LUX_AVAILABLE
        // header.
        when (type) {
            HotelType.FLASH -> PropertySearchHeaderType.LUX_AVAILABLE
            HotelType.LPC -> PropertySearchHeaderType.LPC_AVAILABLE
            HotelType.BEDBANK -> PropertySearchHeaderType.BEDBANK_AVAILABLE
            HotelType.LME -> PropertySearchHeaderType.LME_AVAILABLE
            else -> PropertySearchHeaderType.LUX_AVAILABLE
        }
    } else {
        PropertySearchHeaderType.NOT_AVAILABLE
    }
}

@Composable
fun PropertySearchHeader(uiModel: PropertySearchHeaderUiModel) {
    // Only the availability flag picks the background; the specific header type changes the text
    // alone.
    val backgroundColor = if (uiModel.isAvailable) {
        Lux.colors.backgrounds.highlight
    } else {
        Lux.colors.backgrounds.tag
    }

    Box(
        Modifier
            .fillMaxWidth()
            .background(backgroundColor)
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = Paddings.big,
                vertical = Paddings.standard
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription keeps screen readers from announcing the icon, so only the
            // text is read.
            Icon(
                painter = painterResource(id = R.drawable.ic_search),
                contentDescription = null
            )
            HorizontalSpacer(width = Margins.small)
            Text(text = uiModel.text, style = LuxStyle.noteHeadingMedium)
        }
    }
}

fun Offer.toPropertySearchHeaderUiModel(androidContext: Context): PropertySearchHeaderUiModel? {
    // find returns the first matching entry; with none, the let block is skipped and the function
    // returns null.
    context.find { it.isPropertySearch() }?.let { propertyResult ->
        val isAvailableWithFlexibleDates =
            context.any { it.isPropertySearchWithFlexibleDates() }

        // get context that is not property search. Property search indicator
        // should not be taken into account here
        val secondaryAvailability = context.find {
            // For example, [MATCHED_PROPERTY, X] selects X, while a context holding only markers
            // falls back to AVAILABLE and so shows an available header.
            it != AvailabilityContext.MATCHED_PROPERTY &&
                it != AvailabilityContext.MATCHED_PROPERTY_FLEXIBLE_DATES
        } ?: AvailabilityContext.AVAILABLE // no other context, mark it as "available"

        val searchHeaderType =
            propertySearchHeaderType(secondaryAvailability, type)
        // The flag comes from the mapped type rather than the raw context, so background and text
        // cannot disagree.
        val isAvailable =
            searchHeaderType != PropertySearchHeaderType.NOT_AVAILABLE

        // The when is exhaustive over the enum, so adding a type forces a new branch here;
        // flexible dates switch each available type to its without_dates string but do not affect
        // NOT_AVAILABLE.
        val textRes = when (searchHeaderType) {
            PropertySearchHeaderType.LUX_AVAILABLE -> {
                if (isAvailableWithFlexibleDates) {
                    R.string.search_destination_header_av_lux_without_dates
                } else {
                    R.string.search_destination_header_av_lux
                }
            }
            PropertySearchHeaderType.LPC_AVAILABLE -> {
                if (isAvailableWithFlexibleDates) {
                    R.string.search_destination_header_av_lpc_without_dates
                } else {
                    R.string.search_destination_header_av_lpc
                }
            }
            PropertySearchHeaderType.LME_AVAILABLE -> {
                if (isAvailableWithFlexibleDates) {
                    R.string.search_destination_header_av_lme_without_dates
                } else {
                    R.string.search_destination_header_av_lme
                }
            }
            PropertySearchHeaderType.BEDBANK_AVAILABLE -> {
                if (isAvailableWithFlexibleDates) {
                    R.string.search_destination_header_av_bb_without_dates
                } else {
                    R.string.search_destination_header_av_bb
                }
            }
            PropertySearchHeaderType.NOT_AVAILABLE ->
                R.string.search_destination_header_not_av

        }
        // getString resolves the text for the passed Context's current configuration, such as its
        // locale.
        return PropertySearchHeaderUiModel(
            text = androidContext.resources.getString(textRes),
            isAvailable = isAvailable
        )
    }
    return null
}
