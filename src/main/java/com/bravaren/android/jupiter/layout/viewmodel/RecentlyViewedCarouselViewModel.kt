/*
 * Builds the card list for a carousel of recently viewed offers and handles the analytics and
 * navigation that its cards trigger. Each region or airport change, and each login or logout,
 * calls loadData. loadData fetches every card layout named in the spec at the same time, drops the
 * ones that fail, derives the date and occupancy text from each card's action slug, and publishes
 * the result through cardsUiModels. offerViewed and offerClicked both send list analytics plus a
 * Snowplow event assembled by snowplowEvent. offerClicked also removes the offer from the recent
 * offers store and opens offer details with a JSON nav model.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import android.net.Uri
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.sendListOrCollectionItem
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.snowplow.ListContext
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.authentication.ui.observeLoginStatusChange
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.ActionSecondarySpec
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselRecentlyViewedSpec
import com.bravaren.android.jupiter.layout.model.RecentlyViewedUiModel
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.layout.ui.analytics.sendExploreCardSlide
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.bravaren.core.domain.model.analytics.toDomain
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.domain.utils.formatCosmosDate
import com.bravaren.core.domain.utils.getCalendar
import com.bravaren.core.domain.utils.recentSearchDateFormat
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.extractCheckInDate
import com.bravaren.core.ui.utils.extractCheckOutDate
import com.bravaren.core.ui.utils.extractOccupancies
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionAndDepartureAirportChange
import java.util.GregorianCalendar
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds no cards until a region has been observed, and every reload replaces the whole list
 * instead of merging into it.
 */
class RecentlyViewedCarouselViewModel(
    authenticationRepository: AuthenticationRepository,
    metadataRepository: MetadataRepository,
    private val analyticsManager: AnalyticsManager,
    private val jsonMapper: JsonMapper,
    private val layoutRepository: LayoutRepository,
    private val luxNavController: LuxNavController,
    private val offerResources: OfferResources,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val recentOffersRepository: RecentOffersRepository,
    private val snowplowRepository: SnowplowRepository,
    private val spec: CarouselRecentlyViewedSpec,
    private val tripHelper: TripHelper,
    private val userProfileRepository: UserProfileRepository
) : ViewModel() {
    /**
     * Only the region and airport observer writes this. While it is null, loadData returns without
     * publishing, so a login before the first region leaves the list at its previous value, which
     * starts out empty.
     */
    private var currentRegion: CurrentRegion? = null
    /**
     * Passed as flightOrigin to the layout request; when it is null, no origin is sent.
     */
    private var currentAirport: Airport? = null
    /**
     * Generated once per view model instance, so every list_item Snowplow context sent from this
     * carousel carries the same listInstance until the view model is recreated.
     */
    private val listId = UUID.randomUUID().toString()

    /**
     * Starts empty and is replaced as a whole at the end of each loadData run that gets past the
     * region check.
     */
    private val _cardsUiModels = MutableStateFlow<List<RecentlyViewedUiModel>>(emptyList())
    val cardsUiModels: StateFlow<List<RecentlyViewedUiModel>> = _cardsUiModels.asStateFlow()

    init {
        // The region and airport are stored before reloading, because loadData reads both fields
        // instead of taking them as parameters.
        observeCurrentRegionAndDepartureAirportChange(metadataRepository) { region, airport ->
            currentRegion = region
            currentAirport = airport
            loadData()
        }

        // Both login and logout reload, because each ui model reads the user profile and the saved
        // state when it is built, so only a rebuild refreshes them.
        observeLoginStatusChange(
            repository = authenticationRepository,
            onLogin = { loadData() },
            onLogout = { loadData() }
        )
    }

    /**
     * Each call starts its own coroutine. Overlapping calls can both publish, and the run that
     * finishes last decides the list.
     */
    private fun loadData() {
        launch {
            // The region is captured once here for the layout requests and the save action. The ui
            // model's region field reads currentRegion again when it is built.
            val region = currentRegion ?: return@launch
            val lazyCardSpecs =
                spec.cards
                    .map { lazyCardSpec ->
                        async {
                            layoutRepository.getLazyCardLayout(
                                token = lazyCardSpec.token,
                                regionCode = region.code,
                                slug = spec.slug.name.lowercase(),
                                flightOrigin = currentAirport?.code
                            )
                        }
                    }
                    .awaitAll()
                    .mapNotNull { resource ->
                        val cardSpec = resource.data ?: return@mapNotNull null
                        // A card without a contentId gets an empty offerId, and that empty id is
                        // still used for the recent offer lookup, the saved check and the save
                        // action.
                        val offerId = cardSpec.contentId?.id.orEmpty()
                        val offerType = cardSpec.content.type
                        val recentOffer = recentOffersRepository.getById(offerId)
                        // Takes the first primary or secondary action whose route has a non-null
                        // slug. Any other action kind, or a null slug, moves on to the next
                        // action.
                        val offerSlug =
                            cardSpec.actions?.firstNotNullOfOrNull {
                                when (it) {
                                    is ActionPrimarySpec -> it.route.slug
                                    is ActionSecondarySpec -> it.route.slug
                                    else -> null
                                }
                            }
                        // A card with no usable slug gets null dates and the default room
                        // occupancies, so its text shows occupancy only.
                        val (checkInDate, checkOutDate, occupancies) =
                            offerSlug?.let(::extractDatesAndOccupanciesFromSlug)
                                ?: Triple(
                                    null,
                                    null,
                                    Occupancy.defaultRoomOccupancies
                                )
                        val dateText =
                            CalendarRange(
                                startDate = checkInDate,
                                endDate = checkOutDate
                            ).recentSearchDateFormat()
                        var detailsText = offerResources.getOccupancyDisplay(occupancies)
                        if (dateText != null) {
                            // Dates are placed before occupancy and the result is trimmed. For
                            // example, a date text "3 - 6 May" with the occupancy "2 adults" gives
                            // "3 - 6 May 2 adults", and an empty occupancy string leaves just "3 -
                            // 6 May".
                            detailsText = "$dateText $detailsText".trim()
                        }
                        // Membership and saved state are snapshots taken at build time. onSave
                        // toggles through tripHelper but does not rebuild this list. Its dates
                        // come from the slug, while its occupancies come from the stored recent
                        // offer and may be null.
                        RecentlyViewedUiModel(
                            cardSpec = cardSpec,
                            datesAndOccupancyText = detailsText,
                            region = currentRegion,
                            isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                            saved = tripHelper.isSaved(offerId),
                            onSave = {
                                tripHelper.toggleSave(
                                    region = region.code,
                                    location = cardSpec.caption.orEmpty(),
                                    item =
                                    TripUpdateItem.fromParams(
                                        offerId = offerId,
                                        type = offerType,
                                        startDate = checkInDate?.time,
                                        endDate = checkOutDate?.time,
                                        occupancies = recentOffer?.occupancy,
                                        price =
                                        cardSpec.content.priceSummary?.priceSingle?.price,
                                        value = cardSpec.content.priceSummary?.priceSingle?.value
                                    )
                                )
                            }
                        )
                    }

            // Published only after every card request has finished, so partial results are never
            // shown.
            _cardsUiModels.value = lazyCardSpecs
        }
    }

    /**
     * Sends an impression for a card: a list item event carrying the carousel index, plus a
     * product impression Snowplow event that shares the click path's contexts.
     */
    fun offerViewed(uiModel: RecentlyViewedUiModel) {
        // The carousel index and the title come from the card spec, and the index is null when the
        // card has no analytics parameters.
        analyticsManager.sendListOrCollectionItem(
            "recently_viewed_carousel",
            uiModel.cardSpec.analyticsParameters?.carouselIndex,
            uiModel.cardSpec.contentId?.id.orEmpty(),
            uiModel.cardSpec.content.type.toAnalytics(),
            uiModel.cardSpec.title,
            null,
            null,
            null
        )
        snowplowEvent(
            schema = "iglu:com.luxgroup/product_impression/jsonschema/1-0-2",
            cardSpec = uiModel.cardSpec
        )
    }

    /**
     * Does nothing for a card without a contentId: no analytics, no removal and no navigation.
     */
    fun offerClicked(cardSpec: CardSpec) {
        cardSpec.contentId?.let { contentId ->
            val recentOffer = recentOffersRepository.getById(contentId.id)
            recentOffersRepository.remove(contentId.id)
            // Records that this offer was opened from this carousel before any analytics are sent
            // or navigation happens.
            offerTriggerHolder.set(OfferTrigger.RecentlyViewedCarousel, cardSpec.contentId.id)
            // The explore slide and tap events require analytics parameters, but the Snowplow
            // click event below is sent either way.
            if (cardSpec.analyticsParameters != null) {
                analyticsManager.sendExploreCardSlide(cardSpec)
                analyticsManager.send(
                    event = AnalyticEvent.TAP_EXPLORE_COMPONENT,
                    params = mapOf(
                        AnalyticsParam.EXPLORE_COMPONENT to cardSpec.analyticsParameters.contentListToExploreComponent()
                    )
                )
            }

            snowplowEvent(
                schema = "iglu:com.luxgroup/product_click/jsonschema/1-0-2",
                cardSpec = cardSpec
            )
            // A fresh destination is created on every click, so its bundle starts from that
            // destination's own defaults.
            val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
            // When no recent offer is stored, details open with the default room occupancies and
            // no dates. The card's slug dates shown in the carousel are not used here.
            val navModel =
                NavigationDestination
                    .OfferDetailsApiLayout
                    .OfferDetailsNavModel(
                        offerId = contentId.id,
                        occupancy = recentOffer?.occupancy
                            ?: Occupancy.defaultRoomOccupancies,
                        checkIn = recentOffer?.checkIn?.let { formatCosmosDate(it) },
                        checkOut = recentOffer?.checkOut?.let { formatCosmosDate(it) }
                    )
            // The navigation model travels in the destination bundle as URI-encoded JSON
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                        .toJson(navModel)
                )
            )
            // Navigation runs last, after the analytics calls and the removal from the recent
            // offers store.
            luxNavController.navigate(destination)
        }
    }

    /**
     * Assembles the contexts in a fixed order: the card's own Snowplow contexts, then the list
     * item context, then the page context.
     */
    private fun snowplowEvent(schema: String, cardSpec: CardSpec) {
        val context =
            cardSpec.analyticsParameters?.let { analyticsParameters ->
                ListContext.map(analyticsParameters.contentList)?.let {
                    // The unchecked cast holds because the filter removes the only nullable entry,
                    // the card index, before the map is cast.
                    SnowplowContext(
                        schema = "iglu:com.luxgroup/list_item/jsonschema/1-0-0",
                        data =
                        // A missing card index is left out of the context data.
                        @Suppress("UNCHECKED_CAST")
                        (mapOf(
                            "listName" to it,
                            "listInstance" to listId,
                            "itemPosition" to analyticsParameters.cardIndex
                        ).filterValues { value -> value != null } as Map<String, Any>)
                    )
                }
            }

        // The page type is always Home, whatever screen hosts the carousel.
        val pageContext = SnowplowContextBuilder.page(type = SnowplowPage.Type.Home)

        snowplowRepository.trackEvent(
            event = SnowplowEvent(schema = schema),
            contexts =
            buildList {
                // Contexts carried by the card's analytics parameters are converted with
                // jsonMapper and added first, and a card without them adds nothing here.
                cardSpec.analyticsParameters
                    ?.snowplowContexts
                    ?.toDomain(jsonMapper)
                    ?.let { addAll(it) }
                context?.let { add(it) }
                add(pageContext)
            }
        )
    }

    /**
     * Reads the check-in date, check-out date and occupancies from the slug's URI. A missing date
     * stays null on its own side, and missing occupancies fall back to the default room
     * occupancies.
     */
    private fun extractDatesAndOccupanciesFromSlug(
        offerSlug: String
    ): Triple<GregorianCalendar?, GregorianCalendar?, List<Occupancy>> {
        val uri = offerSlug.toUri()
        val checkInDate = uri.extractCheckInDate()?.let { getCalendar(it) }
        val checkOutDate = uri.extractCheckOutDate()?.let { getCalendar(it) }
        val occupancies = uri.extractOccupancies() ?: Occupancy.defaultRoomOccupancies

        return Triple(checkInDate, checkOutDate, occupancies)
    }
}
