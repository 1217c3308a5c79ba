package com.bravaren.android.jupiter.layout.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.OfferLocationSectionSpec
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.domain.SectionType
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderOfferLocationSection
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.RenderOfferDetailsTabContentDivided
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod

@Composable
fun RenderScreenSectionsAsTabs(
    sections: List<SectionSpec>,
    imageUrlResolver: (String, Transformation<*>) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    // Page index shared by the header and the pager, starting at 0 for the first section. The
    // header receives the state itself so it can change it; the pager receives only the value and
    // recomposes when it changes.
    val page = remember { mutableStateOf(0) }
    // Scope is tied to this composition, so anything the header launches with it is cancelled when
    // the tabs leave the screen.
    val coroutineScope = rememberCoroutineScope()
    Column {
        RenderScreenSectionAsTabsHeaderOnly(
            page = page,
            coroutineScope = coroutineScope,
            sections = sections
        )
        RenderScreenSectionAsTabsPagerOnly(page.value, sections, imageUrlResolver, bottomSheetProvider)
    }
}

@Composable
fun RenderSectionSpec(
    sectionSpec: SectionSpec,
    imageUrlResolver: (String, Transformation<*>) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    onMapExtend: () -> Unit = {}
) {
    Column {
        when (sectionSpec.slug) {
            SectionType.OFFER_HOTEL_TAB -> {
                Spacer(Mod.stick)
                RenderOfferDetailsTabContentDivided(
                    rows = sectionSpec.rows,
                    imageUrlResolver = imageUrlResolver,
                    bottomSheetContentProvider = bottomSheetProvider
                )
            }

            SectionType.OFFER_DETAILS_LOCATION -> {
                RenderOfferLocationSection(
                    spec = OfferLocationSectionSpec(sectionSpec.title, sectionSpec.rows),
                    imageUrlResolver = imageUrlResolver,
                    bottomSheetContentProvider = bottomSheetProvider,
                    onMapExtend = onMapExtend
                )
            }

            // Same row rendering as the hotel tab, but without the leading spacer.
            SectionType.OFFER_DETAILS_OFFER -> RenderOfferDetailsTabContentDivided(
                rows = sectionSpec.rows,
                imageUrlResolver = imageUrlResolver,
                bottomSheetContentProvider = bottomSheetProvider
            )

            // Rendered row by row like the fallback branch, but preceded by the biggest margin.
            SectionType.OFFER_DETAILS_REVIEWS -> {
                VerticalSpacer(Margins.biggest)
                sectionSpec.rows.forEach { row ->
                    RenderElement(
                        spec = row,
                        imageUrlResolver = imageUrlResolver,
                        bottomSheetProvider = bottomSheetProvider
                    )
                }
            }

            else -> {
                // Any other slug renders its rows in list order; an empty list renders nothing.
                sectionSpec.rows.forEach { row ->
                    RenderElement(
                        spec = row,
                        imageUrlResolver = imageUrlResolver,
                        bottomSheetProvider = bottomSheetProvider
                    )
                }
            }
        }
    }
}
