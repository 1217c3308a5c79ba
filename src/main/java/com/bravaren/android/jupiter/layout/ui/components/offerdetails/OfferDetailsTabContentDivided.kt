/*
 * Lays out the offer details tab as one full-width column, drawing each spec in order with spacing
 * chosen by its type. Room options, book-with-confidence, extra content, offer content and
 * unsupported specs each take their own branch and skip the shared layout at the end. Every other
 * spec goes through RenderElement with horizontal padding and is separated from its neighbours by
 * spacers and dividers. The image URL resolver and bottom sheet provider are passed unchanged to
 * each renderer.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.BookWithConfidenceBlockSpec
import com.bravaren.android.jupiter.layout.domain.ExtraContentBlockSpec
import com.bravaren.android.jupiter.layout.domain.OfferContentBlockSpec
import com.bravaren.android.jupiter.layout.domain.RoomOptionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.domain.UnsupportedSpec
import com.bravaren.android.jupiter.layout.ui.RenderElement
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing
import timber.log.Timber

@Composable
fun RenderOfferDetailsTabContentDivided(rows: List<UiElementSpec>,
                                        imageUrlResolver: (url: String, transformation: Transformation<*>?) -> String,
                                        bottomSheetProvider: (BottomSheetContentHolder) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The index is the position in the whole rows list, not among the generic specs, so the
        // spacer and divider checks further down count every kind of spec.
        rows.forEachIndexed { index, spec ->
            if (spec is RoomOptionsBlockSpec) {
                Column {
                    // Room options are the only branch with space above them and no padding around
                    // them.
                    VerticalSpacer(Margins.biggest)
                    RenderElement(spec, imageUrlResolver, bottomSheetProvider)
                }
                return@forEachIndexed
            }

            if (spec is BookWithConfidenceBlockSpec) {
                RenderElement(spec, imageUrlResolver, bottomSheetProvider)
                return@forEachIndexed
            }

            // Extra content always gets a divider below it, even when it is the last row.
            if (spec is ExtraContentBlockSpec) {
                Box(
                    modifier = Modifier.padding(
                        horizontal = Spacing.double + Spacing.half, vertical = Spacing.triple
                    ),
                ) {
                    RenderElement(spec, imageUrlResolver, bottomSheetProvider)
                }
                Divider()
                return@forEachIndexed
            }

            if (spec is OfferContentBlockSpec) {
                Box(modifier = Modifier.padding(horizontal = Paddings.big)) {
                    // Offer content is drawn by OfferContentBlockView rather than RenderElement,
                    // so it never receives imageUrlResolver.
                    OfferContentBlockView(
                        spec = spec, bottomSheetProvider = bottomSheetProvider
                    )
                }
                return@forEachIndexed

            }

            if (spec is UnsupportedSpec) {
                // Unsupported specs draw nothing and are only logged.
                Timber.i("Unsupported spec on offer details page: $spec")
                return@forEachIndexed
            }

            // Remaining specs are separated from each other by a spacer and a divider
            if (index > 0) Spacer(modifier = Modifier.height(Margins.big))

            // For example, with three generic specs, rows 1 and 2 get the top spacer, and rows 0
            // and 1 get the bottom spacer and divider.
            Box(modifier = Modifier.padding(horizontal = Paddings.big)) {
                RenderElement(spec, imageUrlResolver, bottomSheetProvider)
            }

            // A generic spec followed only by specs from the earlier branches is not last by
            // index, so it still gets a divider.
            if (index < rows.size - 1) {
                Spacer(modifier = Modifier.height(Paddings.biggest))
                Divider()
            }
        }
    }
}
