/*
 * Gives an animated-visibility block the onboarding slide, whose finish tells the view model to
 * dismiss it at the current pager page.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

class StoriesPlayerOnboardingContent(private val viewModel: StoriesPlayerViewModel,
    private val pagerCurrentPageIndex: MutableIntState) : @Composable AnimatedVisibilityScope.() -> Unit {

    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        // The page index is read when the slide finishes, not at composition.
        OnboardingSlide(onFinish = {
            viewModel.dismissOnboardingSlide(pagerCurrentPageIndex.intValue)
        })
    }

}
