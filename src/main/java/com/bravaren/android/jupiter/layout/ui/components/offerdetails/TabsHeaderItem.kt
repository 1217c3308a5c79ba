/*
 * Renders only the tab strip for the offer sections as a lazy-list item. It passes the mutable tab
 * index, coroutine scope and tab-change callback straight through. It also wires the reviews tab
 * to an OpenReviewsAction, so selecting that tab records the trigger and opens the reviews screen.
 * If the same index state is given to TabsPagerItem, the header and pager stay on the same
 * section.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.android.jupiter.layout.ui.RenderScreenSectionAsTabsHeaderOnly
import com.bravaren.core.ui.navigation.LuxNavController
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.TabsHeaderItem(
    currentTabIndex: MutableIntState,
    coroutineScope: CoroutineScope,
    children: List<SectionSpec>,
    onTabChangedLambda: () -> Unit,
    reviewsTriggerHolder: ReviewsTriggerHolder,
    model: OfferDetailsUiModel,
    luxNavController: LuxNavController,
) {
    // The header receives the MutableIntState itself rather than its value, so it can both read
    // and change the selected tab.
    RenderScreenSectionAsTabsHeaderOnly(
        page = currentTabIndex,
        coroutineScope = coroutineScope,
        sections = children,
        onTabChanged = onTabChangedLambda,
        onReviewTabClicked =
            OpenReviewsAction(
                holder = reviewsTriggerHolder,
                model = model,
                controller = luxNavController,
            ),
    )
}
