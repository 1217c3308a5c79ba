package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import kotlin.random.Random

@Composable
private fun PreviewStoriesPlayerTablet() {
    // A red background shows any area the overlay leaves uncovered.
    Column(
        modifier = Modifier
            .background(Color.Red),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each state holder is remembered, so it keeps its value across recompositions of this
        // function and is not shared with anything outside it. All callbacks are empty.
        Overlay(
            previewStory,
            true,
            true,
            remember { mutableFloatStateOf(50.0f)},
            remember { mutableIntStateOf(0) },
            remember { mutableStateOf(false) },
            remember { mutableStateOf(false) },
            false,
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}

@Preview("Onboarding Slide")
@Composable
private fun PreviewOnboardingSlide() {

    OnboardingSlide({})
}

// Resize mode for the player surface: tablets get 2, phones get 4.
private fun aspectRatio(isTabletDevice: Boolean): Int =
    if (isTabletDevice) 2 else 4

// Video scaling mode: tablets get 1, phones get 2.
private fun mediaScalingMode(isTabletDevice: Boolean): Int =
    if (isTabletDevice) 1 else 2

/**
 * The id is drawn from 0 to 99 each time the process starts, so it is not stable across runs. The
 * duration is 5000 ms, or five seconds.
 */
private val previewStory =
    PlayerItemUiModel.StoryUiModel(
        id = Random.nextInt(100),
        index = 0,
        callToAction = "Shop now",
        callToActionColorHex = "#FF6000",
        durationMillis = 5000,
        image = "https://img.youtube.com/vi/XNE0NlEyIDY/0.jpg",
        title = "Lorem ipsum dolor sit amet",
        callToActionTextColorHex = "#FFFFFF"
    )
