package com.bravaren.android.jupiter.layout.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Palette
import kotlinx.coroutines.CoroutineScope

/**
 * Renders the tab header only; the content comes from RenderScreenSectionAsTabsPagerOnly. page
 * holds the selected index and is read during composition, so writing to it recomposes the header.
 */
@Composable
fun RenderScreenSectionAsTabsHeaderOnly(
    page: MutableState<Int>,
    coroutineScope: CoroutineScope,
    sections: List<SectionSpec>,
    onTabChanged: () -> Unit = {},
    onReviewTabClicked: () -> Unit = {},
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.primarySurface),
        contentAlignment = Alignment.BottomEnd
    ) {
        // The divider is drawn before the transparent tab row, so this 1dp line shows along the
        // bottom edge, under the indicator.
        Divider(
            color = Lux.colors.disabledContent,
            thickness = 1.dp
        )
        // The indicator reads tabPositions[page.value], so page.value must stay within 0 until
        // sections.size. An empty list or an out-of-range value throws here.
        ScrollableTabRow(
            selectedTabIndex = page.value,
            backgroundColor = Color.Transparent,
            edgePadding = 0.dp,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[page.value]),
                    height = 2.dp,
                    color = Palette.black100
                )
            }
        ) {
            // The tab's position in sections is the index compared with page.value and passed to
            // tabClicked.
            sections.forEachIndexed { index, tabState ->
                val isCurrentTabIndex: Boolean = page.value == index
                Tab(
                    selected = isCurrentTabIndex,
                    onClick = {
                        tabClicked(
                            sectionSpec = tabState,
                            coroutineScope = coroutineScope,
                            onTabChanged = onTabChanged,
                            onReviewTabClicked = onReviewTabClicked,
                            page = page,
                            index = index
                        )
                    },
                    text = {
                        RenderSectionTab(tabState = tabState)
                    },
                    selectedContentColor = Palette.black100,
                    unselectedContentColor = Lux.colors.secondaryContent
                )
            }
        }
    }
}

/**
 * Renders the content of the currently selected section, crossfading
 * between sections when the selection changes.
 *
 * The tab header is not included here; it is rendered by
 * [RenderScreenSectionAsTabsHeaderOnly].
 */
@Composable
fun RenderScreenSectionAsTabsPagerOnly(
    currentSection: Int,
    sections: List<SectionSpec>,
    imageUrlResolver: (id: String, transforms: Transformation<*>) -> String,
    bottomSheetProvider: (holder: BottomSheetContentHolder) -> Unit,
    onMapExtend: () -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The content lambda indexes with its own section argument, not currentSection, so the
        // outgoing section keeps rendering its old content while it fades. currentSection must be
        // a valid index into sections.
        Crossfade(
            targetState = currentSection,
            label = ""
        ) { section ->
            RenderSectionSpec(
                section = sections[section],
                imageUrlResolver = imageUrlResolver,
                bottomSheetProvider = bottomSheetProvider,
                onMapExtend = onMapExtend
            )
        }
    }
}
