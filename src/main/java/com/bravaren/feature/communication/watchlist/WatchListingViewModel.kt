/*
 * Drives a watchlist listing screen: once MetadataRepository emits non-null metadata, it builds a
 * list made of a header, one row per watched offer and a footer, then publishes it on stateFlow
 * with navigation callbacks. Offer taps and impressions go to OfferTileHandler with analytics
 * context, and this class serves as that handler's Listener, supplying search params and page
 * context. The most visible offer is remembered so the map button can centre on it. A lazily
 * created WatchAlertViewModel lives in a Koin scope tied to this instance, and onCleared closes
 * that scope.
 */
package com.bravaren.feature.communication.watchlist

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.offer.feature.search.vm.OfferContext
import com.bravaren.android.jupiter.offer.feature.search.vm.OfferTileHandler
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchAlertViewModel
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.watchlist.WatchListing
import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.domain.model.watchlist.WatchlistItem
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.communication.CommunicationResources
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import org.jetbrains.annotations.TestOnly
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier
import timber.log.Timber

class WatchListingViewModel(
    private val param: WatchListing,
    private val communicationResources: CommunicationResources,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val offerTileHandler: OfferTileHandler,
    private val watchListingHelper: WatchListingHelper,
) : ViewModel(), OfferTileHandler.Listener {

    /**
     * Stays null until the first non-null metadata arrives, so collectors must handle a state with
     * nothing to render.
     */
    private val _stateFlow = MutableStateFlow<WatchListingUiModel?>(null)
    val stateFlow = _stateFlow.asStateFlow()

    // Only available for an alert opened on a single destination
    val watchAlertVM by lazy {
        // Yields null without an alert token or when the destination count is not exactly one,
        // e.g. two destinations give null even with a token. Because lazy caches the result,
        // refresh(token) runs only on first access.
        param.context.alertToken?.let { token ->
            if (param.destinations.size == 1) param.destinations.first().let { destination ->
                val scopeId = getScopeId()
                // The scope is looked up or created under this instance's scope id, the same id
                // onCleared uses to close it.
                val koin = GlobalContext.get()
                (koin.getScopeOrNull(scopeId)
                    ?: koin.createScope(scopeId, TypeQualifier(String::class)))
                    .get<WatchAlertViewModel> {
                        parametersOf(WatchlistDestination(destination.id, destination.name))
                    }.also { viewModel ->
                        viewModel.refresh(token)
                    }
            } else null
        }
    }

    /**
     * Set only by onMostVisibleItem; while null, the map opens without a location.
     */
    private var focusedOffer: Offer? = null

    init {
        // Registers this object as the listener before any tile callback can reach the handler.
        offerTileHandler.init(this)

        launch {
            // collectLatest cancels an unfinished init when newer metadata arrives; each non-null
            // value rebuilds and re-emits the whole model.
            metadataRepository.metadata.collectLatest { metadata ->
                if (metadata != null) init(metadata)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // getScopeOrNull means nothing is created here if watchAlertVM was never read.
        GlobalContext.get().getScopeOrNull(getScopeId())?.close()
    }

    /**
     * Carries no query values; the trigger tags offers opened from this screen as notification
     * destination alerts.
     */
    override val searchParams = NavigationDestination.MainScreen.Search.ResultListingParam(
        null,
        null,
        null,
        emptyList(),
        listingPageType = ListingPageType.Search,
        offerTrigger = OfferTrigger.NotificationDestinationAlert
    )

    suspend fun init(metadata: Metadata) {
        val currentRegion = metadata.currentRegion
        val title = if (param.destinations.size == 1)
            param.destinations.first().name
        else
            communicationResources.watchListingTitle

        val items = mutableListOf<WatchlistItemUiModel>()
        // The header takes the item count; with 3 items the list has 5 entries: header, offers
        // indexed 0 to 2, footer, so an offer's index is its list position minus one.
        items.add(WatchlistItemUiModel.Header(param.items.size))
        items.addAll(param.items.mapIndexed { index, offerItem -> WatchlistItemUiModel.Offer(index, offerItem) })
        items.add(
            WatchlistItemUiModel.Footer(
                communicationResources.continueSearchTitle,
                communicationResources.continueSearchNote(param.destinations), param.destinations
            )
        )

        // Row callbacks are passed as function references, so the UI calls back into this
        // ViewModel and the helper without holding either.
        val contentUiModel = WatchListingContentUiModel(
            title,
            items,
            ::onOfferSelected,
            ::onOfferViewed,
            ::onMostVisibleItem,
            watchListingHelper::destinationSearch
        )

        _stateFlow.emit(
            WatchListingUiModel(
                luxNavController::navigateBack,
                ::onMapClick,
                currentRegion,
                contentUiModel
            )
        )

    }

    @TestOnly
    internal fun onOfferSelected(index: Int, offerItem: WatchlistItem) {
        // Per-item Snowplow contexts may be null when an item has no analytics; list instance and
        // name always come from the screen parameter.
        offerTileHandler.onOfferSelected(
            index,
            offerItem.content,
            OfferContext(offerItem.analytics?.snowplowContexts, param.analytics.listInstance, param.analytics.listName)
        )
    }

    @TestOnly
    internal fun onOfferViewed(index: Int, offerItem: WatchlistItem) {
        offerTileHandler.onOfferViewed(
            index,
            offerItem.content,
            OfferContext(offerItem.analytics?.snowplowContexts, param.analytics.listInstance, param.analytics.listName)
        )
    }

    @TestOnly
    internal fun onMostVisibleItem(mostVisibleItem: WatchlistItemUiModel) {
        // Header and footer rows are ignored, so focus stays on the last offer that was most
        // visible.
        if (mostVisibleItem is WatchlistItemUiModel.Offer) {
            Timber.d("onMostVisibleItem[${mostVisibleItem.index}]: ${mostVisibleItem.offer.content.name}")
            focusedOffer = mostVisibleItem.offer.content
        }
    }

    override fun snowplowPageContext(): SnowplowContext =
        SnowplowContextBuilder.page(SnowplowPage.Type.NotificationCenter, SnowplowPage.Category.Account)

    @TestOnly
    internal fun onMapClick() {
        val destination: NavigationDestination = NavigationDestination.Watchlist.Map
        // Title is null if no state has been emitted yet; items are all watched offers, not just
        // the focused one.
        val mapNavModel = NavigationDestination.Watchlist.MapNavModel(
            title = stateFlow.value?.content?.title,
            location = focusedOffer?.property?.location,
            items = param.items
        )
        // Watchlist.Map is a shared destination whose bundle is mutated in place, so the previous
        // model is removed before the new one is written.
        destination.bundle.remove("nav_model")
        // The model is turned into JSON with the controller's Moshi adapter, then percent-encoded
        // with Uri.encode before being stored as a string.
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi.adapter(NavigationDestination.Watchlist.MapNavModel::class.java)
                    .toJson(mapNavModel)
            )
        )
        luxNavController.navigate(destination)
    }
}
