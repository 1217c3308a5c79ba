package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.base.R as BaseR
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.VideoPlayerSeeker
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

// The Overlay composable lays out the save, share and sound buttons, the story content,
// the video seeker, the swipe hint and the play button.
@Composable
private fun Overlay(
    model: PlayerItemUiModel.StoryUiModel,
    isTabletDevice: Boolean,
    soundOn: Boolean,
    progressPercent: MutableState<Float>,
    secondsLeft: MutableState<Int>,
    isPlayingState: MutableState<Boolean>,
    isSeekInProgress: MutableState<Boolean>,
    isSwipeHintAllowed: Boolean,
    swipeHintWasShown: () -> Unit,
    startedSeek: () -> Unit,
    seek: (Float) -> Unit,
    endSeek: () -> Unit,
    togglePlayback: () -> Unit,
    viewInclusions: () -> Unit
) {
    // This is collected with collectWhenStarted, and the heart switches to the solid icon when the
    // story is saved.
    val saved by model.saved.collectWhenStarted()

    // The centered Box is where the play button lands over the video. The bottom Column fills the
    // whole box and aligns its children to the bottom.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {

        // bottom content
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // Hiding this block while a seek is in progress leaves only the seek bar on screen.
            // The shadow gradient is set on the animated container, so it fades out with the
            // content.
            AnimatedVisibility(
                visible = !isSeekInProgress.value,
                modifier = Modifier.background(Brush.verticalGradient(ShadowColors.offerInformation)),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Spacing.double),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // save, share, volume
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = Spacing.triple),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The three buttons stack in one column, pushed to the end edge by the
                        // row's End arrangement.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            StoryButton(
                                icon = if (saved) R.drawable.ic_solid_heart else R.drawable.ic_heart,
                                label = R.string.save,
                                modifier = Mod.stick,
                                onClick = model.onSave
                            )
                            StoryButton(
                                icon = R.drawable.ic_share,
                                label = R.string.stories_share_story,
                                modifier = Mod.stick,
                                onClick = model.onShare
                            )
                            // The sound icon follows the soundOn parameter, not state read from
                            // the model.
                            StoryButton(
                                icon = when (soundOn) {
                                    true -> R.drawable.ic_stories_sound_on
                                    false -> R.drawable.ic_stories_sound_off
                                },
                                label = R.string.stories_mute,
                                modifier = Mod.stick,
                                onClick = model.soundControl
                            )
                        }
                    }
                    // On tablets the story content and its buttons share one row, split 60/40 by
                    // weight. On phones they stack with a spacer between them.
                    if (isTabletDevice) {
                        Row(
                            verticalAlignment = Alignment.Bottom,
                            modifier = Modifier.padding(bottom = Spacing.normal),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.double)
                        ) {
                            Box(
                                modifier = Modifier.weight(0.6f, fill = true),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                StoryContent(model, viewInclusions)
                            }
                            Box(
                                modifier = Modifier.weight(0.4f, fill = true),
                                contentAlignment = Alignment.BottomCenter
                            ) {
                                StoryContentButtons(model = model)
                            }
                        }
                    } else {
                        StoryContent(model, viewInclusions)
                        VerticalSpacer(Spacing.normal)
                        StoryContentButtons(model = model)
                    }
                }
            }
            // video seek bar
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(ShadowColors.seekBar)),
                contentAlignment = Alignment.TopStart
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Spacing.double),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The seeker sits outside the AnimatedVisibility above, so it stays visible
                    // and usable during a drag. It gets the same progress and playing state
                    // objects the caller holds, and seek changes come back through the three
                    // callbacks.
                    VideoPlayerSeeker(
                        progressPercent = progressPercent,
                        isPlaying = isPlayingState,
                        startSeek = startedSeek,
                        seek = seek,
                        endSeek = endSeek
                    )
                }
            }
            // hint is visible while not seeking and 2 to 4 seconds are left
            SwipeHint(
                isSwipeHintAllowed,
                !isSeekInProgress.value && secondsLeft.value in 2..4,
                swipeHintWasShown
            )
        }
        // play button if paused
        if (isPlayingState.value.not() && isSeekInProgress.value.not()) {
            // The play button needs both paused and not seeking, so it stays hidden during a drag
            // even when playback is not running.
            Button.CircleIconButton(
                BaseR.drawable.ic_video_control_play,
                onClick = togglePlayback
            )
        }
    }
}
