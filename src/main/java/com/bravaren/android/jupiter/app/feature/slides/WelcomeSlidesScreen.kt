/*
 * Runs the onboarding carousel: a pager over a fixed list of slides, a caption for the current
 * slide, and a controls row whose buttons call into WelcomeSlidesViewModel. Each settled page
 * index is reported to the model, and the Skip and final Get started actions hand the model both
 * exit callbacks so it chooses the destination. The Next button scrolls the shared pager state
 * within a composition-bound coroutine scope. When the screen leaves composition the model records
 * that onboarding happened.
 */
package com.bravaren.android.jupiter.app.feature.slides

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.app.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.HorizontalPagerIndicator
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * List order is page order, and its size (four) sets the pager's page count, the indicator's dot
 * count and which page counts as last (index 3).
 */
internal val slides = listOf(
    Slide(
        assetId = R.raw.slide1,
        textId = R.string.onboarding_1,
    ),
    Slide(
        assetId = R.raw.slide2,
        textId = R.string.onboarding_2,
    ),
    Slide(
        assetId = R.raw.slide3,
        textId = R.string.onboarding_3,
    ),
    Slide(
        assetId = R.raw.slide4,
        textId = R.string.onboarding_4,
    )
)

@Composable
fun WelcomeSlidesScreen(
    exitToMain: () -> Unit,
    exitToAuth: () -> Unit,
    model: WelcomeSlidesViewModel = koinViewModel()
) {
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .background(Lux.colors.mainContent),
    ) {
        // Page count comes from the slides list, so currentPage always stays a valid index into
        // slides; the pager starts on page 0.
        val state = rememberPagerState { slides.size }
        // Scope is tied to this composition, so a scroll launched from Next is cancelled if the
        // screen is disposed.
        val scope = rememberCoroutineScope()
        // Keyed on currentPage, so the model is told the initial page 0 and then every page change
        // after it.
        LaunchedEffect(state.currentPage) {
            model.next(state.currentPage)
        }

        Column(modifier = Modifier.fillMaxSize()) {
            HorizontalPager(
                state = state,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                pageSpacing = 1.dp
            ) { page ->
                WelcomeSlidePage(page)
            }

            // The minimum height with SpaceBetween keeps the controls pinned to the bottom of this
            // block even when a caption is short.
            Column(
                modifier = Modifier
                    .padding(horizontal = Spacing.double, vertical = Spacing.triple)
                    .sizeIn(minHeight = 180.dp),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    VerticalSpacer(Spacing.triple)

                    MarkdownText(
                        text = stringResource(slides[state.currentPage].textId),
                        style = LuxStyle.pageHeading,
                    )
                }

                VerticalSpacer(Spacing.triple)

                // Skip passes the current page so the model knows where the user left the slides.
                ControlsRow(state, scope, onExit = { model.exit(exitToMain, exitToAuth) }, onSkip = { model.skip(exitToMain, exitToAuth, state.currentPage) })
            }
        }

        // Onboarding counts as seen once the screen leaves composition.
        DisposableEffect(Unit) {
            onDispose {
                model.setOnboardingHappened()
            }
        }
    }
}

@Composable
private fun ControlsRow(
    state: PagerState,
    scope: CoroutineScope,
    onExit: () -> Unit,
    onSkip: () -> Unit
) {
    // Example with four slides: pages 0 to 2 show Skip, indicator and Next; page 3 shows only Get
    // started.
    if (state.currentPage != slides.size - 1) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Button.Tertiary(
                size = Button.Size.Large,
                text = stringResource(R.string.onboarding_skip),
                onClick = onSkip
            )

            HorizontalPagerIndicator(state, slides.size)

            Button.Tertiary(
                size = Button.Size.Large,
                text = stringResource(R.string.onboarding_next),
                onClick = { onRight(scope, state, onExit) }
            )
        }
    } else {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(R.string.onboarding_get_started),
                onClick = onExit
            )
        }
    }
}

private fun onRight(
    coScope: CoroutineScope,
    state: PagerState,
    onExit: () -> Unit
) {
    if (state.currentPage == slides.size - 1) {
        onExit()
    } else {
        // scrollToPage jumps without animation; it suspends, hence the launched coroutine.
        coScope.launch { state.scrollToPage(state.currentPage + 1) }
    }
}

/**
 * Passes this pager scope and the page index to the composable singleton lambda that renders one
 * slide page.
 */
@Composable
private fun PagerScope.WelcomeSlidePage(page: Int) =
    ComposableSingletonsWelcomeSlidesScreenKt.lambda1(this, page)
