/*
 * Player.Listener that mirrors player events into Compose states for a single story. The loading
 * and playing flags are copied straight through. The first rendered frame clears the
 * initial-loading flag. Starting playback marks the story viewed and keeps the screen on. Errors
 * only trigger onError, and the exception itself is not passed along.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

class StoriesPlayerListener(
    private val isLoadingState: MutableState<Boolean>,
    private val isInitialLoading: MutableState<Boolean>,
    private val isPlayingState: MutableState<Boolean>,
    private val story: PlayerItemUiModel.StoryUiModel,
    private val playerView: PlayerView,
    private val onError: () -> Unit
) : Player.Listener {
    override fun onIsLoadingChanged(isLoading: Boolean) {
        isLoadingState.value = isLoading
    }

    override fun onRenderedFirstFrame() {
        // The listener only ever sets this to false and never sets it back to true.
        isInitialLoading.value = false
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        isPlayingState.value = isPlaying
        if (isPlaying) {
            // Runs on every switch into playing, including resumes, so markViewed can be called
            // more than once.
            story.markViewed()
        }
        playerView.keepScreenOn = isPlaying
    }

    override fun onPlayerError(error: PlaybackException) {
        onError()
    }
}
