package com.bravaren.android.jupiter.layout.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.lerp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.domain.ScrollTargetUiModel
import com.bravaren.android.jupiter.layout.domain.SectionType
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@Composable
@OptIn(ExperimentalFoundationApi::class)
internal fun RenderScreenSpec(
    screenSpec: ScreenSpec,
    bringSectionIntoView: ScrollTargetUiModel<SectionType>? = null,
    imageUrlResolver: (String, Transformation<*>) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    luxNavController: LuxNavController = remember {
        GlobalContext.get().scopeRegistry.rootScope.get<LuxNavController>()
    },
) {
    val coroutineScope = rememberCoroutineScope()
    val sectionsListState = rememberLazyListState()
    // SideEffect runs after every successful recomposition, so the scroll is relaunched each time
    // while a target is set.
    SideEffect {
        bringSectionIntoView?.let { target ->
            coroutineScope.launch {
                sectionsListState.scrollToSection(screenSpec, target)
            }
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = sectionsListState
    ) {
        screenSpec.header?.forEach { headerSectionSpec ->
            item {
                headerSectionSpec.RenderHeaderSection(
                    imageUrlResolver = imageUrlResolver,
                    bottomSheetProvider = bottomSheetProvider
                )
            }
        }
        screenSpec.sections?.let { sectionList ->
            if (screenSpec.style == "tabs") {
                item {
                    sectionList.RenderTabs(imageUrlResolver, bottomSheetProvider)
                }
            } else {
                items(sectionList.size) { index ->
                    sectionList[index].RenderSection(imageUrlResolver, bottomSheetProvider)
                }
            }
        }
        screenSpec.footer?.let { footer ->
            item {
                footer.RenderFooter(
                    imageUrlResolver, bottomSheetProvider,
                    screenSpec, luxNavController
                )
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
fun Modifier.luxPagerTabIndicatorOffset(
    pagerState: PagerState,
    tabPositions: List<TabPosition>,
): Modifier =
    composed {
        // The page index is clamped so a pager with more pages than tabs stays in range. An empty
        // tab list still throws here, because lastIndex is -1.
        val currentTabPosition = tabPositions[min(tabPositions.lastIndex, pagerState.currentPage)]
        // A target page with no tab gives null, and the indicator then stays on the current tab.
        val previousTabPosition = tabPositions.getOrNull(pagerState.targetPage)

        val indicatorOffset: Dp
        val indicatorWidth: Dp
        if (previousTabPosition != null) {
            // Interpolate between the current and target tab while the pager is scrolling
            val transitionTo = abs(pagerState.targetPage - pagerState.currentPage)
            // The fraction is spread over the page distance, so a jump from page 0 to 2 at
            // fraction 0.5 moves a quarter of the way. Using max(..., 1) avoids dividing by zero
            // when target equals current.
            val positionOffset = abs(pagerState.currentPageOffsetFraction / max(transitionTo, 1))
            indicatorOffset = lerp(currentTabPosition.left, previousTabPosition.left, positionOffset)
            // abs keeps the width non-negative.
            indicatorWidth = Dp(abs(lerp(currentTabPosition.width, previousTabPosition.width, positionOffset).value))
        } else {
            indicatorOffset = currentTabPosition.left
            indicatorWidth = currentTabPosition.width
        }

        // The indicator is pinned to the bottom-left before the offset and width are applied.
        fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = indicatorOffset)
            .width(width = indicatorWidth)
    }
