/*
 * Turns a stories carousel spec into title, subtitle and item state flows for the UI, marking
 * cards whose ids the local repository reports as new. init stores the spec and rebuilds that
 * state, and sortStoriesByViewedState moves new cards to the front before rebuilding it.
 * onItemClicked maps every card into a player navigation model and hands it to a player view model
 * held in a Koin scope. It then writes that scope's id into the destination bundle, navigates and
 * sends two analytics events. carouselSpec and newStoriesIds are shared by all these paths, so
 * init has to run before a click.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.layout.domain.StoriesCarouselBlockSpec
import com.bravaren.android.jupiter.layout.model.StoriesUiItem
import com.bravaren.android.jupiter.layout.ui.components.stories.StoriesCarouselResources
import com.bravaren.android.jupiter.layout.ui.stories.StoriesPlayerViewModel
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.StoriesCarouselLocalRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.DeviceConfigurationResources
import com.bravaren.core.ui.resources.PriceBlockResources
import com.bravaren.core.ui.utils.formatWithAbbreviation
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier

class StoriesCarouselViewModel(
    private val localRepository: StoriesCarouselLocalRepository,
    private val offerTagsRowMapper: OfferTagsRowMapper,
    private val carouselResources: StoriesCarouselResources,
    private val luxNavController: LuxNavController,
    private val webUriBuilder: WebUriBuilder,
    private val metadataRepository: MetadataRepository,
    private val priceBlockResources: PriceBlockResources,
    private val priceBlockMapper: PriceBlockMapper,
    private val analyticsManager: AnalyticsManager,
    private val userProfileRepository: UserProfileRepository,
    deviceConfigurationResources: DeviceConfigurationResources,
) : ViewModel() {

    /**
     * Stays null until init runs. While it is null, updateUi emits an empty title and an empty
     * item list, and onItemClicked cannot proceed because it asserts the spec is non-null.
     */
    private var carouselSpec: StoriesCarouselBlockSpec? = null

    private val _uiTitle = MutableStateFlow("")
    val uiTitle = _uiTitle.asStateFlow()

    private val _uiSubtitle = MutableStateFlow("")
    val uiSubtitle = _uiSubtitle.asStateFlow()

    private val _uiItems = MutableStateFlow(listOf<StoriesUiItem>())
    val uiItems = _uiItems.asStateFlow()
    val uiIsTablet = deviceConfigurationResources.isTablet()

    /**
     * Holds the set from the most recent updateUi run. onItemClicked reads it for the STORY_NEW
     * analytics flag instead of asking the repository again.
     */
    private var newStoriesIds = setOf<String>()

    // region Stories Player

    private val scopeId: String by lazy {
        getScopeId()
    }

    /**
     * Reuses an existing scope with this id when there is one, so repeated lookups resolve the
     * player view model from the same scope. Otherwise it creates the scope with a String type
     * qualifier.
     */
    private val storiesPlayerVM: StoriesPlayerViewModel by lazy {
        val playerScopeId = getScopeId()
        val koin = GlobalContext.get()
        val scope = koin.getScopeOrNull(playerScopeId)
            ?: koin.createScope(playerScopeId, TypeQualifier(String::class))
        scope.get<StoriesPlayerViewModel>()
    }

    // endregion

    fun init(spec: StoriesCarouselBlockSpec) {
        carouselSpec = spec
        updateUi()
    }

    /**
     * When there is no spec the sort is skipped, but the UI state is still rebuilt.
     */
    fun sortStoriesByViewedState() {
        launch {
            carouselSpec?.cards?.let { cards ->
                val storyIds = carouselSpec?.cards.orEmpty().map { it.storyId }.toSet()
                val newIds = localRepository.listNewIds(storyIds)
                // Sorting on a Boolean in descending order puts true (new) before false. Because
                // the sort is stable, cards keep their relative order within each group: A, B, C
                // with only B new becomes B, A, C.
                val sort = cards.sortedByDescending { newIds.contains(it.storyId) }
                carouselSpec = carouselSpec?.copy(cards = sort)
            }
            updateUi()
        }
    }

    /**
     * Runs in its own coroutine and queries the repository again, so each call refreshes the
     * new-ids set as well as the emitted state.
     */
    private fun updateUi() {
        launch {
            _uiTitle.emit(carouselSpec?.title ?: "")
            val storyIds = carouselSpec?.cards.orEmpty().map { it.storyId }.toSet()
            newStoriesIds = localRepository.listNewIds(storyIds)
            // The subtitle depends on the count of new stories. With 2 new ids it is newAdded(2),
            // and with none it is the caught-up text.
            _uiSubtitle.emit(
                if (newStoriesIds.isNotEmpty()) {
                    carouselResources.newAdded(newStoriesIds.size)
                } else {
                    carouselResources.allCaughtUp
                }
            )
            val stories = carouselSpec?.cards.orEmpty().map { spec ->
                val isNew = newStoriesIds.contains(spec.storyId)
                val title = spec.content.title
                val subtitle = spec.content.subtitle
                val media = spec.content.media.imageUrl
                // Falls back to the full image when the card has no separate preview URL.
                val preview = spec.content.media.previewImageUrl ?: spec.content.media.imageUrl
                // Only new cards get a tag row, holding a single highlighted urgency tag; every
                // other card gets null.
                val tags =
                    if (isNew)
                        offerTagsRowMapper.mapToUiModel(
                            listOf(
                                Tag(
                                    severity = Tag.Severity.Highlight,
                                    text = "NEW",
                                    category = Tag.TagCategory.Urgency
                                )
                            )
                        ) else null
                // An absent view count becomes an empty string rather than null.
                val views = spec.content.numberOfViews?.formatWithAbbreviation().orEmpty()
                StoriesUiItem(title, subtitle, media, preview, tags, isNew, views)
            }
            _uiItems.emit(stories)
        }
    }

    /**
     * Builds navigation models for all cards, not just the tapped one, and passes index as the
     * starting page. index must be a valid position in the cards list, because it is used to read
     * the tapped card for analytics.
     */
    fun onItemClicked(index: Int) {
        launch {
            val spec = carouselSpec!!
            val nav = spec.cards.map { card ->
                val offer = card.content.detail.content
                // Asserts that region metadata has already loaded. The currency is read again for
                // each card.
                val currency = metadataRepository.metadata.value!!.currentRegion.currency
                val luxPlusDataChip =
                    priceBlockMapper.mapToUiModel(
                        PriceBlockMapper.Data(
                            offerId = offer.offerId,
                            offerType = offer.offerType,
                            type = PriceBlockMapper.Data.Type.Single,
                            price = offer.priceSummary,
                            packageWithPrice = null,
                            currency = currency,
                            availabilityContext = AvailabilityContext.AVAILABLE,
                            isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                            isFromOfferPage = false,
                            membershipContext = null,
                        )
                    )?.let { priceBlockModel ->
                        val durationMarkup = priceBlockModel.durationLabel.orEmpty()
                        // The pricing text is the duration label followed by either the member
                        // price or the regular price. For example, durationLabel "7 nights" and
                        // price "$999" give "7 nights $999". If the mapper returns null, the text
                        // is empty.
                        if (priceBlockModel.luxPlusSummary?.isLuxPlusMember == true) {
                            "$durationMarkup ${priceBlockModel.luxPlusSummary?.luxPlusPrice}"
                        } else {
                            "$durationMarkup ${priceBlockModel.price.orEmpty()}"
                        }
                    }.orEmpty()

                // Stays null when the single-price summary has no discount.
                val discountChip =
                    offer.priceSummary.priceSingle.discount?.let { discount ->
                        priceBlockResources.saveUpToDiscount(discount, currency)
                    }

                NavigationDestination.StoriesPlayer.StoryNavModel(
                    id = card.storyId,
                    title = offer.title,
                    description = offer.description,
                    caption = offer.caption,
                    pricing = luxPlusDataChip,
                    discount = discountChip,
                    videoUrl = card.content.media.videoUrl,
                    imageUrl = card.content.media.imageUrl,
                    offerId = offer.offerId,
                    offerType = offer.offerType,
                    offerName = offer.title,
                    shareLink = card.content.detail.link.toIntentString(webUriBuilder),
                    tags = offer.tags,
                    inclusionsTitle = offer.inclusions?.title,
                    inclusions = offer.inclusions,
                    ratingSummary = offer.ratingSummary
                )
            }
            val model =
                NavigationDestination.StoriesPlayer.StoriesPlayerNavModel(
                    startingPageIndex = index,
                    stories = nav
                )
            // The shared player view model is initialised before navigating to the player
            storiesPlayerVM.init(model)
            val destination: NavigationDestination = NavigationDestination.StoriesPlayer
            // The destination's bundle is reused on every navigation, so the old model id is
            // removed before the new one is stored. The scope id is JSON-encoded with Moshi and
            // then URI-encoded.
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
            )
            luxNavController.navigate(destination)
            analyticsManager.send(
                event = AnalyticEvent.TAP_EXPLORE_COMPONENT,
                params = mapOf(
                    AnalyticsParam.EXPLORE_COMPONENT to OfferTrigger.Stories.value
                )
            )
            // The analytics events are sent only after navigation has been requested. The
            // STORY_NEW flag comes from the cached set, not from a fresh repository query.
            val card = spec.cards[index]
            analyticsManager.send(
                event = AnalyticEvent.STORY_TAP,
                params = mapOf(
                    AnalyticsParam.STORY_ID to card.storyId,
                    AnalyticsParam.STORY_TYPE to "offer",
                    AnalyticsParam.STORY_NEW to newStoriesIds.contains(card.storyId),
                    AnalyticsParam.ITEM_ID to card.content.offerId
                )
            )
        }
    }
}
