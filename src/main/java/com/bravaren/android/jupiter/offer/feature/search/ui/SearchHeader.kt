/*
 * Renders the search results heading, an optional markdown header taken from the header model, and
 * a label that pairs a result count with its plural noun. The two composables share no state and
 * read only their parameters, the theme and string resources.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.offer.DestinationSearchHeader
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.pluralsRes

/**
 * Displays the search results header text if present.
 * Hidden when the header text is null.
 */
@Composable
fun DestinationSearchHeader(item: DestinationSearchHeader) {
    // A null text emits nothing, so the header takes no space at all.
    item.text?.let { text ->
        MarkdownText(text = text, modifier = Mod.frame, style = LuxStyle.pageHeading)
    }
}

@Composable
fun SearchResultsCountLabel(count: Int, modifier: Modifier) {

    // The count is used twice, once to pick the plural form and once as the first format argument.
    val offers = pluralsRes(id = R.plurals.offers_plurals, count = count)

    Text(
        text = stringResource(
            R.string.search_results_header_format,
            count,
            offers
        ),
        modifier = modifier,
        color = Lux.colors.secondaryContent,
        style = LuxStyle.noteHeading
    )
}
