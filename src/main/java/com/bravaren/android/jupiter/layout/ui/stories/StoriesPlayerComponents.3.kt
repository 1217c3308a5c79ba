package com.bravaren.android.jupiter.layout.ui.stories

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.PlayerView
import com.bravaren.core.domain.utils.formatMinutesSeconds
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.progressFlow
import com.bravaren.core.ui.components.progressInSecondsFlow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Palette
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

private val SEEK_TIMER_PADDING = 48.dp

@androidx.annotation.OptIn(UnstableApi::class)
@Composable
internal fun StoriesPlayer(
    story: PlayerItemUiModel.StoryUiModel,
    isTabletDevice: Boolean,
    soundOn: Boolean,
    isSwipeHintAllowed: Boolean,
    swipeHintWasShown: () -> Unit,
    onError: () -> Unit,
    onShowInclusions: () -> Unit,
    onHideInclusions: () -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder?) -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val play by story.play.collectAsState()
    // Built once per composition with no key, so a later change to story.videoUrl does not rebuild
    // the player or its media source.
    val player = remember {
        val player = ExoPlayer.Builder(context).build()
        val dataSourceFactory = DefaultDataSource.Factory(context)
        val mediaItem = MediaItem.fromUri(Uri.parse(story.videoUrl))
        val mediaSource =
            HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true)
                .createMediaSource(mediaItem)
        // Forces the highest supported bitrate instead of letting quality adapt to bandwidth.
        player.trackSelectionParameters = DefaultTrackSelector.Parameters.Builder(context)
            .setForceHighestSupportedBitrate(true).build()
        // prepare() below buffers without starting playback. Playback starts only when the play
        // effect, a resume or a tap calls play().
        player.playWhenReady = false
        player.videoScalingMode = mediaScalingMode(isTabletDevice)
        // Loops the story until it is paused or released.
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build(),
            false
        )
        player.setMediaSource(mediaSource)
        player.prepare()
        player
    }

    val isLoadingState = remember { mutableStateOf(false) }
    val isPlayingState = remember { mutableStateOf(false) }
    val isInitialLoadingState = remember { mutableStateOf(true) }

    val isHoldingState = remember { mutableStateOf(false) }

    val progressPercent = remember { mutableFloatStateOf(0f) }
    val progressMillis = remember { mutableLongStateOf(0L) }
    // Int.MAX_VALUE marks the value as not yet known, so the first real reading always differs
    // from it and is accepted.
    val secondsLeft = remember { mutableIntStateOf(Int.MAX_VALUE) }

    // The play state from the story drives play and pause. Taps and seek holds call the player
    // directly and do not change play.
    LaunchedEffect(play) {
        if (play) {
            player.play()
        } else {
            player.pause()
        }
    }

    LaunchedEffect(soundOn) {
        // Muting sets the volume to zero, so the video keeps playing silently.
        player.volume = if (soundOn) 1f else 0f
    }

    val eventObserver =
        LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    player.pause()
                }

                Lifecycle.Event.ON_RESUME -> {
                    // Resumes only if the story still wants playback. This reads the current play
                    // value at the moment of the resume event.
                    if (play) {
                        player.play()
                    }
                }

                else -> {}
            }
        }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    lifecycle.addObserver(eventObserver)

    val playerView = remember {
        val playerView = PlayerView(context)
        playerView.player = player
        playerView.useController = false
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        playerView.resizeMode = aspectRatio(isTabletDevice)
        playerView
    }

    // Both flows and the listener are tied to the video URL. Flows launched in this scope are
    // cancelled when the key changes or the composable leaves.
    LaunchedEffect(story.videoUrl) {
        player.progressFlow()
            .distinctUntilChanged()
            .onEach { percent ->
                progressPercent.floatValue = percent
            }
            .launchIn(this)

        player.progressInSecondsFlow()
            .distinctUntilChanged()
            .onEach { seconds ->
                if (seconds != secondsLeft.intValue &&
                    player.playbackState == Player.STATE_READY && !player.isLoading &&
                    player.playWhenReady
                ) {
                    secondsLeft.intValue = seconds
                }
            }
            .launchIn(this)

        player.addListener(
            object : Player.Listener {
                override fun onIsLoadingChanged(isLoading: Boolean) {
                    isLoadingState.value = isLoading
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    isPlayingState.value = isPlaying
                    // Lets the screen sleep whenever playback stops.
                    playerView.keepScreenOn = isPlaying
                }

                override fun onRenderedFirstFrame() {
                    // Only the first rendered frame clears this flag. Later rebuffering never
                    // brings the spinner back.
                    isInitialLoadingState.value = false
                }

                override fun onPlayerError(error: PlaybackException) {
                    onError()
                }
            }
        )
    }

    // Reads the player's live state rather than play, so it can diverge from the story's play
    // flag.
    fun togglePlayback() {
        if (player.isPlaying) player.pause() else player.play()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Palette.black100)
        ) {
            AndroidView(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        togglePlayback()
                    },
                factory = { playerView }
            )
            AnimatedVisibility(
                visible = isHoldingState.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Shown only while the user holds the seek bar.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = SEEK_TIMER_PADDING)
                        .background(
                            brush = Brush.verticalGradient(
                                colors = ShadowColors.timer
                            )
                        ),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    Text(
                        text =
                        formatMinutesSeconds(progressMillis.longValue) +
                            " / " +
                            formatMinutesSeconds(player.contentDuration),
                        modifier = Modifier.fillMaxWidth(),
                        style = LuxStyle.pageHeading,
                        color = Lux.colors.primaryOnDarkSurface,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // Releases the player when this composable leaves composition. The player cannot be used
        // after that.
        DisposableEffect(Unit) {
            onDispose {
                player.release()
            }
        }

        // Null when inclusions or their items are null, so Overlay gets no callback. An empty list
        // still yields a callback.
        val showSheetCallback =
            story.inclusions?.items?.let {
                {
                    onShowInclusions()
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            contentOnDismiss = {
                                onHideInclusions()
                            },
                            content = {
                                InclusionsBottomSheetContent(
                                    items = story.inclusions?.items.orEmpty(),
                                    onBack = {
                                        bottomSheetProvider(null)
                                    }
                                )
                            }
                        )
                    )
                }
            }

        Overlay(
            story,
            isTabletDevice,
            soundOn,
            progressPercent,
            secondsLeft,
            isPlayingState,
            isHoldingState,
            isSwipeHintAllowed,
            swipeHintWasShown,
            {
                // Starting a hold shows the timer and pauses the player.
                coroutineScope.launch {
                    isHoldingState.value = true
                    player.pause()
                }
            },
            { percent: Float ->
                val newValue = player.duration * percent
                player.seekTo(newValue.toLong())
                // progressMillis is only set here, so the hold timer always shows the last seek
                // position.
                progressMillis.longValue = player.contentPosition
            },
            {
                coroutineScope.launch {
                    // Playback resumes before the timer is hidden.
                    player.play()
                    isHoldingState.value = false
                }
            },
            ::togglePlayback,
            showSheetCallback
        )

        // A black cover with a spinner hides everything until the first frame renders. It is drawn
        // last, so it sits above the overlay.
        if (isInitialLoadingState.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Palette.black100),
                contentAlignment = Alignment.Center
            ) {
                LuxTheme(true) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}
