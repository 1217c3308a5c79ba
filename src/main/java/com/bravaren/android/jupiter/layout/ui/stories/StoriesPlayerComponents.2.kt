package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.CloseCross
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Spacing

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StoriesPlayerScreen(
    viewModel: StoriesPlayerViewModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .background(Lux.colors.mainContent)
    ) {
        val coroutineScope = rememberCoroutineScope()
        val uiStories by viewModel.uiStories.collectAsState()
        val uiSoundOn by viewModel.uiSoundOn.collectAsState()
        val uiShowOnboardingSlide by viewModel.uiShowOnboardingSlide.collectAsState()
        val uiIsSwipeHintAllowed by viewModel.uiIsSwipeHintAllowed.collectAsState()
        val isTablet = viewModel.uiIsTablet
        val showTopBar = remember { mutableStateOf(true) }

        // initialPage is used only when the state is first created. A later startingPageIndex does
        // not move the pager.
        val pagerState = rememberPagerState(
            initialPage = viewModel.startingPageIndex,
            pageCount = { uiStories.storiesPageCount }
        )

        // current page, shared with the pager pages and the onboarding slide
        val currentPage = remember { mutableIntStateOf(pagerState.currentPage) }
        // Keyed on pagerState only, so the effect starts once and keeps the uiStories it captured
        // then. Later story updates reach it only if the pager state is replaced.
        LaunchedEffect(key1 = pagerState) {
            pagerEffect(pagerState, viewModel, showTopBar, currentPage, uiStories)
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopEnd
        ) {
            VerticalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) {
                storiesPlayerPage(
                    isTablet,
                    viewModel,
                    bottomSheetProvider,
                    uiStories,
                    coroutineScope,
                    pagerState,
                    currentPage,
                    uiSoundOn,
                    uiIsSwipeHintAllowed
                )
            }
            // showTopBar is handed to pagerEffect, the only place shown that can change it.
            if (showTopBar.value){
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                colors = ShadowColors.topBar
                            )
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = Spacing.double),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        // Read on every recomposition of the top bar, so the close cross calls the
                        // current handler.
                        val exitButton = viewModel.uiExitButton
                        CloseCross(Lux.colors.primaryOnDarkSurface) {
                            exitButton.invoke()
                        }
                    }
                }
            }
        }
        // Placed after the Box inside Surface, so the slide is drawn over the pager and the top
        // bar.
        AnimatedVisibility(
            visible = uiShowOnboardingSlide,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            storiesOnboardingSlide(
                viewModel,
                currentPage
            )
        }
    }
}
