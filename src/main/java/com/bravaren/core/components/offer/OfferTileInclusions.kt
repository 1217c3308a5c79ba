/*
 * Renders an offer tile's inclusions and draws nothing when the list is null or empty. Otherwise a
 * block of subscriber-only items sits above a bulleted list of the general items, capped at
 * maxListSize. The list's view-all action passes a bottom-sheet holder to bottomSheetProvider.
 * That sheet repeats the subscriber block, lists every general item without a cap, and reports its
 * opening through showInclusionModalClicked. Its button closes the sheet by passing null before
 * calling onOfferSelected. Both lists reuse one remembered set of bullet items.
 */
package com.bravaren.core.components.offer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.core.components.loyalty.LuxPlusInclusions
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.itemsForAll
import com.bravaren.core.domain.model.itemsForSubscribers
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.BulletedItem
import com.bravaren.core.ui.components.BulletedList
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.pluralsRes

@Composable
fun OfferTileInclusions(
    title: String?,
    luxPlusTagTitle: String?,
    allInclusions: List<DetailedInclusion>?,
    maxListSize: Int,
    bottomSheetProvider: (BottomSheetContentHolder?) -> Unit,
    showInclusionModalClicked: () -> Unit,
    onOfferSelected: () -> Unit,
) {
    if (!allInclusions.isNullOrEmpty()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Counts the general items beyond the cap for the view-all label; for example, 7 items
            // with maxListSize 4 gives 3, so the label reads "+ 3" followed by the plural chosen
            // for 3. With fewer items than the cap the value is zero or negative.
            val unhiddenItemCount = allInclusions.itemsForAll().size - maxListSize
            // Built when the inclusions change and reused by both the tile list and the
            // bottom-sheet list, so icon mapping is not repeated on every recomposition.
            val bulletedItems = remember(allInclusions) {
                allInclusions.itemsForAll().map {
                    // Each general inclusion keeps its name and highlight flag, and its icon key
                    // is turned into a drawable icon by IconMapper.
                    BulletedItem(it.name, IconMapper.mapIcon(it.icon), it.isHighlighted)
                }
            }
            // The subscriber block and its surrounding spacers are emitted only when subscriber
            // items exist, so an empty list leaves no gap above the bulleted list.
            allInclusions.itemsForSubscribers().takeIf { it.isNotEmpty() }?.let {
                VerticalSpacer(Spacing.double)
                LuxPlusInclusions(
                    luxPlusTagTitle,
                    it,
                )
                VerticalSpacer(Spacing.double)
            }
            BulletedList(
                items = bulletedItems,
                maxListSize = maxListSize,
                viewAllLabel = "+ $unhiddenItemCount ${
                    pluralsRes(
                        R.plurals.inclusion_plural,
                        unhiddenItemCount,
                    )
                }",
                viewAllArrangement = Arrangement.Start,
                onAction = {
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            content = {
                                LaunchedEffect(Unit) {
                                    // The enclosing effect is keyed on Unit, so it runs once each
                                    // time the sheet content enters composition; the callback
                                    // fires once per opening rather than on every recomposition.
                                    showInclusionModalClicked()
                                }
                                Column(
                                    modifier = Modifier.padding(
                                        start = Spacing.triple,
                                        top = 0.dp,
                                        end = Spacing.triple,
                                        bottom = Spacing.triple,
                                    ),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    // A null title falls back to the default inclusions heading
                                    // from string resources.
                                    Text(
                                        title ?: stringResource(R.string.label_offer_inclusions_default),
                                        style = LuxStyle.pageHeading,
                                    )
                                    // Repeats the tile's subscriber block inside the sheet, with a
                                    // smaller spacer above and none after, because the spacer
                                    // below supplies the gap before the full list.
                                    allInclusions.itemsForSubscribers().takeIf { it.isNotEmpty() }
                                        ?.let {
                                            VerticalSpacer(Spacing.normal)
                                            LuxPlusInclusions(
                                                luxPlusTagTitle,
                                                it,
                                            )
                                        }
                                    VerticalSpacer(Spacing.double)
                                    // Int.MAX_VALUE as the cap shows every item, so this list
                                    // never needs a view-all action, and onAction is left empty.
                                    BulletedList(
                                        items = bulletedItems,
                                        maxListSize = Int.MAX_VALUE,
                                        onAction = {},
                                    )
                                    VerticalSpacer(Margins.big)
                                    // The sheet is cleared by passing null to bottomSheetProvider
                                    // before onOfferSelected runs, so selecting the offer also
                                    // dismisses the sheet.
                                    Button.Primary(
                                        size = Button.Size.Large,
                                        text = stringResource(R.string.btn_view_offer),
                                        modifier = Modifier.fillMaxWidth(),
                                        onClick = {
                                            bottomSheetProvider(null)
                                            onOfferSelected()
                                        },
                                    )
                                }
                            },
                        ),
                    )
                },
            )
        }
    }
}
