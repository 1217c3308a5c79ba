/*
 * Drives a full-screen stories player. It turns the navigation parameters into one playable UI
 * model per story, then adds a single end-of-stories hint item at the end. Each story model
 * carries lambdas that call back into this view model to save, share, open the offer, mark the
 * story viewed and log swipes. `init` must run first, because `navParams` is `lateinit` and is
 * read by `markViewed`, `startingPageIndex` and `onShowInclusions`. Playback is controlled
 * entirely by setting each story's `play` flow in `onNewCurrentPageIndex`.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.StoriesCarouselLocalRepository
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.NavigationDestination.StoriesPlayer.StoriesPlayerNavModel
import com.bravaren.core.ui.navigation.NavigationDestination.StoriesPlayer.StoryNavModel
import com.bravaren.core.ui.resources.DeviceConfigurationResources
import com.bravaren.core.ui.utils.ActivityHelper
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * `deviceConfigurationResources` is not kept as a property; it is read once to fill `uiIsTablet`.
 */
class StoriesPlayerViewModel(
    deviceConfigurationResources: DeviceConfigurationResources,
    private val activityHelper: ActivityHelper,
    private val analyticsManager: AnalyticsManager,
    private val localRepository: StoriesCarouselLocalRepository,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val offerTagsRowMapper: OfferTagsRowMapper,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val tripHelper: TripHelper
) : ViewModel() {

    /**
     * Set by `init`. Reading it before `init` runs throws `UninitializedPropertyAccessException`.
     */
    private lateinit var navParams: StoriesPlayerNavModel

    // UI States -----------------------------------------------------------------------
    private val _uiStories: MutableStateFlow<List<PlayerItemUiModel>> = MutableStateFlow(emptyList())
    val uiStories: StateFlow<List<PlayerItemUiModel>> = _uiStories.asStateFlow()
    /**
     * Seeded from the repository at construction, then emitted again from the repository inside
     * `init`.
     */
    private val _uiSoundOn: MutableStateFlow<Boolean> = MutableStateFlow(localRepository.isStoriesPlayerSoundOn())
    val uiSoundOn = _uiSoundOn.asStateFlow()
    /**
     * True while the repository reports the onboarding slide as not yet shown. While it is true,
     * `onNewCurrentPageIndex` keeps every story paused.
     */
    private val _uiShowOnboardingSlide: MutableStateFlow<Boolean> = MutableStateFlow(
        !localRepository.isStoriesPlayerOnboardingShown()
    )
    val uiShowOnboardingSlide = _uiShowOnboardingSlide.asStateFlow()
    private val _uiIsSwipeHintAllowed: MutableStateFlow<Boolean> = MutableStateFlow(localRepository.isSwipeHintAllowed())
    val uiIsSwipeHintAllowed = _uiIsSwipeHintAllowed.asStateFlow()
    /**
     * Computed once at construction and never updated afterwards.
     */
    val uiIsTablet = deviceConfigurationResources.isTablet()
    val uiExitButton = UIButton<Unit>(
        text = "Close",
        onClick = { onBackClicked() }
    )

    // Analytics properties ------------------------------------------------------------
    private var hadNewStoriesOnEnter: Boolean = false
    /**
     * Makes sure `STORY_FINISHED_ALL_NEW` is sent at most once per view model instance, even when
     * later views also leave no new stories.
     */
    private var hasSentNoNewStoriesEvent: Boolean = false

    // Swipe hint properties -----------------------------------------------------------
    private val _swipeHintDelay: Long = 4000

    /**
     * Reads the current region code on every access and expects metadata to be loaded already;
     * `saveOffer` uses it.
     */
    private val region: String
        get() = metadataRepository.metadata.value!!.currentRegion.code

    /**
     * Stores the parameters, then builds and emits the pager items inside `launch`.
     * `navParams.stories` must not be empty, because the hint item calls `last()`.
     */
    fun init(navParams: StoriesPlayerNavModel) {
        this.navParams = navParams

        launch {
            // Sets the Stories trigger with a null offer id on entry; `viewOffer` later fills in
            // the id.
            this@StoriesPlayerViewModel.offerTriggerHolder.set(OfferTrigger.Stories, null)

            val startingStoriesIds = navParams.stories.map { it.id }.toSet()
            // Snapshot taken once on entry: true if any starting story id is still listed as new.
            // `markViewed` relies on it.
            hadNewStoriesOnEnter = localRepository.listNewIds(startingStoriesIds).isNotEmpty()
            _uiSoundOn.emit(localRepository.isStoriesPlayerSoundOn())

            // `inclusions` is built only when both `inclusionsTitle` and `inclusions` are
            // non-null, and `descriptions` is then asserted non-null. `saved` is read once here.
            val storyUiModels: List<PlayerItemUiModel.StoryUiModel> = navParams.stories.map { story ->
                PlayerItemUiModel.StoryUiModel(
                    play = MutableStateFlow(false),
                    saved = tripHelper.isSaved(story.offerId),
                    videoUrl = story.videoUrl,
                    location = story.caption,
                    title = story.title,
                    description = story.description,
                    pricing = story.pricing,
                    discount = story.discount,
                    ratingSummary = story.ratingSummary,
                    tagsRowUiModel = story.tags?.let { offerTagsRowMapper.mapToUiModel(it, 0.3f, 1) },
                    inclusions = if (story.inclusionsTitle == null || story.inclusions == null) null else OrderInclusions(
                        title = story.inclusionsTitle!!,
                        luxPlusTagTitle = null,
                        items = story.inclusions?.descriptions!!,
                        detailedItems = story.inclusions?.items
                    ),
                    soundControl = { switchSound() },
                    onSave = { saveOffer(story) },
                    onShare = {
                        shareLink(
                            link = story.shareLink,
                            offerId = story.offerId,
                            offerName = story.offerName,
                            offerType = story.offerType
                        )
                    },
                    viewOffer = { viewOffer(story.offerId, story.id) },
                    markViewed = { markViewed(story) },
                    onSwipedNext = { onSwipe(story, "next") },
                    onSwipedPrev = { onSwipe(story, "prev") }
                )
            }
            // Uses the last story's image as the hint item's background. Its two buttons only log
            // an end-of-stories action, and `onExit` also navigates back.
            val hintUiModel = PlayerItemUiModel.EndingHintUiModel(
                backgroundImageUrl = navParams.stories.last().imageUrl,
                onAnimateToFirst = {
                    val props = mapOf(
                        AnalyticsParam.STORY_END_BTN to "restart_watching"
                    )
                    analyticsManager.send(AnalyticEvent.STORY_END_OF_STORIES_ACTION, props)
                },
                onExit = {
                    onBackClicked()
                    val props = mapOf(
                        AnalyticsParam.STORY_END_BTN to "exit_stories"
                    )
                    analyticsManager.send(AnalyticEvent.STORY_END_OF_STORIES_ACTION, props)
                }
            )
            // The hint always comes last. With 3 stories the list holds 4 items, and the hint sits
            // at index 3.
            _uiStories.emit(storyUiModels + hintUiModel)
        }
    }

    internal fun markViewed(story: StoryNavModel) {
        launch {
            // Checked before `storeAsViewed`, so `STORY_NEW` reports whether the story was new
            // before this view.
            val isNewStory = localRepository.listNewIds(navParams.stories.map { it.id }.toSet()).contains(story.id)
            localRepository.storeAsViewed(story.id)
            val props = mapOf(
                AnalyticsParam.STORY_ID to story.id,
                AnalyticsParam.STORY_TYPE to "offer",
                AnalyticsParam.ITEM_ID to story.offerId,
                AnalyticsParam.STORY_NEW to isNewStory
            )
            analyticsManager.send(event = AnalyticEvent.STORY_VIEW, params = props)

            // Only sessions that started with new stories can send the finished-all-new event,
            // once the repository lists none left.
            if (hadNewStoriesOnEnter) {
                val currentNewStories = localRepository.listNewIds(navParams.stories.map { it.id }.toSet())
                if (currentNewStories.isEmpty() && !hasSentNoNewStoriesEvent) {
                    hasSentNoNewStoriesEvent = true
                    analyticsManager.send(AnalyticEvent.STORY_FINISHED_ALL_NEW)
                }
            }
        }
    }

    /**
     * `swipeDirection` is the literal "next" or "prev" passed by the story callbacks.
     */
    internal fun onSwipe(story: StoryNavModel, swipeDirection: String) {
        launch {
            val props = mapOf(
                AnalyticsParam.STORY_ID to story.id,
                AnalyticsParam.STORY_TYPE to "offer",
                AnalyticsParam.STORY_SWIPE_TYPE to swipeDirection
            )
            analyticsManager.send(AnalyticEvent.STORY_SWIPE, props)
        }
    }

    internal fun viewOffer(offerId: String, storyId: String) {
        // Stores the offer id under the Stories trigger so the offer page can attribute the visit
        // to stories.
        this@StoriesPlayerViewModel.offerTriggerHolder.set(OfferTrigger.Stories, offerId)

        val destination = NavigationDestination.OfferDetailsApiLayoutModal()
        val params = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
            offerId = offerId,
            isModal = true
        )

        // Replaces the destination's nav_model entry with URI-encoded JSON of these params. The
        // story referral reaches the offer page through the trigger set above.
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController
                    .moshi
                    .adapter(
                        NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java
                    )
                    .toJson(params)
            )
        )
        // Navigation happens before the analytics event is sent.
        luxNavController.navigate(destination)

        val props = mapOf(
            AnalyticsParam.STORY_ID to storyId,
            AnalyticsParam.ITEM_ID to offerId,
            AnalyticsParam.STORY_ACTION to "view_offer"
        )
        analyticsManager.send(AnalyticEvent.STORY_MAIN_ACTION, props)
    }

    internal fun saveOffer(story: StoryNavModel) {
        // Toggles the saved state of the offer, using the story caption and the current region.
        tripHelper.toggleSave(region, story.caption, TripUpdateItem.fromParams(story.offerId, story.offerType))
    }

    /**
     * The `try` block covers both the share call and the analytics event. If sharing throws, the
     * exception is only logged and no `SHARE_OFFER` event is sent.
     */
    internal fun shareLink(link: String, offerId: String, offerName: String, offerType: HotelType) {
        try {
            activityHelper.shareLink(link)
            val properties = mapOf(
                AnalyticsParam.ITEM_ID to offerId,
                AnalyticsParam.ITEM_NAME to offerName,
                AnalyticsParam.ITEM_TYPE to offerType.toAnalytics(),
                AnalyticsParam.OFFER_SHARE_LOCATION to "stories",
                AnalyticsParam.PAGE_LOCATION to link,
                AnalyticsParam.VIEW_OFFER_TRIGGER to OfferTrigger.Stories.value
            )
            analyticsManager.send(AnalyticEvent.SHARE_OFFER, properties)
        } catch (exception: Exception) {
            Timber.e(exception)
        }
    }

    internal fun switchSound() {
        launch {
            // Flips the in-memory value first, then persists the new value so later sessions start
            // with it.
            _uiSoundOn.value = !_uiSoundOn.value
            localRepository.setStoriesPlayerSoundOn(_uiSoundOn.value)
        }
    }

    /**
     * Call this when the user swiped (or tapped an item)
     */
    fun onNewCurrentPageIndex(currentPagerIndex: Int, isSwipedForward: Boolean?) {
        // Play only the story on the selected position, unless the onboarding slide is shown
        _uiStories.value.forEachIndexed { index, storyUiModel ->
            if (storyUiModel is PlayerItemUiModel.StoryUiModel) {
                // Example: with index 2 selected and onboarding dismissed, only item 2 gets
                // `true`. An index of -1 matches no item, so every story stops.
                storyUiModel.play.value = (index == currentPagerIndex && !_uiShowOnboardingSlide.value)
            }
        }

        // If it was a swipe, execute the onSwipedX callback
        // These are not called when clicking an item
        if (isSwipedForward != null) {
            // `getOrNull` ignores out-of-range indexes, and the type check skips the hint item, so
            // neither triggers swipe analytics.
            _uiStories.value.getOrNull(currentPagerIndex)?.let { currentStory ->
                if (currentStory is PlayerItemUiModel.StoryUiModel) {
                    if (isSwipedForward) currentStory.onSwipedNext() else currentStory.onSwipedPrev()
                }
            }
        }
    }

    internal fun onBackClicked() {
        luxNavController.navigateBack()
    }

    /**
     * Clears the onboarding flag before calling `onNewCurrentPageIndex`; otherwise that call would
     * keep the current story paused.
     */
    fun dismissOnboardingSlide(currentPagerIndex: Int) {
        launch {
            _uiShowOnboardingSlide.emit(false)
            localRepository.onboardingWasShown()

            //ugly, but needed to start the video playback
            onNewCurrentPageIndex(currentPagerIndex, null)
        }
    }

    /**
     * Persists that the hint was shown right away, then waits 4000 ms before disabling the hint in
     * the UI state.
     */
    fun onSwipeHintWasShown() {
        launch {
            localRepository.swipeHintWasShown()
            delay(_swipeHintDelay)
            _uiIsSwipeHintAllowed.emit(false)
        }
    }

    /**
     * Valid only after `init`, since it reads `navParams`.
     */
    val startingPageIndex: Int get() = navParams.startingPageIndex

    fun onShowInclusions(currentItemIndex: Int) {
        // ugly, but needed to stop the playback
        onNewCurrentPageIndex(-1, null)

        // `currentItemIndex` indexes `navParams.stories` directly, so it must be a story position.
        // The hint's index, which equals `stories.size`, would be out of bounds.
        val story = navParams.stories[currentItemIndex]
        val props = mapOf(
            AnalyticsParam.ITEM_TYPE to story.offerType.toAnalytics(),
            AnalyticsParam.ITEM_ID to story.offerId,
            AnalyticsParam.VIEW_INCLUSIONS_TRIGGER to "stories"
        )
        analyticsManager.send(AnalyticEvent.VIEW_INCLUSIONS_MODAL, props)
    }
}
