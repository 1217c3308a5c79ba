package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.CloseCross
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.SwipeableContent
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Spacing

private val _pureBlack = Color.Black

@Composable
private fun StoryContentButtons(story: PlayerItemUiModel.StoryUiModel) {
    LuxTheme(true) {
        Button.Primary(
            size = Button.Size.Large,
            text = stringResource(id = R.string.stories_view_offer),
            modifier = Modifier.fillMaxWidth(),
            onClick = story.viewOffer
        )
    }
}

@Composable
fun OnboardingSlide(
    dismiss: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopEnd
    ) {
        SwipeableContent(
            modifier = Modifier.fillMaxSize(),
            content = onboardingSlideContent,
            onClick = dismiss,
            onBack = dismiss,
        )
        // Declared after SwipeableContent, so the cross draws on top at the Box's top-end corner;
        // tap, back and cross all call dismiss.
        CloseCross(
            tint = Lux.colors.primaryOnDarkSurface,
            onClick = dismiss,
        )
    }
}

@Composable
private fun SwipeHint(
    isSwipeHintEnabled: Boolean,
    show: Boolean,
    wasShown: () -> Unit
) {
    // Both flags must be true; when either turns false, the hint slides out instead of vanishing
    // at once.
    AnimatedVisibility(
        visible = isSwipeHintEnabled && show,
        enter = slideInVertically(
            tween(easing = LinearEasing),
            swipeHintInOffset
        ),
        exit = slideOutVertically(
            tween(easing = LinearEasing),
            swipeHintOutOffset
        ),
        label = "swipe_hint"
    ) {
        // Keyed on Unit, so wasShown is reported once each time the hint content enters
        // composition, not on every recomposition while visible.
        LaunchedEffect(key1 = Unit) {
            swipeHintWasShown(wasShown)
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Spacing.double)
                .background(color = _pureBlack),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            VerticalSpacer(height = Spacing.double)

            // The icon is decorative; the text below carries the meaning for accessibility.
            Image(
                painter = painterResource(R.drawable.ic_story_swipe_hint_small),
                contentDescription = null
            )

            Text(
                modifier = Modifier.padding(top = Spacing.half),
                text = stringResource(R.string.stories_swipe_hint_text),
                style = LuxStyle.noteHeading,
                color = Lux.colors.primaryOnDarkSurface
            )

            VerticalSpacer(height = Spacing.double)
        }
    }
}
