/*
 * Shows a full-screen black gallery that swipes sideways through the media list in the view
 * model's config, opening at its start index. Each page shows either a still image, through a
 * Cloudinary URL resolver, or a video in an ExoPlayer with its own play overlay and control row.
 * The pager's current page is copied into a state that every video page reads: the visible video
 * autoplays and pages that leave view pause. Closing by back gesture or the cross button reports
 * the page in view to the view model before the caller's dismiss runs. Player listeners feed
 * Compose state for loading, playing, volume and a top padding derived from the video's pixel
 * size.
 */
package com.bravaren.android.jupiter.base.ui

import android.content.res.Configuration
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.base.R
import com.bravaren.android.jupiter.base.ui.gallery.FullscreenGalleryViewModel
import com.bravaren.core.domain.model.Media
import com.bravaren.core.domain.model.PlayableMedia
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.VideoPlayerSeeker
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.components.progressFlow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.compose.get

/**
 * The page count lambda re-reads config.media.size, so a new config changes the number of pages,
 * while initialPage is only read when the pager state is first remembered.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FullscreenGalleryDialog(
    viewModel: FullscreenGalleryViewModel = get(),
    dismiss: () -> Unit
) {
    val imageResolve: CloudinaryUrlResolver = get()
    val config by viewModel.config.collectAsState()
    val portraitMediaPagerState = rememberPagerState(
        initialPage = config.startWithIndex,
    ) { config.media.size }
    // Holds the pager's current page, starting at the start index and refreshed by the snapshot
    // flow below; each page compares its index to it to decide autoplay. With startWithIndex 2,
    // page 2 gets autoplay true and pages 1 and 3 get false.
    val currentPage = remember { mutableStateOf(portraitMediaPagerState.currentPage) }

    // Shared by BackHandler and the toolbar's close button, so both paths report the same page
    // index to the view model before calling dismiss.
    fun onDismissRequest() {
        viewModel.dismiss(portraitMediaPagerState.currentPage)
        dismiss()
    }

    BackHandler { onDismissRequest() }

    // Keyed on the pager state, so only one collector runs; snapshotFlow emits each time
    // currentPage changes, for example when a swipe settles on a new page.
    LaunchedEffect(portraitMediaPagerState) {
        snapshotFlow { portraitMediaPagerState.currentPage }.collect {
            currentPage.value = it
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = Color.Black) {
        Box(modifier = Modifier.fillMaxSize()) {
            HorizontalPager(
                state = portraitMediaPagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                val media = config.media[page]
                // PlayableMedia gets a video player; any other Media is drawn as an image.
                if (media is PlayableMedia) {
                    RenderVideoPlayer(
                        media = media,
                        autoplay = page == currentPage.value,
                        currentPage = currentPage.value
                    )
                } else {
                    RenderImage(
                        media = media,
                        imageUrlResolveAction = CloudinaryResolveForImage(imageResolve)
                    )
                }
            }

            // Placed after the pager in the same Box, so the toolbar is drawn on top of the page
            // content.
            GalleryToolbar(portraitMediaPagerState, config.media.size) { onDismissRequest() }
        }
    }
}

/**
 * Puts the close button at the right end and centres a 1-based counter, so page index 0 of 5 reads
 * "1/5". In portrait the counter has a transparent background and primary text; otherwise it sits
 * on a primary background with secondary text.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun GalleryToolbar(
    pagerState: PagerState,
    pageCount: Int,
    onClose: () -> Unit
) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            LuxTheme(darkTheme = true) {
                Button.IconButton(R.drawable.ic_cross, onClick = onClose)
            }
        }
        // Corners of 50 percent on every side give the counter background a pill shape.
        Box(
            modifier = Modifier
                .background(
                    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) Color.Transparent
                    else Lux.colors.material.primary,
                    RoundedCornerShape(50, 50, 50, 50)
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = ("${pagerState.currentPage + 1}/$pageCount"),
                modifier = Modifier.padding(horizontal = Spacing.double, vertical = Spacing.normal),
                style = LuxStyle
                    .body2
                    .copy( if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) Lux.colors.material.primary else Lux.colors.material.secondary),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Builds a painter from the media with the supplied resolver, which maps a source string and an
 * optional Cloudinary transformation to a URL, and draws it full width with no content
 * description.
 */
@Composable
internal fun RenderImage(
    media: Media,
    imageUrlResolveAction: (String, Transformation<*>?) -> String,
) {
    val painter =
        createPainterForMedia(
            media = media,
            imageUrlResolver = imageUrlResolveAction,
        )
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Reports whether the player is audible, meaning volume above zero: 0f reads false and 0.3f reads
 * true. The first value comes from the player's volume at first composition. A listener, added
 * once per player, updates the state on each volume change, and the recomposition that follows
 * passes the new value through rememberUpdatedState.
 */
@Composable
fun observeExoPlayerVolume(player: ExoPlayer): State<Boolean> {
    val volumeStateObserver = remember { mutableStateOf(player.volume > 0) }
    LaunchedEffect(player) {
        player.addListener(object : Player.Listener {
            override fun onVolumeChanged(volume: Float) {
                volumeStateObserver.value = volume > 0
            }
        })
    }
    return rememberUpdatedState(newValue = volumeStateObserver.value)
}

/**
 * Derives a top padding from the decoded video size: half the gap between the longer and shorter
 * side, converted from pixels to dp with the current density. A 1920x1080 video gives (1920 -
 * 1080) / 2 = 420 px, or 210 dp at density 2. A square video gives 0 dp. RenderVideoPlayer uses
 * this value as the top padding of the control row.
 */
@Composable
private fun observeExoPlayerCenterPadding(player: ExoPlayer): State<Dp> {
    val centerVerticalPadding = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    LaunchedEffect(player) {
        player.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                super.onVideoSizeChanged(videoSize)
                // Sizes with a zero side are skipped, so the padding keeps its last valid value,
                // or 0 dp before any valid size arrives.
                if (videoSize.height > 0 && videoSize.width > 0) {
                    when {
                        (videoSize.width > videoSize.height) -> {
                            centerVerticalPadding.value = with(density) {
                                (videoSize.width - videoSize.height)
                                    .toDp()
                            } / 2
                        }

                        (videoSize.width < videoSize.height) -> {
                            centerVerticalPadding.value = with(density) {
                                (videoSize.height - videoSize.width)
                                    .toDp()
                            } / 2
                        }

                        else -> {
                            centerVerticalPadding.value = 0.dp
                        }
                    }
                }
            }
        })
    }
    return rememberUpdatedState(newValue = centerVerticalPadding.value)
}

/**
 * Plays one PlayableMedia in a PlayerView with its built-in controller turned off and Compose
 * controls drawn over it. autoplay is true only for the page in view; currentPage is passed so the
 * pause effect runs again each time the pager moves.
 */
@Composable
internal fun RenderVideoPlayer(media: PlayableMedia, autoplay: Boolean, currentPage: Int) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Built once and remembered for this page. The playableUrl is wrapped in a progressive media
    // source, and play-when-ready follows autoplay at creation time. The false argument to
    // setAudioAttributes turns off the player's own audio-focus handling. prepare() starts loading
    // at once, even when autoplay is false.
    val exoPlayer =
        remember {
            ExoPlayer.Builder(context).build().apply {
                val dataSourceFactory = DefaultDataSource.Factory(context)
                val source = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(
                        MediaItem.fromUri(Uri.parse(media.playableUrl))
                    )
                playWhenReady = autoplay
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .setUsage(C.USAGE_MEDIA)
                        .build(), false
                )
                setMediaSource(source)
                prepare()
            }
        }

    // Pauses on ON_PAUSE, so playback stops when the host is paused; it is removed from the
    // lifecycle in the dispose block below.
    val lifecycleObserver = remember {
        LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                exoPlayer.pause()
            }
        }
    }
    lifecycle.addObserver(lifecycleObserver)

    val isLoading = remember { mutableStateOf(false) }
    val isPlaying = remember { mutableStateOf(false) }
    // Starts false, so the play overlay shows first. It turns true the first time playback starts
    // and is never reset here, so from then on the control row replaces the overlay.
    val shouldShowControls = remember { mutableStateOf(false) }
    val audioState = observeExoPlayerVolume(exoPlayer)
    val centerVerticalPadding = observeExoPlayerCenterPadding(player = exoPlayer)
    // Remembered so AndroidView keeps using the same view; the buffering indicator is set to show
    // whenever the player buffers.
    val playerView = remember {
        PlayerView(context).also {
            it.player = exoPlayer
            it.useController = false
            it.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
        }
    }

    // Copies loading and playing into Compose state; keepScreenOn follows isPlaying, so the screen
    // is held on only while the video plays.
    exoPlayer.addListener(object : Player.Listener {
        override fun onIsLoadingChanged(isLoading1: Boolean) {
            isLoading.value = isLoading1
        }

        override fun onIsPlayingChanged(isPlaying1: Boolean) {
            isPlaying.value = isPlaying1
            if (isPlaying1) {
                shouldShowControls.value = true
            }
            playerView.keepScreenOn = isPlaying1
        }
    })

    val playbackProgress = remember { mutableStateOf(0F) }

    // Copies the player's progress into playbackProgress and skips repeated values. Collection
    // runs in the effect's scope, so it stops when the effect leaves composition or media changes.
    LaunchedEffect(media) {
        exoPlayer
            .progressFlow()
            .distinctUntilChanged()
            .onEach { playbackProgress.value = it }.launchIn(this)
    }

    // Runs again on each page change and pauses this player if its page is no longer the one in
    // view. It never calls play, so a page that was paused stays paused until play is pressed.
    LaunchedEffect(currentPage) {
        if (!autoplay) {
            exoPlayer.pause()
        }
    }

    Box(contentAlignment = Alignment.Center) {
        Box(contentAlignment = Alignment.Center) {
            AndroidView(factory = { playerView }, modifier = Modifier.fillMaxSize())

            // Keyed on Unit, so it is set up once. On leaving composition it releases the player
            // and removes the lifecycle observer, which is why both are remembered rather than
            // rebuilt.
            DisposableEffect(key1 = Unit) {
                onDispose {
                    exoPlayer.release()
                    lifecycle.removeObserver(lifecycleObserver)
                }
            }

            // Dimmed overlay with a play icon, shown until controls appear; tapping the icon
            // pauses or plays depending on isPlaying.
            AnimatedVisibility(
                visible = !shouldShowControls.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0f, 0f, 0f, 0.2f)),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_video_play_fullscreen),
                        contentDescription = null,
                        modifier = Modifier
                            .clickable {
                                if (isPlaying.value) exoPlayer.pause() else exoPlayer.play()
                            }
                            .shadow(4.dp, CircleShape)
                    )
                }
            }
        }
        // The padding from the video's size pushes the control row down from the top of the outer
        // Box.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = centerVerticalPadding.value),
            contentAlignment = Alignment.TopStart
        ) {
            AnimatedVisibility(
                visible = shouldShowControls.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {

                // Seek callbacks drive the player: starting a seek pauses, a fraction of 0.25 on a
                // 60,000 ms duration seeks to 15,000 ms, and ending a seek resumes playback. The
                // audio toggle switches between 0f and 1f, so any volume above zero counts as on
                // and becomes muted.
                Controls(
                    playbackProgress,
                    isPlaying,
                    audioState,
                    { if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play() },
                    { exoPlayer.pause() },
                    { exoPlayer.seekTo((exoPlayer.duration * it).toLong()) },
                    { exoPlayer.play() },
                    { exoPlayer.volume = if (exoPlayer.volume > 0f) 0f else 1f }
                )

            }
        }
    }
}

/**
 * Lays out, left to right, a play/pause button, a seek bar that takes the remaining width through
 * weight(1f), and a mute toggle, with normal spacing between them and at both ends. Each button
 * sits in a box twice the double spacing wide that is clickable with the same callback as the
 * icon. The icons are chosen from the current isPlaying and audioState values.
 */
@Composable
private fun Controls(
    playbackProgress: MutableState<Float>,
    isPlaying: MutableState<Boolean>,
    audioState: State<Boolean>,
    togglePlayback: () -> Unit,
    onSeekStartedAction: () -> Unit,
    onSeekAction: (Float) -> Unit,
    onSeekEndedAction: () -> Unit,
    onToggleVideoAudio: () -> Unit,

    ) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        HorizontalSpacer(width = Spacing.normal)
        Box(
            modifier = Modifier
                .size(Spacing.double + Spacing.double)
                .clickable { togglePlayback() },
            contentAlignment = Alignment.Center,
        ) {
            LuxTheme(darkTheme = true) {
                Button.IconButtonTransparent(
                    iconRes = if (isPlaying.value) R.drawable.ic_video_control_pause else R.drawable.ic_video_control_play,
                    onClick = togglePlayback
                )
            }
        }
        HorizontalSpacer(width = Spacing.normal)
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            VideoPlayerSeeker(
                playbackProgress = playbackProgress,
                playbackState = isPlaying,
                startedSeek = onSeekStartedAction,
                seek = onSeekAction,
                endSeek = onSeekEndedAction
            )
        }
        HorizontalSpacer(width = Spacing.normal)
        Box(
            modifier = Modifier
                .size(Spacing.double + Spacing.double)
                .clickable { onToggleVideoAudio() },
            contentAlignment = Alignment.Center,
        ) {
            LuxTheme(darkTheme = true) {
                Button.IconButtonTransparent(
                    iconRes = if (audioState.value) R.drawable.ic_video_control_sound_on else R.drawable.ic_video_control_sound_off,
                    onClick = onToggleVideoAudio
                )
            }
        }
        HorizontalSpacer(width = Spacing.normal)
    }
}
