/*
 * Drives a carousel of abandoned carts: it fetches the carts layout for the current region, maps
 * each cart into a display model with price, rating, tags and a discount badge, and publishes the
 * list through a StateFlow together with a second StateFlow for the delete-confirmation dialog.
 * Reloads are triggered by region changes, by login and logout, and by a successful-purchase
 * global event, which also deletes the purchased cart first. Each card carries callbacks for view,
 * book and swipe that send analytics and navigate to the offer page. Deleting runs dialog, then
 * the card's deleting animation and removal from the list, then the repository call. The global
 * listener is subscribed in init and must be unsubscribed in onCleared.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import android.net.Uri

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.authentication.ui.observeLoginStatusChange
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.AbandonedCartLayoutSpec
import com.bravaren.android.jupiter.layout.model.AbandonedCartItemUiModel
import com.bravaren.android.jupiter.layout.model.DeleteAbandonedCartDialogUiModel
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingScoreUiModel
import com.bravaren.android.jupiter.offer.ui.RatingSize
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.GlobalEvent
import com.bravaren.core.domain.GlobalEventDispatcher
import com.bravaren.core.domain.GlobalEventListener
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.repository.AbandonedCartRepository
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.abandonedCartCheckInCheckOutDateFormat
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.asDiscount
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import timber.log.Timber

class AbandonedCartsBlockViewModel(
    private val abandonedCartRepository: AbandonedCartRepository,
    private val analyticsManager: AnalyticsManager,
    private val authenticationRepository: AuthenticationRepository,
    private val globalEventDispatcher: GlobalEventDispatcher,
    private val layoutRepository: LayoutRepository,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val offerHolder: OfferHolder,
    private val offerResources: OfferResources,
    private val offerTagsRowMapper: OfferTagsRowMapper,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val priceBlockMapper: PriceBlockMapper,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel() {

    /**
     * Region passed to the latest load; bookNow reads its code and currency, and uses empty
     * strings if no load has run yet.
     */
    private var currentRegion: CurrentRegion? = null
    /**
     * Starts as loading, so the carousel shows its loading state until the first load replaces it
     * with mapped cards.
     */
    private val _cartsUiState = MutableStateFlow<Resource<List<AbandonedCartItemUiModel>, CosmosError>>(Resource.loading())
    val cartsUiState: StateFlow<Resource<List<AbandonedCartItemUiModel>, CosmosError>> = _cartsUiState.asStateFlow()

    /**
     * Null means no dialog is shown; showDeleteDialog fills it and hideDeleteDialog clears it
     * again.
     */
    private val _deleteCartDialogUiState = MutableStateFlow<DeleteAbandonedCartDialogUiModel?>(null)
    val deleteCartDialogUiState: StateFlow<DeleteAbandonedCartDialogUiModel?> = _deleteCartDialogUiState.asStateFlow()
    /**
     * Listens only for SUCCESSFUL_PURCHASE events.
     */
    private val globalEventListener = object : GlobalEventListener {
        override fun supportedEvents() = setOf(GlobalEvent.SUCCESSFUL_PURCHASE)
        override fun onEvent(event: GlobalEvent, value: Any?) {
            Timber.d("AbandonedCartsViewModel got event: ${event.name}")
            // Both steps run in one coroutine, so the reload is requested only after the delete
            // call has returned. The reload uses the region from metadata, not the cached field,
            // and is skipped if metadata or its region is null.
            launch {
                // A String value is treated as the offer id whose cart should be removed; any
                // other value skips the delete but still reloads.
                if (value is String) {
                    deleteCart(value)
                }
                metadataRepository.metadata.value?.currentRegion?.let { load(currentRegion = it) }
            }
        }
    }

    init {
        // Each region the observer reports triggers a full reload for that region.
        observeCurrentRegionChange(metadataRepository = metadataRepository) {
            load(currentRegion = it)
        }
        // Login and logout both do the same reload through launch, because load is a suspend
        // function; nothing happens while metadata has no current region.
        observeLoginStatusChange(authenticationRepository, onLogin = {
            metadataRepository.metadata.value?.currentRegion?.let {
                launch { load(currentRegion = it) }
            }
        }, onLogout = {
            metadataRepository.metadata.value?.currentRegion?.let {
                launch { load(currentRegion = it) }
            }
        })
        // Paired with unsubscribe in onCleared, so purchase events stop reaching this view model
        // once it is cleared.
        globalEventDispatcher.subscribe(globalEventListener)
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("AbandonedCartsViewModel unsubscribed from global events")
        globalEventDispatcher.unsubscribe(globalEventListener)
    }

    /**
     * Records the region, shows loading again, then fetches the layout by region code and maps
     * each cart spec with its index.
     */
    private suspend fun load(currentRegion: CurrentRegion) {
        this.currentRegion = currentRegion
        _cartsUiState.emit(Resource.loading())
        val result = layoutRepository.getAbandonedCartsComponentLayout(regionCode = currentRegion.code)

        // Cards are built and emitted only when the result carries data.
        result.data?.let { layout ->
            _cartsUiState.emit(
                Resource.success(
                    layout.mapIndexed { index, item ->
                        val priceBlockUi = priceBlockMapper.mapToUiModel(
                            PriceBlockMapper.Data(
                                offerId = item.offer.id,
                                offerType = item.offer.type,
                                type = PriceBlockMapper.Data.Type.Single,
                                price = item.offer.price,
                                packageWithPrice = item.offer.packageWithPrice,
                                currency = currentRegion.currency,
                                availabilityContext = AvailabilityContext.AVAILABLE,
                                isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                                isFromOfferPage = false,
                                membershipContext = item.offer.membershipContext,
                                checkIn = item.checkIn,
                                checkOut = item.checkOut,
                                occupancy = item.occupancies
                            )
                        )

                        // Built once per card and shared by the view and book-now callbacks;
                        // check-in and check-out are converted with formatCosmosDateTime.
                        val offerNavigationModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                            offerId = item.offer.id,
                            occupancy = item.occupancies,
                            checkIn = formatCosmosDateTime(item.checkIn),
                            checkOut = formatCosmosDateTime(item.checkOut)
                        )

                        // A label is built only for a positive rating. For example, 0f gives no
                        // label and 4.5f gives a small score label with the summary's label text
                        // and source.
                        val rating = item.offer.ratingSummary?.let { rating ->
                            if (rating.rating > 0f) {
                                OfferRatingLabelUiModel(
                                    OfferRatingScoreUiModel(rating.rating, RatingSize.SMALL),
                                    rating.ratingLabel,
                                    rating.source,
                                    null,
                                    null
                                )
                            } else null
                        }

                        // Only High severity tags are passed to the mapper; available-room tags
                        // are mapped separately.
                        val tagA = item.offer.tags?.let { tag ->
                            offerTagsRowMapper.mapToUiModel(tag.filter { it.severity == Tag.Severity.High })
                        }
                        val tagB = item.offer.availableRooms?.let { offerTagsRowMapper.availableRooms(it) }
                        // Tag items come first, then available-room items. A row is built when
                        // either mapping returned a value, so it can hold no items if those values
                        // are empty; it is null only when both are null.
                        val tags = if (tagA != null || tagB != null) {
                            OfferTagRowUiModel(
                                items = mutableListOf<OfferTagUiModel>().apply {
                                    addAll(tagA?.items ?: listOf())
                                    addAll(tagB?.items ?: listOf())
                                }
                            )
                        } else null

                        // Members see the LuxPlus price, falling back to the regular price;
                        // everyone else sees the regular price. The value is null when the price
                        // block is null.
                        val priceUnit = if (priceBlockUi?.luxPlusSummary?.isLuxPlusMember == true)
                            priceBlockUi.luxPlusSummary?.luxPlusPrice ?: priceBlockUi.price
                        else priceBlockUi?.price
                        // For members the badge needs both a LuxPlus price and a LuxPlus discount,
                        // and shows that discount. Otherwise it shows the offer's single-price
                        // discount formatted in the region currency, or nothing if there is no
                        // discount.
                        val badge = if (priceBlockUi?.luxPlusSummary?.isLuxPlusMember == true) {
                            val discount = priceBlockUi.luxPlusSummary?.luxPlusPrice
                            val discountPercentage = priceBlockUi.luxPlusSummary?.luxPlusDiscount
                            if (discount != null && discountPercentage != null) {
                                offerResources.saveUpTo(discountPercentage)
                            } else null
                        } else {
                            item.offer.price?.priceSingle?.discount?.let {
                                offerResources.saveUpTo(it.asDiscount(currentRegion.currency, false))
                            }
                        }
                        // Title falls back to an empty string. durationAndGuests joins the
                        // formatted date range and the occupancy text with ", ".
                        AbandonedCartItemUiModel(
                            title = item.offer.name ?: "",
                            image = item.offer.images[0],
                            offerRatingLabelUiModel = rating,
                            tags = tags,
                            durationAndGuests = "${CalendarRange.fromDates(item.checkIn, item.checkOut).abandonedCartCheckInCheckOutDateFormat()}, ${offerResources.getOccupancyDisplay(item.occupancies)}",
                            price = priceUnit,
                            isLuxPlusPrice = priceBlockUi?.luxPlusSummary?.isLuxPlusMember == true,
                            valueSuffix = priceBlockUi?.priceUnit,
                            discountFormatted = badge,
                            offerId = item.offer.id,
                            offerType = item.offer.type,
                            offerPropertySubCategory = item.offer.propertySubCategory,
                            offerIsPromoted = item.offer.isPromoted,
                            viewOffer = {
                                analyticsManager.send(
                                    AnalyticEvent.ABANDONED_CART_VIEW_OFFER, mapOf(
                                        AnalyticsParam.ABANDONED_CART_COMPONENT to "explore_component",
                                        AnalyticsParam.ITEM_ID to item.offer.id,
                                        AnalyticsParam.ITEM_TYPE to item.offer.type.toAnalytics(),
                                        AnalyticsParam.ABANDONED_CART_INDEX to index + 1
                                    )
                                )
                                analyticsManager.send(AnalyticEvent.TAP_EXPLORE_COMPONENT, mapOf(
                                    AnalyticsParam.EXPLORE_COMPONENT to "abandoned_cart"))
                                viewOffer(
                                    offerNavigationModel = offerNavigationModel
                                )
                            },
                            bookNow = {
                                this.bookNow(item = item, index = index, offerNavigationModel = offerNavigationModel)
                            },
                            swipedTo = {
                                analyticsManager.send(
                                    AnalyticEvent.ABANDONED_CART_SWIPE, mapOf(
                                        AnalyticsParam.ABANDONED_CART_COMPONENT to "explore_component",
                                        AnalyticsParam.ITEM_ID to item.offer.id,
                                        AnalyticsParam.ITEM_TYPE to item.offer.type.toAnalytics(),
                                        AnalyticsParam.ABANDONED_CART_INDEX to it + 1
                                    )
                                )
                            }
                        )
                    }
                )
            )
        }
    }

    /**
     * Sends the continue-booking and tap events, stores the offer as the current offer, then opens
     * the offer page with a staged booking. The holder is filled before navigation is issued.
     */
    private fun bookNow(item: AbandonedCartLayoutSpec, index: Int, offerNavigationModel: NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel) {
        launch {
            analyticsManager.send(
                AnalyticEvent.ABANDONED_CART_CONTINUE_BOOKING, mapOf(
                    AnalyticsParam.ABANDONED_CART_COMPONENT to "explore_component",
                    AnalyticsParam.ITEM_ID to item.offer.id,
                    AnalyticsParam.ITEM_TYPE to item.offer.type.toAnalytics(),
                    AnalyticsParam.ABANDONED_CART_INDEX to index + 1
                )
            )
            analyticsManager.send(AnalyticEvent.TAP_EXPLORE_COMPONENT, mapOf(
                AnalyticsParam.EXPLORE_COMPONENT to "abandoned_cart"))
            // Region code, currency code and price go in as strings and become empty when they are
            // missing. The price string is the single price rendered with toString.
            offerHolder.put(
                CurrentOffer(
                    item.offer.id,
                    item.offer.name ?: "",
                    item.offer.title ?: "",
                    item.offer.type,
                    item.offer.locationShortDescription,
                    item.offer.propertySubCategory,
                    item.slug,
                    currentRegion?.code ?: "",
                    currentRegion?.currency?.code ?: "",
                    item.offer.price?.priceSingle?.price?.toString() ?: "",
                    null,
                    null,
                    null,
                    item.offer.isPromoted,
                    item.offer.promotionContext != null,
                    false
                )
            )
            // Book-now reuses the cart's booking token, staged on the offer page as a regular
            // (not upgraded) order.
            viewOffer(
                offerNavigationModel = offerNavigationModel.copy(
                    stagedBookingNavModel = NavigationDestination.BookNowRegular.Param(
                        bookingToken = item.bookingToken,
                        bookingTrigger = "offer_page",
                        offerId = item.offer.id,
                        isUpgradedOrder = false,
                        snowplowContexts = listOf(SnowplowContextBuilder.page(SnowplowPage.Type.Home)),
                        orderType = CreateOrderRequest.OrderType.Standard
                    )
                )
            )
        }
    }

    /**
     * Records the abandoned-cart carousel as the trigger for this offer id, then navigates to a
     * fresh offer-details destination.
     */
    private fun viewOffer(offerNavigationModel: NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel) {
        offerTriggerHolder.set(OfferTrigger.AbandonedCartExploreCarousel, offerNavigationModel.offerId)
        val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
        // The nav model travels in the bundle as URI-encoded JSON
        destination.bundle.remove("nav_model")
        if (offerNavigationModel != null) {
            // The model is serialised with the nav controller's Moshi adapter and then
            // URI-encoded, matching the bundle format noted above.
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                        .toJson(offerNavigationModel)
                )
            )
        }
        luxNavController.navigate(destination)
    }

    /**
     * Works on a copy of the current list and returns when there is no data yet, for example while
     * loading.
     */
    private suspend fun hideCart(cartItemUiModel: AbandonedCartItemUiModel) {
        val currentState = cartsUiState.value.data?.toMutableList() ?: return
        // The card's own isDeleting flow lets the UI show the removal state before the list
        // changes.
        cartItemUiModel.isDeleting.emit(true)
        // Give the deleting state time to show before the item is removed
        delay(630L)
        // Removal is by equality with the given model, and the shortened list is emitted as a new
        // success state.
        currentState.remove(cartItemUiModel)
        _cartsUiState.emit(Resource.success(currentState))
    }

    /**
     * Deletes the cart for the current region's code. It returns silently without metadata or a
     * region, and the result is only logged.
     */
    private suspend fun deleteCart(offerId: String) {
        val metadata = metadataRepository.metadata.value ?: return
        val region = metadata.currentRegion ?: return
        val result = abandonedCartRepository.deleteCart(offerId, region.code)
        Timber.d("deleteCart result: $result")
    }

    /**
     * Opens the confirmation dialog for one card and sends a tap event each time it opens.
     */
    fun showDeleteDialog(cartItemUiModel: AbandonedCartItemUiModel) {
        _deleteCartDialogUiState.value = DeleteAbandonedCartDialogUiModel(
            title = R.string.abandoned_cart_dialog_title,
            text = R.string.abandoned_cart_dialog_text,
            removeItTitle = R.string.abandoned_cart_remove_it,
            cancelTitle = R.string.abandoned_cart_cancel,
            removeItAction = {
                hideDeleteDialog()
                launch {
                    hideCart(cartItemUiModel)
                    deleteCart(cartItemUiModel.offerId)
                }
                analyticsManager.send(
                    AnalyticEvent.ABANDONED_CART_DECISION, mapOf(
                        AnalyticsParam.ITEM_ID to cartItemUiModel.offerId,
                        AnalyticsParam.ITEM_TYPE to cartItemUiModel.offerType.toAnalytics(),
                        AnalyticsParam.ABANDONED_CART_DECISION to "remove_forever"
                    )
                )
            },
            cancelAction = {
                hideDeleteDialog()
                analyticsManager.send(
                    AnalyticEvent.ABANDONED_CART_DECISION, mapOf(
                        AnalyticsParam.ITEM_ID to cartItemUiModel.offerId,
                        AnalyticsParam.ITEM_TYPE to cartItemUiModel.offerType.toAnalytics(),
                        AnalyticsParam.ABANDONED_CART_DECISION to "cancel"
                    )
                )
            }
        )
        analyticsManager.send(
            AnalyticEvent.TAP_EXPLORE_COMPONENT, mapOf(
                AnalyticsParam.EXPLORE_COMPONENT to "abandoned_cart"))
    }

    /**
     * Clearing the state to null is how the dialog is dismissed after either choice.
     */
    private fun hideDeleteDialog() {
        _deleteCartDialogUiState.value = null
    }

}
