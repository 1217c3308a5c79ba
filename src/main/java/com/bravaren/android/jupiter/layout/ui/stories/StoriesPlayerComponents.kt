/*
 * Plays a vertically swiped feed of HLS video stories in Compose, with an ending page, an error
 * page per story and a dismissable onboarding slide. StoriesPlayerScreen collects the view model's
 * state flows and hands each pager page to storiesPlayerPage, which chooses StoriesPlayer,
 * ErrorState or EndingHint by the item's type. StoriesPlayer owns one ExoPlayer per page and keeps
 * its own loading, playing, seeking and progress states, which it passes to Overlay. pagerEffect
 * and the page callbacks share one MutableIntState holding the last seen page index. That index
 * decides the swipe direction sent to the view model, and which page inclusions, onboarding and
 * error navigation refer to.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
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
import com.bravaren.android.jupiter.base.R as BaseR
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.mappers.rememberSmallOfferRatingLabelUiModel
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.domain.utils.formatMinutesSeconds
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.CloseCross
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.UIButtonColorScheme
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipTextBold
import com.bravaren.core.ui.components.SwipeableContent
import com.bravaren.core.ui.components.VideoPlayerSeeker
import com.bravaren.core.ui.components.createAnimatedPainter
import com.bravaren.core.ui.components.progressFlow
import com.bravaren.core.ui.components.progressInSecondsFlow
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.UIPreview
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

// Timing and padding constants for the stories player, a few shared colours,
// and a preview story built from sample data for layout previews.
private const val SEEK_ANIMATION_DELAY = 50L
/**
 * Bottom padding of the timer box shown while seeking, so the time text sits above the seek bar
 * area.
 */
private val SEEK_TIMER_PADDING = 48.dp
/**
 * Internal, so code outside this file can reuse it; here it dims the ending hint and the
 * onboarding slide.
 */
internal val _blackWithAlphaBackground = Color(0xCC000000)
/**
 * Background colour of the swipe hint panel.
 */
private val _pureBlack = Color.Black
/**
 * Sample story for the previews below. Arguments are positional, so their order must match the
 * StoryUiModel constructor. The two flows give fixed play and saved values, and every callback is
 * a no-op.
 */
private val previewStory = PlayerItemUiModel.StoryUiModel(
    MutableStateFlow(false),
    MutableStateFlow(true),
    "",
    "Location",
    "Title",
    "Description",
    "From $100",
    "Discount 50%",
    null,
    OfferTagRowUiModel(listOf(UIPreview.OfferTag.new, UIPreview.OfferTag.limitedTimeSpecial)),
    null,
    {},
    {},
    {},
    {},
    {},
    {},
    {}
)

/**
 * The pager API used here needs the ExperimentalFoundationApi opt-in.
 */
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
        // Page callbacks launch their pager scrolls in this scope, so the scrolls are tied to this
        // screen's composition.
        val coroutineScope = rememberCoroutineScope()
        // Each collected value recomposes the screen when its flow emits; uiStories also restarts
        // the pager effect below.
        val uiStories by viewModel.uiStories.collectAsState()
        val uiSoundOn by viewModel.uiSoundOn.collectAsState()
        val uiShowOnboardingSlide by viewModel.uiShowOnboardingSlide.collectAsState()
        val uiIsSwipeHintAllowed by viewModel.uiIsSwipeHintAllowed.collectAsState()
        // Read once per recomposition and not observed, unlike the flows above.
        val isTablet = viewModel.uiIsTablet
        // Written by pagerEffect: false only while the current page is the ending hint.
        val showTopBar = remember { mutableStateOf(true) }

        // The page count is a lambda that reads uiStories, so the count follows the latest list:
        // if the list grows from 3 to 5 items, the pager shows 5 pages on its next pass.
        val pagerState = rememberPagerState(
            initialPage = viewModel.startingPageIndex,
            pageCount = { uiStories.storiesPageCount }
        )

        // current page, shared with the pager pages and the onboarding slide
        val currentPage = remember { mutableIntStateOf(pagerState.currentPage) }
        // Restarted when the story list changes, so it never indexes a list it captured earlier
        // and the current page is reported again once the stories arrive.
        LaunchedEffect(pagerState, uiStories) {
            pagerEffect(pagerState, viewModel, showTopBar, currentPage, uiStories)
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopEnd
        ) {
            // Each page composes only its own item; pages that leave composition dispose their
            // StoriesPlayer, which releases that page's player.
            VerticalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                storiesPlayerPage(
                    page,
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
            // Declared after the pager in the same Box, so the top bar and close cross are drawn
            // over the video.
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
                    // Vertical padding keeps the close cross clear of the top edge; TopEnd
                    // alignment puts it in the right corner in left-to-right layouts.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = Spacing.double),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        // The exit button model comes from the view model, so tapping the cross is
                        // handled there rather than here.
                        val exitButton = viewModel.uiExitButton
                        CloseCross(Lux.colors.primaryOnDarkSurface) {
                            exitButton.onClick()
                        }
                    }
                }
            }
        }
        // Declared last in the Surface, so when uiShowOnboardingSlide is true the slide sits over
        // the pager and the top bar, fading in and out.
        AnimatedVisibility(
            visible = uiShowOnboardingSlide,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Gets the shared page index, so dismissing reports the page that was showing.
            storiesOnboardingSlide(
                viewModel,
                currentPage
            )
        }
    }
}

/**
 * HlsMediaSource and some player settings are marked unstable in Media3, so this opt-in is needed.
 */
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
    // The context builds the ExoPlayer, the data source, the track selector parameters and the
    // PlayerView.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val play by story.play.collectAsState()
    // remember has no key, so the player and its media source are built once for the life of this
    // composable, from the first story.videoUrl and isTabletDevice values.
    val player = remember {
        val player = ExoPlayer.Builder(context).build()
        val dataSourceFactory = DefaultDataSource.Factory(context)
        val mediaItem = MediaItem.fromUri(Uri.parse(story.videoUrl))
        // Chunkless preparation lets the HLS source prepare from the playlist without first
        // loading media chunks.
        val mediaSource =
            HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true)
                .createMediaSource(mediaItem)
        // Forcing the highest supported bitrate makes track selection pick the top variant the
        // device can play, instead of adapting to bandwidth.
        player.trackSelectionParameters = DefaultTrackSelector.Parameters.Builder(context)
            .setForceHighestSupportedBitrate(true).build()
        // Prepared but not started; the play flow effect below decides when playback begins.
        player.playWhenReady = false
        player.videoScalingMode = mediaScalingMode(isTabletDevice)
        // REPEAT_MODE_ONE loops the single item, so a story restarts itself until the user swipes
        // away.
        player.repeatMode = Player.REPEAT_MODE_ONE
        // The false argument means the player does not manage audio focus itself.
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

    // Three flags driven by the player listener below: loading, playing, and whether the first
    // frame is still missing.
    val isLoadingState = remember { mutableStateOf(false) }
    val isPlayingState = remember { mutableStateOf(false) }
    val isInitialLoadingState = remember { mutableStateOf(true) }

    // True while the user drags the seek bar; Overlay reads it as isSeekInProgress.
    val isHoldingState = remember { mutableStateOf(false) }

    val progressPercent = remember { mutableFloatStateOf(0f) }
    val progressMillis = remember { mutableLongStateOf(0L) }
    // Starts at Int.MAX_VALUE so the 2..4 test in Overlay fails until a real value arrives,
    // keeping the swipe hint hidden at first.
    val secondsLeft = remember { mutableIntStateOf(Int.MAX_VALUE) }

    // Follows the story's play flow: true starts playback and false pauses it, and the effect
    // restarts on every change.
    LaunchedEffect(play) {
        if (play) {
            player.play()
        } else {
            player.pause()
        }
    }

    // Sound off sets the volume to 0 rather than pausing, so the video keeps running silently.
    LaunchedEffect(soundOn) {
        player.volume = if (soundOn) 1f else 0f
    }

    // Pauses on ON_PAUSE and, on ON_RESUME, restarts playback only if the story's play flag was
    // true when this observer was created.
    val eventObserver =
        LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    player.pause()
                }

                Lifecycle.Event.ON_RESUME -> {
                    if (play) {
                        player.play()
                    }
                }

                else -> {}
            }
        }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on play, so the observer is removed and added again with the current play value each
    // time play changes; without that key, ON_RESUME would use a stale flag.
    DisposableEffect(lifecycle, play) {
        lifecycle.addObserver(eventObserver)
        onDispose {
            lifecycle.removeObserver(eventObserver)
        }
    }

    // Also built once; it hides the controller and buffering spinner because this file draws its
    // own overlay and loading indicator.
    val playerView = remember {
        val playerView = PlayerView(context)
        playerView.player = player
        playerView.useController = false
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        playerView.resizeMode = aspectRatio(isTabletDevice)
        playerView
    }

    // Keyed on videoUrl: both flows are launched in this effect's scope and are cancelled when the
    // key changes or the composable leaves.
    LaunchedEffect(story.videoUrl) {
        player.progressFlow()
            .distinctUntilChanged()
            .onEach { percent ->
                progressPercent.floatValue = percent
            }
            .launchIn(this)

        // The value is stored only when it differs and the player is ready, not loading, and set
        // to play, so buffering or a pause does not move the swipe hint window.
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

        // The listener copies player events into Compose state: loading and playing flags, keep
        // screen on while playing, the first rendered frame, and errors.
        player.addListener(
            object : Player.Listener {
                override fun onIsLoadingChanged(isLoading: Boolean) {
                    isLoadingState.value = isLoading
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    isPlayingState.value = isPlaying
                    // Keeps the display awake only while video is actually playing.
                    playerView.keepScreenOn = isPlaying
                }

                override fun onRenderedFirstFrame() {
                    isInitialLoadingState.value = false
                }

                // Any playback error is passed to onError; storiesPlayerPage uses it to swap this
                // player for ErrorState.
                override fun onPlayerError(error: PlaybackException) {
                    onError()
                }
            }
        )
    }

    // Tapping the video and the play button both use this toggle, based on player.isPlaying rather
    // than the story's play flag.
    fun togglePlayback() {
        if (player.isPlaying) player.pause() else player.play()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Palette.black100)
        ) {
            // Wraps the remembered PlayerView; the factory hands back that same view instead of
            // building a new one.
            AndroidView(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        togglePlayback()
                    },
                factory = { playerView }
            )
            // Visible only while seeking: a shaded box with the seek position and the total
            // duration, bottom-centred.
            AnimatedVisibility(
                visible = isHoldingState.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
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
                    // progressMillis changes only in the seek callback, so the left time is the
                    // last seek target, while the right side is read from the player on each
                    // recomposition.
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

        // Releases the player when this composable leaves composition, for example when its page
        // is scrolled out of the pager.
        DisposableEffect(Unit) {
            onDispose {
                player.release()
            }
        }

        // Null when the story has no inclusions or no items; StoryContent then hides the view
        // inclusions link.
        val showSheetCallback =
            story.inclusions?.items?.let {
                {
                    onShowInclusions()
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            onClose = {
                                onHideInclusions()
                            },
                            content = StoryBottomSheetContent(story, bottomSheetProvider)
                        )
                    )
                }
            }

        // The three lambdas after swipeHintWasShown are the seek start, seek and seek end
        // callbacks given to VideoPlayerSeeker.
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
                // Seek start shows the timer and pauses the player.
                coroutineScope.launch {
                    isHoldingState.value = true
                    player.pause()
                }
            },
            { percent: Float ->
                val newValue = player.duration * percent
                player.seekTo(newValue.toLong())
                progressMillis.longValue = player.contentPosition
            },
            {
                // Seek end resumes playback and hides the timer.
                coroutineScope.launch {
                    player.play()
                    isHoldingState.value = false
                }
            },
            ::togglePlayback,
            showSheetCallback
        )

        // Drawn last, so a black box with a spinner covers the video and the overlay until
        // onRenderedFirstFrame clears the flag.
        if (isInitialLoadingState.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Palette.black100),
                contentAlignment = Alignment.Center
            ) {
                // Dark theme so the spinner is shown in its dark colours over the black box.
                LuxTheme(true) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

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
    viewInclusions: (() -> Unit)?
) {
    // Collected only while the lifecycle is started; it picks the filled or outline heart icon.
    val saved by model.saved.collectWhenStarted()

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {

        // bottom content
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // The save, share, sound and story content block fades out while seeking and back in
            // when seeking ends.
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
                        // Buttons are stacked in one column in the top-right area of the content
                        // block.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            StoryButton(
                                icon = if (saved) R.drawable.ic_solid_heart else R.drawable.ic_heart,
                                text = R.string.save,
                                modifier = Mod.stick,
                                onClick = model.onSave
                            )
                            StoryButton(
                                icon = R.drawable.ic_share,
                                text = R.string.stories_share_story,
                                modifier = Mod.stick,
                                onClick = model.onShare
                            )
                            // The icon follows soundOn, while the tap goes to the model's
                            // soundControl, which changes the sound setting elsewhere.
                            StoryButton(
                                icon = when (soundOn) {
                                    true -> R.drawable.ic_stories_sound_on
                                    false -> R.drawable.ic_stories_sound_off
                                },
                                text = R.string.stories_mute,
                                modifier = Mod.stick,
                                onClick = model.soundControl
                            )
                        }
                    }
                    // Tablets put the story content and the view offer button side by side, in a
                    // 0.6 to 0.4 width split; phones stack them.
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
                                StoryContentButtons(story = model)
                            }
                        }
                    } else {
                        StoryContent(model, viewInclusions)
                        VerticalSpacer(Spacing.normal)
                        StoryContentButtons(story = model)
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
                    // The seeker receives the progress and playing states, plus the three seek
                    // callbacks that pause, move and resume the player.
                    VideoPlayerSeeker(
                        playbackProgress = progressPercent,
                        playbackState = isPlayingState,
                        startedSeek = startedSeek,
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
            // Shown only when the player is not playing and no seek is in progress, so it stays
            // hidden during a drag, which pauses the player.
            Button.CircleIconButton(
                BaseR.drawable.ic_video_control_play,
                onClick = togglePlayback
            )
        }
    }
}

// Story button: an icon button above a text label, both of which trigger onClick.
@Composable
private fun StoryButton(
    @DrawableRes icon: Int,
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The modifier is applied to the column, so both the icon and the label sit in the area the
    // caller shapes.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // Dark theme lets the transparent icon button use the colours meant for the dark video
        // background.
        LuxTheme(darkTheme = true) {
            Button.IconButtonTransparent(
                iconRes = icon,
                modifier = Modifier.size(Spacing.triple),
                onClick = onClick
            )
        }
        // The label takes the same onClick, so tapping the text works like tapping the icon.
        Text(
            text = stringResource(id = text),
            modifier = Modifier.clickable(onClick = onClick),
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.subscriptMedium
        )
    }
}

// Lays out a single story: its location, title, rating, tags, description,
// inclusions link, pricing and discount.
@Suppress("UnusedPrivateMember")
@Composable
private fun StoryContent(
    model: PlayerItemUiModel.StoryUiModel,
    viewInclusions: (() -> Unit)?,
) {
    // A plain Modifier shared by the outer column and the description column; it adds no layout
    // effect.
    val contentModifier = Modifier
    // Description text is cut to this many lines, with an ellipsis.
    val maxLines = 2
    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = model.location,
            color = Lux.colors.secondaryOnDarkSurface,
            style = LuxStyle.subscriptMedium.copy(platformStyle = PlatformTextStyle(includeFontPadding = false)),
        )
        Text(
            text = model.title,
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.body2Medium,
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The rating label appears only when ratingSummary is non-null; its spacer is inside
            // the same block, so no gap is left when it is absent.
            model.ratingSummary?.let { rememberSmallOfferRatingLabelUiModel(it) }?.let {
                LuxTheme(true) {
                    OfferRatingLabel(it)
                    HorizontalSpacer(Spacing.double)
                }
            }
            model.tagsRowUiModel?.let {
                TagsRow(
                    model = it,
                    overrideTextColor = Lux.colors.primaryOnDarkSurface,
                )
            }
        }
        Column(
            modifier = contentModifier,
            verticalArrangement = Arrangement.spacedBy(Spacing.half),
            horizontalAlignment = Alignment.Start,
        ) {
            model.description?.let {
                Text(
                    text = it,
                    color = Lux.colors.primaryOnDarkSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = LuxStyle.subscript,
                )
            }
            // The link appears only when a callback exists, which StoriesPlayer provides only for
            // stories with inclusions.
            viewInclusions?.let { viewInclusions ->
                ClickableText(
                    text = stringResource(R.string.review_view_inclusions).asAnnotated(),
                    style = LuxStyle.body2Link.copy(
                        color = Lux.colors.primaryOnDarkSurface,
                    ),
                    onClick = { viewInclusions() },
                )
            }
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = model.pricing,
                    color = Lux.colors.secondaryOnDarkSurface,
                    style = LuxStyle.body2Medium,
                )
                // The discount chip and its spacer are left out together when there is no
                // discount.
                model.discount?.let {
                    HorizontalSpacer(Spacing.double)
                    ChipTextBold(
                        text = it,
                        backgroundColor = Lux.colors.backgrounds.highlight,
                    )
                }
            }
        }
    }
}

/**
 * Full-width primary button that opens the offer through the story's viewOffer callback, in dark
 * theme colours.
 */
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

/**
 * Full-screen onboarding overlay: swipe up or down on the content, or tap the cross, to dismiss
 * it.
 */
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
            swipedUp = dismiss,
            swipedDown = dismiss,
        )
        // Declared after SwipeableContent, so the cross draws on top at the Box's top-end corner;
        // a swipe either way and the cross all call dismiss.
        CloseCross(
            tint = Lux.colors.primaryOnDarkSurface,
            onClick = dismiss,
        )
    }
}

/**
 * Slide-in hint panel near the bottom of the story, shown only when the view model allows it and
 * the caller's show condition holds.
 */
@Composable
private fun SwipeHint(
    isSwipeHintEnabled: Boolean,
    show: Boolean,
    wasShown: () -> Unit
) {
    // The offset lambdas return the full height, so the panel enters from one full height below
    // and leaves the same way, moving at a linear speed.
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
        // The content leaves composition after the exit animation, so this runs each time the hint
        // appears, reporting it as shown once per appearance.
        LaunchedEffect(key1 = Unit) {
            swipeHintWasShown(wasShown)
        }

        // Top padding is outside the black background, so a strip above the panel stays
        // see-through.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Spacing.double)
                .background(color = _pureBlack),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            VerticalSpacer(height = Spacing.double)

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


/**
 * Ending hint screen: a blurred background image under a dimmed panel
 * with options to start over from the first story or to exit.
 */
@Composable
private fun EndingHint(
    backgroundUrl: String,
    animateToFirst: () -> Unit,
    exit: () -> Unit
) {
    // The blurred image fills the box, with a dimmed and vertically scrollable layer over it
    // holding the text and buttons.
    Box(Modifier.fillMaxWidth()) {
        // The painter loads from the URL with centre-crop scaling, so the image covers the full
        // page.
        val imagePainter = createAnimatedPainter(backgroundUrl, ContentScale.Crop)
        Image(
            imagePainter,
            null,
            Modifier
                .fillMaxSize()
                .blur(Spacing.double)
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(_blackWithAlphaBackground)
                .scrollable(rememberScrollState(), orientation = Orientation.Vertical),
            contentAlignment = Alignment.Center,
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    stringResource(R.string.stories_ending_text),
                    color = Lux.colors.primaryOnDarkSurface,
                    textAlign = TextAlign.Center,
                    style = LuxStyle.bodyMedium.copy(
                        lineHeight = LuxStyle.bodyMedium.lineHeight
                    )
                )

                VerticalSpacer(Spacing.triple)

                // Inverted colours and 70 percent width; the tap goes back to the first story.
                Button.Primary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.stories_ending_start_from_beginning),
                    modifier = Modifier.fillMaxWidth(fraction = .7f),
                    colorScheme = UIButtonColorScheme.Inverted,
                ) {
                    animateToFirst()
                }

                VerticalSpacer(Spacing.double)

                // Leaves the stories through the caller's exit callback.
                Button.Secondary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.stories_ending_return),
                    modifier = Modifier.fillMaxWidth(fraction = .7f),
                    contentColor = Lux.colors.primaryOnDarkSurface,
                ) {
                    exit()
                }
            }
        }
    }
}

/**
 * Shown in place of a story's player after a playback error, with buttons to try again or move on.
 */
@Composable
fun ErrorState(retry: () -> Unit, goToTheNext: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Palette.black100),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(id = R.string.stories_error_state_text),
            modifier = Mod.bucket,
            color = Lux.colors.primaryOnDarkSurface,
            textAlign = TextAlign.Center,
            style = LuxStyle.body,
        )
        VerticalSpacer(height = Spacing.double)
        // Retry is the caller's callback; storiesPlayerPage clears its error flag there, which
        // builds a fresh StoriesPlayer.
        Button.Primary(
            size = Button.Size.Large,
            text = stringResource(id = R.string.stories_error_state_retry),
            modifier = Modifier.fillMaxWidth(0.7f),
            colorScheme = UIButtonColorScheme.Inverted,
            onClick = retry,
        )
        VerticalSpacer(height = Spacing.double)
        // Same 70 percent width as the retry button, so the two line up.
        Button.Secondary(
            size = Button.Size.Large,
            text = stringResource(id = R.string.stories_error_state_go_next),
            contentColor = Lux.colors.primaryOnDarkSurface,
            onClick = goToTheNext,
            modifier = Modifier.fillMaxWidth(0.7f),
        )
    }
}

/**
 * Draws Overlay on a red background with the sample story, tablet layout and sound on; not playing
 * and not seeking, so the play button shows, and secondsLeft 0 keeps the swipe hint hidden.
 */
@Composable
private fun PreviewStoriesPlayerTablet() {
    Column(
        modifier = Modifier
            .background(Color.Red),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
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

/**
 * Shows the onboarding slide with a dismiss callback that does nothing.
 */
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
 * Follows the pager's current page: tells the view model about each page change (forward, back,
 * or none) and hides the close button on the ending hint page.
 */
private suspend fun pagerEffect(
    pagerState: PagerState,
    viewModel: StoriesPlayerViewModel,
    showCloseButton: MutableState<Boolean>,
    pagerCurrentPageIndex: MutableIntState,
    uiStories: List<PlayerItemUiModel>,
) {
    // snapshotFlow emits the current page once on collection and again after each change; on the
    // first emission the page equals the stored index, so the view model gets a null direction.
    snapshotFlow { pagerState.currentPage }.collect { value ->
        // true when moving forward, false when moving back, null when the page is unchanged
        val toggle = when {
            // Example: stored index 3 and pager now on 4 gives true; on 2 it gives false; on 3 it
            // gives null.
            value > pagerCurrentPageIndex.intValue -> true
            value < pagerCurrentPageIndex.intValue -> false
            else -> null
        }
        // The index is updated before the view model is told, so callbacks reading it during that
        // call already see the new page.
        pagerCurrentPageIndex.intValue = value
        // Called on every emission, including the first one after a restart, so the view model
        // learns the current page again when the story list changes.
        viewModel.onNewCurrentPageIndex(currentPagerIndex = value, isSwipedForward = toggle)

        // A page not in uiStories yet counts as a story. The close button is hidden only on the
        // ending hint page.
        showCloseButton.value = uiStories.getOrNull(value) !is PlayerItemUiModel.EndingHintUiModel
    }
}

/**
 * Page content for the pager: renders the item at that index in the current story list.
 */
@Composable
private fun storiesPlayerPage(
    page: Int,
    isTablet: Boolean,
    viewModel: StoriesPlayerViewModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    uiStories: List<PlayerItemUiModel>,
    coScope: CoroutineScope,
    pagerState: PagerState,
    pagerCurrentPageIndex: MutableIntState,
    uiSoundOn: Boolean,
    isSwipeHintAllowed: Boolean,
) {
    // Assumes page is below the size of uiStories; an index outside it throws
    // IndexOutOfBoundsException.
    when (val uiItem = uiStories[page]) {
        is PlayerItemUiModel.StoryUiModel -> {
            // Remembered per page, so an error on one story does not affect the others; it resets
            // when the page leaves composition.
            var errorState by remember { mutableStateOf(false) }
            if (errorState) {
                // Replaces the player; the old StoriesPlayer leaves composition and its
                // DisposableEffect releases that player.
                ErrorState(
                    retry = { errorState = false },
                    goToTheNext = {
                        coScope.launch {
                            // The target is one past the last recorded index, not
                            // pagerState.currentPage.
                            pagerState.animateScrollToPage(page = pagerCurrentPageIndex.intValue + 1)
                        }
                    },
                )
            } else {
                // Each callback reads the shared index when it runs, so inclusions and hide events
                // report the page showing at that time, not the page captured here.
                StoriesPlayer(
                    story = uiItem,
                    isTabletDevice = isTablet,
                    soundOn = uiSoundOn,
                    isSwipeHintAllowed = isSwipeHintAllowed,
                    swipeHintWasShown = viewModel::onSwipeHintWasShown,
                    onError = { errorState = true },
                    onShowInclusions = { viewModel.onShowInclusions(pagerCurrentPageIndex.intValue) },
                    // Resumes the playback of the current story once the inclusions are hidden.
                    onHideInclusions = { viewModel.onNewCurrentPageIndex(pagerCurrentPageIndex.intValue, null) },
                    // The screen's provider only opens sheets; a null request (close) is dropped.
                    bottomSheetProvider = { holder -> holder?.let(bottomSheetProvider) },
                )
            }
        }

        is PlayerItemUiModel.EndingHintUiModel -> {
            // The ending page restarts at the first story or exits, through the item's own
            // callbacks.
            EndingHint(
                backgroundUrl = uiItem.backgroundImageUrl,
                animateToFirst = {
                    coScope.launch {
                        // Set before the scroll, so when pagerEffect sees page 0 it matches the
                        // stored 0 and reports a null direction instead of a backward swipe.
                        pagerCurrentPageIndex.intValue = 0
                        // Jumps without animation; onAnimateToFirst below is called without
                        // waiting for this coroutine.
                        pagerState.scrollToPage(0)
                    }
                    uiItem.onAnimateToFirst()
                },
                exit = { uiItem.onExit() }
            )
        }

        else -> {}
    }
}

/**
 * Wires the slide's dismiss action to the view model with the page that is showing.
 */
@Composable
private fun storiesOnboardingSlide(
    viewModel: StoriesPlayerViewModel,
    pagerCurrentPageIndex: MutableIntState,
) {
    OnboardingSlide(dismiss = {
        viewModel.dismissOnboardingSlide(pagerCurrentPageIndex.intValue)
    })
}

/**
 * The list size is the page count, so the count follows the current list.
 */
private val List<PlayerItemUiModel>.storiesPageCount: Int
    get() = size

/**
 * Enter offset for the swipe hint: the full height, so the slide starts from below.
 */
private val swipeHintInOffset: (Int) -> Int = { it }

/**
 * Exit offset: the full height, so the hint slides back down out of view.
 */
private val swipeHintOutOffset: (Int) -> Int = { it }

// Reports the swipe hint as shown.
private fun swipeHintWasShown(wasShown: () -> Unit) {
    // Called from SwipeHint's LaunchedEffect, so the callback runs once per appearance.
    wasShown()
}

/**
 * Stored as a composable lambda and passed to SwipeableContent as its content: centred swipe
 * image, heading and two hint lines on a dimmed background.
 */
private val onboardingSlideContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize().background(_blackWithAlphaBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Bottom padding on the image plus top padding on the heading set the gap between them.
        Image(
            painter = painterResource(R.drawable.ic_story_swipe_hint_big),
            contentDescription = null,
            modifier = Modifier.padding(bottom = Spacing.half),
        )
        Text(
            text = stringResource(R.string.stories_swipe),
            modifier = Modifier.padding(top = Spacing.double),
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.bigHeading,
        )
        Text(
            text = stringResource(R.string.stories_swipe_up),
            modifier = Modifier.padding(top = Spacing.normal),
            color = Lux.colors.secondaryOnDarkSurface,
            style = LuxStyle.body,
        )
        Text(
            text = stringResource(R.string.stories_swipe_down),
            modifier = Modifier.padding(top = Spacing.normal),
            color = Lux.colors.secondaryOnDarkSurface,
            style = LuxStyle.body,
        )
    }
}
