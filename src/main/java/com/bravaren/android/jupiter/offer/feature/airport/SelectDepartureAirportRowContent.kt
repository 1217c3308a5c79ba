/*
 * Draws one airport row: a plane icon, the airport name followed by its code in parentheses, and a
 * check mark when this airport is the selected one. Content is a RowScope extension, so it has to
 * be called inside a row. The nested Row keeps the icon and the text together, and the check icon
 * is placed after it as a sibling in the caller's row. Selection is decided by comparing airport
 * codes.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import coil.compose.rememberAsyncImagePainter
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

internal class SelectDepartureAirportRowContent(
    private val airport: Airport,
    private val selected: Airport?
) {
    @Composable
    fun RowScope.Content() {
        // Children of the inner row are laid out from the start and centered vertically, so the
        // icon lines up with the text.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null on both icons, so neither gets a description of its own.
            Icon(
                painter = rememberAsyncImagePainter(R.drawable.ic_plane),
                contentDescription = null,
                modifier = Modifier.size(Spacing.double),
                tint = Lux.colors.mainContent
            )
            HorizontalSpacer(Spacing.normal)
            // style sets the base for the whole string; the pushed span overrides color, size and
            // weight only for text appended after it.
            Text(
                text = buildAnnotatedString {
                    append(airport.name)
                    // The airport code is shown in the lighter body style
                    pushStyle(
                        SpanStyle(
                            color = LuxStyle.body2Lite.color,
                            fontSize = LuxStyle.body2Lite.fontSize,
                            fontWeight = LuxStyle.body2Lite.fontWeight
                        )
                    )
                    // No pop follows, so the span covers the rest of the string. For a name
                    // "Central" with code "CEN", this renders "Central (CEN)", where only " (CEN)"
                    // is lighter.
                    append(" (${airport.code})")
                },
                style = LuxStyle.body
            )
        }
        // Check mark for the currently selected airport
        if (airport.code == selected?.code) {
            // Matching is by code, so another Airport instance with the same code still shows the
            // check.
            Icon(
                painter = rememberAsyncImagePainter(R.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier.size(Spacing.double),
                tint = Lux.colors.mainContent
            )
        }
    }
}
