/*
 * Drives an offer details screen: it keeps the screen's model in a state flow and reacts to each
 * new model by recording the offer, sending view analytics, saving a recent offer and starting
 * instant booking when a token is present. Each accepted model goes through set, which ignores
 * repeats and then runs those side effects; init must have supplied a model before the getters
 * that force-unwrap it are used. Room, package and upgrade child view models come from a Koin
 * scope keyed by this object and call back through the listener methods, which share the
 * selectedRoom field. Navigation serialises a nav model to JSON with Moshi and stores it
 * URI-encoded under the "nav_model" bundle key before navigating.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.numberOfRooms
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.RoomDetailsTab
import com.bravaren.android.jupiter.offer.feature.availability.NavRoomDetails
import com.bravaren.android.jupiter.offer.feature.availability.OfferPackageViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferRoomViewModel
import com.bravaren.android.jupiter.offer.feature.availability.OfferUpgradeViewModel
import com.bravaren.android.jupiter.offer.feature.availability.PackageSelectionViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingScoreUiModel
import com.bravaren.android.jupiter.offer.ui.RatingSize
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.model.analytics.toDomain
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.OfferRoom
import com.bravaren.core.domain.model.offer.OfferRoomType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RecentOffer
import com.bravaren.core.domain.model.offer.RoomCapacity
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.LtsOfferBannerRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.domain.utils.checkInCheckOutFullDateFormat
import com.bravaren.core.domain.utils.formatCheckInDate
import com.bravaren.core.domain.utils.formatCheckOutDate
import com.bravaren.core.domain.utils.formatCosmosDate
import com.bravaren.core.domain.utils.rangeInDays
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.SearchResources
import com.bravaren.core.ui.utils.ActivityHelper
import com.bravaren.core.ui.utils.asDiscount
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier
import timber.log.Timber

/**
 * Acts as the listener for three child view models, so their callbacks read dates, occupancy,
 * region and the selected room from this object's current state instead of keeping their own copy.
 */
class OfferDetailsViewModel(
    private val activityHelper: ActivityHelper,
    private val analyticsManager: AnalyticsManager,
    private val authenticationRepository: AuthenticationRepository,
    private val firstViewTriggerRepository: OfferFirstViewTriggerRepository,
    private val jsonMapper: JsonMapper,
    private val localUserDataStorage: LocalUserDataStorage,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val offerBannerRepository: LtsOfferBannerRepository,
    private val offerHolder: OfferHolder,
    private val offerResources: OfferResources,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val offersRepository: OfferRepository,
    private val priceBlockMapper: PriceBlockMapper,
    private val recentOffersRepository: RecentOffersRepository,
    private val searchResources: SearchResources,
    private val sessionDataStorage: SessionDataStorage,
    private val snowplowRepository: SnowplowRepository,
    private val tripHelper: TripHelper,
    private val userProfileRepository: UserProfileRepository,
    private val webUriBuilder: WebUriBuilder,
) : ViewModel(), KoinComponent, OfferRoomViewModel.Listener, PackageSelectionViewModel.Listener,
    OfferUpgradeViewModel.Listener {
    /**
     * Null until init supplies the first model; getters such as offer force-unwrap it and throw if
     * read before then.
     */
    private val _stateFlow = MutableStateFlow<OfferDetailsUiModel?>(null)
    val stateFlow: StateFlow<OfferDetailsUiModel?> = _stateFlow.asStateFlow()

    /**
     * Kept apart from the main model so hideAlert can clear the alert without building a new
     * screen model and rerunning set's side effects.
     */
    private val _alertFlow = MutableStateFlow<OfferDetailsUiModel.Alert?>(null)
    val alertFlow: StateFlow<OfferDetailsUiModel.Alert?> = _alertFlow.asStateFlow()

    /**
     * Every booking started from this screen uses the standard order type, both for instant
     * booking and for a room picked with a token.
     */
    override val orderType: CreateOrderRequest.OrderType = CreateOrderRequest.OrderType.Standard

    /**
     * Reading packageVM builds the package child on first use and attaches this object to it as
     * its listener.
     */
    override val packageVM: OfferPackageViewModel by lazy { offerPackageViewModel }
    override var preselectedPackageId: String? = null
        private set
    /**
     * Computed from the user profile each time the derived state is read; typed Boolean? to match
     * isLuxPlusMember's result.
     */
    override val showLuxPlusPricing: State<Boolean?> =
        derivedStateOf { showLuxPlusPricingState() }

    /**
     * Member prices are shown to LuxPlus members.
     */
    private fun showLuxPlusPricingState(): Boolean? =
        userProfileRepository.userProfile.value.isLuxPlusMember()

    /**
     * Set by the room callbacks and onSelectRoom, and cleared on back, close and
     * onSelectRoomCtaClick; its id becomes selectedRoomId, which is passed to startBooking.
     */
    override var selectedRoom: OfferRoomType? = null
    /**
     * Holds the delayed coroutine that expands the recommendations once per offer in a session.
     */
    private var autoShowLereJob: Job? = null

    // Child view models live in a Koin scope tied to this view model and are attached to it on creation
    private val offerRoomViewModel: OfferRoomViewModel by lazy {
        val koin = GlobalContext.get()
        val scopeId = getScopeId()
        // All three child view models use the same scope id, so whichever is created first makes
        // the scope and the others reuse it; onCleared closes that one scope.
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        // onAttach registers this object so the child's callbacks reach the listener overrides
        // below.
        scope.get<OfferRoomViewModel>().also {
            it.onAttach(this)
        }
    }

    private val offerPackageViewModel: OfferPackageViewModel by lazy {
        val koin = GlobalContext.get()
        val scopeId = getScopeId()
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        // Also built on first access through packageVM, so the package child may exist before any
        // package callback arrives.
        scope.get<OfferPackageViewModel>().also {
            it.onAttach(this)
        }
    }

    private val offerUpgradeViewModel: OfferUpgradeViewModel by lazy {
        val koin = GlobalContext.get()
        val scopeId = getScopeId()
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        // Created only when a booking starts, from onPackageSelected, tryInstantBooking or
        // onSelectRoom.
        scope.get<OfferUpgradeViewModel>().also {
            it.onAttach(this)
        }
    }

    init {
        // A region change copies the current model with the new code and passes it to set; because
        // the copy differs from the old model, set reruns its tracking, recent offer and booking
        // steps for it, while nothing happens before a model exists.
        observeCurrentRegionChange(metadataRepository) { region ->
            _stateFlow.value?.copy(
                regionCode = region.code,
            )?.let { set(it) }
        }
    }

    /**
     * Built from the current model on every read, with capacity always RoomCapacity.Zero; throws
     * if no model has been set yet.
     */
    override val offer: OfferIdType
        get() = OfferIdType(
            id = _stateFlow.value!!.offerDetailsSpec.contentId.id,
            name = _stateFlow.value!!.offerDetailsSpec.content.name,
            type = _stateFlow.value!!.offerDetailsSpec.content.contentType,
            capacity = RoomCapacity.Zero,
        )

    /**
     * Requires metadata to be loaded already; a null metadata value throws here, including inside
     * init and set.
     */
    override val region: CurrentRegion
        get() = metadataRepository.metadata.value!!.currentRegion

    override val selectedCheckInDate: Date?
        get() = _stateFlow.value?.offerDetailsSpec?.searchParameters?.checkIn

    override val selectedCheckOutDate: Date?
        get() = _stateFlow.value?.offerDetailsSpec?.searchParameters?.checkOut

    override val selectedOccupancy: List<Occupancy>
        get() = _stateFlow.value?.offerDetailsSpec?.searchParameters?.occupancy
            ?: Occupancy.defaultRoomOccupancies

    /**
     * Null whenever there is no check-out date; if only check-out is present the text starts with
     * an empty check-in, giving " - " followed by the check-out text.
     */
    override val selectedDateRangeDisplay: String?
        get() {
            val checkIn = selectedCheckInDate?.formatCheckInDate().orEmpty()
            val checkOut = selectedCheckOutDate?.formatCheckOutDate().orEmpty()
            return if (selectedCheckOutDate != null) "$checkIn - $checkOut" else null
        }

    /**
     * Zero unless both dates are present; otherwise the day count comes from rangeInDays on the
     * check-in date.
     */
    override val selectedDuration: Int
        get() = _stateFlow.value?.offerDetailsSpec?.searchParameters?.checkOut?.let { checkOut ->
            _stateFlow.value?.offerDetailsSpec?.searchParameters?.checkIn?.let { checkIn ->
                checkIn.rangeInDays(checkOut)
            }
        } ?: 0

    override val selectedRoomId: String?
        get() =
            selectedRoom?.id

    override val propertySubCategory: PropertySubCategory?
        get() = _stateFlow.value?.offerDetailsSpec?.content?.propertySubCategory

    override val membershipContext: MembershipContext?
        get() = _stateFlow.value?.offerDetailsSpec?.content?.membershipContext

    override val isSupportLinkEnabled: Boolean
        get() {
        return _stateFlow.value?.isSupportLinkEnabled ?: false
    }

    //region offerRoomViewModel
    override fun onRoomDetails(model: NavRoomDetails) {
        selectedRoom = OfferRoomType(
            id = model.id,
            name = model.name,
            capacity = null,
            packageIds = null,
            availableRooms = model.availableRooms,
        )
        val destination: NavigationDestination = NavigationDestination.OfferAvailability.RoomDetails
        // The key is removed and rewritten so the destination's bundle carries only this call's
        // room model.
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(NavRoomDetails::class.java).toJson(model)),
        )
        luxNavController.navigate(destination)
    }

    /**
     * Leaving the room screen also drops the selected room, so a later booking sends a null room
     * id until one is picked again.
     */
    override fun onRoomSelectBack() {
        luxNavController.navigateBack()
        selectedRoom = null
    }

    override fun onRoomListClose() {
        luxNavController.navigateBack()
        selectedRoom = null
    }

    /**
     * A null room leaves any earlier selection untouched.
     */
    override fun onRoomSelected(room: OfferRoom?) {
        room?.let {
            selectedRoom = OfferRoomType(
                id = room.id,
                name = room.title,
                capacity = null,
                packageIds = null,
                availableRooms = room.availableRooms,
                )
        }
    }

    /**
     * Records the room, then hands the choice to the package child with the SELECT_ROOM event so
     * it can continue to the package step for that room.
     */
    override fun onRoomSelected(
        roomTypeId: String,
        roomTitle: String,
        availableRooms: Int?
    ) {
        selectedRoom = OfferRoomType(
            id = roomTypeId,
            name = roomTitle,
            capacity = null,
            packageIds = null,
            availableRooms = availableRooms,
        )
        offerPackageViewModel.onSelectPackage(
            AnalyticEvent.SELECT_ROOM,
            roomTypeId,
            roomTitle,
            false,
        )
    }
    //endregion

    //region offerPackageViewModel
    override fun onPackageListBack() {
        luxNavController.navigateBack()
        selectedRoom = null
    }

    override fun onPackageListClose() {
        luxNavController.navigateBack()
        selectedRoom = null
    }

    /**
     * packageId and express are not passed on; the booking takes its dates, occupancy and room id
     * from this object's current state and uses the caller's order type and trigger.
     */
    override suspend fun onPackageSelected(
        orderType: CreateOrderRequest.OrderType,
        packageId: String?,
        bookingToken: String,
        express: Boolean,
        triggerSource: String
    ) {
        offerUpgradeViewModel.startBooking(
            orderType = orderType,
            bookingToken = bookingToken,
            bookingTrigger = triggerSource,
            checkInDate = selectedCheckInDate,
            checkOutDate = selectedCheckOutDate,
            occupancy = selectedOccupancy,
            roomId = selectedRoomId
        )
    }

    /**
     * Always false on this screen.
     */
    override val roomAtCapacity: Boolean
        get() = false

    override fun onPackageListEmpty() {
        // not used here
    }

    override fun onSearchOtherHotels(dates: Boolean, abandonedPage: String) {
        // not used here
    }

    override fun onRoomChangeBack() {
        // change rooms isn't used here
    }
    //endregion

    //region offerUpgradeViewModel
    override fun sendAnalytics(event: AnalyticEvent, nextPage: String) {
        // not using this here
    }
    //endregion

    fun init(
        screenSpec: OfferDetailsSpec,
        instantBookingToken: String?,
        alert: OfferDetailsUiModel.Alert?,
    ) {
        set(
            OfferDetailsUiModel(
                offerDetailsSpec = screenSpec,
                regionCode = region.code,
                instantBookingToken = instantBookingToken,
                alert = alert,
                recommendedLereUiModel = _stateFlow.value?.recommendedLereUiModel,
                savedInTrip = tripHelper.isSaved(screenSpec.contentId.id),
                isSupportLinkEnabled = screenSpec.content.enableSupportLinks
            ),
        )
    }

    /**
     * Equal models stop here, so re-sending the same spec and token fires no duplicate analytics,
     * recent offer entry or booking; a model that differs in any field, such as region code, runs
     * everything again.
     */
    private fun set(newModel: OfferDetailsUiModel) {
        _stateFlow.value?.let { oldModel ->
            if (newModel == oldModel) return
        }

        // The flow is updated before the side effects because region, offer and the selected date
        // getters read the new model from it.
        _stateFlow.value = newModel

        _stateFlow.value?.let { model ->
            val currentOffer = CurrentOffer(
                model.offerDetailsSpec.content.id,
                model.offerDetailsSpec.content.property.name,
                model.offerDetailsSpec.content.title.orEmpty(),
                model.offerDetailsSpec.content.contentType,
                model.offerDetailsSpec.content.locationShortDescription,
                model.offerDetailsSpec.content.propertySubCategory,
                model.offerDetailsSpec.slug,
                region.code,
                region.currency.code,
                model.offerDetailsSpec.content.price?.priceSingle?.price?.toString().orEmpty(),
                model.offerDetailsSpec.link?.path.orEmpty(),
                model.offerDetailsSpec.analyticsParameters?.destinationIds?.joinToString().orEmpty(),
                model.offerDetailsSpec.analyticsParameters?.productCatalogId,
                model.offerDetailsSpec.content.isPromoted,
                model.offerDetailsSpec.content.promotionContext != null,
                model.isSupportLinkEnabled,
            )
            // Recommendations are fetched only for BEDBANK offers whose content asks for them;
            // other types keep whatever recommendedLereUiModel the model already carries.
            if (currentOffer.type == HotelType.BEDBANK && model.offerDetailsSpec.content.shouldFetchRecommendations) {
                loadLereRecommendations()
            }
            // onShareClick later reads this entry back by offer id to build its analytics.
            offerHolder.put(
                currentOffer,
            )
            // The screen event combines the spec's own Snowplow contexts, mapped through the JSON
            // mapper and empty when missing, with a page context for the offer's category.
            snowplowRepository.trackScreen(
                SnowplowScreen.OfferDetails,
                model.offerDetailsSpec.snowplowContexts?.toDomain(jsonMapper).orEmpty() +
                    SnowplowContextBuilder.page(SnowplowPage.Type.Offer, currentOffer.snowplowPageCategory()),
            )
            // VIEW_OFFER carries the offer's analytics with the current trigger, plus the
            // first-view trigger stored for this offer id.
            analyticsManager.send(
                AnalyticEvent.VIEW_OFFER,
                params = currentOffer.analytics(offerTriggerHolder.get()) +
                    (
                        AnalyticsParam.FIRST_VIEW_TRIGGER_VIEW to firstViewTriggerRepository.getTrigger(
                            currentOffer.id,
                        )
                        ),
            )
            // The recent offer stores the search dates and occupancy in force now, with default
            // occupancies when the spec has none.
            recentOffersRepository.add(
                RecentOffer(
                    offerId = currentOffer.id,
                    name = currentOffer.name,
                    checkIn = selectedCheckInDate,
                    checkOut = selectedCheckOutDate,
                    occupancy = selectedOccupancy,
                ),
            )
        }

        // Runs for every accepted model, in its own coroutine so set does not wait for storage.
        viewModelScope.launch {
            localUserDataStorage.didViewOffer()
        }
        // Both read the new model, so a model carrying a token starts a booking each time set
        // accepts it, and the alert flow is replaced even when the new alert is null.
        tryInstantBooking(newModel.instantBookingToken)
        showAlert(newModel.alert)
    }

    /**
     * Loads the recommendation ids, fetches details for each in parallel, turns them into cards
     * and stores them collapsed in the model, then may schedule the one-time automatic expand.
     */
    private fun loadLereRecommendations() {
        viewModelScope.launch {
            // The spec is captured once at the start, so every fetch and the caption use the same
            // search even if the model changes meanwhile.
            val offerDetailsSpec = _stateFlow.value?.offerDetailsSpec ?: return@launch

            // Null data ends the load silently; at most MAX_LERE_OFFERS ids are kept, so eight
            // returned ids yield five detail requests.
            val lereOffers =
                offersRepository.getOffersRecommendation(
                    regionCode = region.code,
                    offerId = offer.id,
                    checkIn = offerDetailsSpec.searchParameters?.checkIn,
                    checkOut = offerDetailsSpec.searchParameters?.checkOut,
                    occupancy = offerDetailsSpec.searchParameters?.occupancy.orDefault(),
                ).data?.take(MAX_LERE_OFFERS) ?: return@launch

            // Each detail request runs in its own async, and awaitAll keeps the id order;
            // responses with null data are dropped, so five ids with two empty replies give three
            // cards, while an exception from any request fails the whole awaitAll.
            val recommendationOffers = lereOffers.map { offerId ->
                async {
                    // The offer summary carries what a recommendation card shows.
                    offersRepository.getOfferDetails(
                        region = region.code,
                        offerId = offerId.offerId,
                        checkIn = offerDetailsSpec.searchParameters?.checkIn,
                        checkOut = offerDetailsSpec.searchParameters?.checkOut,
                        occupancy = offerDetailsSpec.searchParameters?.occupancy,
                        flightOrigin = null,
                        enforceValidAvailability = null,
                        source = null,
                    ).data?.let { toRecommndedLereUiModel(it, offerDetailsSpec) }
                }
            }.awaitAll().filterNotNull()

            // With no usable cards the model is left as it was and no auto-expand is scheduled.
            if (recommendationOffers.isNotEmpty()) {
                // The caption appears only when both dates exist; otherwise it stays null.
                val checkInOutDates = offerDetailsSpec.searchParameters?.checkIn?.let { checkIn ->
                    offerDetailsSpec.searchParameters?.checkOut?.let { checkOut ->
                        offerResources.lereAvailableFormat(
                            CalendarRange.fromDates(
                                checkIn,
                                checkOut,
                            ).checkInCheckOutFullDateFormat(),
                        )
                    }
                }
                // Written straight to the flow rather than through set, so adding the cards does
                // not resend analytics or restart booking; the section starts collapsed and its
                // button toggles it through collapseLereRecommendations.
                _stateFlow.value = _stateFlow.value?.copy(
                    recommendedLereUiModel = RecommendedLereUiModel(
                        actionButton = UIButton(
                            text = offerResources.lereRecommendationButton(isExpanded = true),
                            onClick = {
                                val collapsed = _stateFlow.value?.recommendedLereUiModel?.collapsed ?: true
                                collapseLereRecommendations(!collapsed)
                            },
                        ),
                        collapsed = true,
                        caption = checkInOutDates,
                        offers = recommendationOffers,
                        false,
                    ),
                )
                // Auto-expand is skipped once the offer's recommendations were opened in this
                // session, whether by hand or by an earlier timer.
                if (!sessionDataStorage.isOfferLereWasOpened(offer.id)) {
                    // Launched inside the loading coroutine, so it runs after the cards are stored
                    // and is cancelled along with viewModelScope.
                    autoShowLereJob = launch {
                        delay(LERE_AUTO_SHOW_TIMEOUT)
                        collapseLereRecommendations(false)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the button with each call so its label and its toggle both follow the new collapsed
     * state; the label gets isExpanded equal to collapsed, matching the first model, which pairs
     * collapsed = true with isExpanded = true.
     */
    private fun collapseLereRecommendations(collapsed: Boolean) {
        if (!collapsed) {
            // Expanding marks the offer as opened, which stops the auto-show timer from being
            // scheduled again for it in this session.
            sessionDataStorage.markOfferLereOpened(offer.id)
        }
        // Nothing changes when the model has no recommendations, because the copy of a null
        // recommendation model stays null.
        _stateFlow.value = _stateFlow.value?.copy(
            recommendedLereUiModel = _stateFlow.value?.recommendedLereUiModel?.copy(
                collapsed = collapsed,
                actionButton = UIButton(
                    text = offerResources.lereRecommendationButton(isExpanded = collapsed),
                    onClick = {
                        val expanded = _stateFlow.value?.recommendedLereUiModel?.collapsed ?: true
                        collapseLereRecommendations(!expanded)
                    },
                ),
            ),
        )
    }

    /**
     * A null or empty token does nothing; otherwise the booking starts with the "offer_page"
     * trigger and the current dates, occupancy and room.
     */
    private fun tryInstantBooking(bookingToken: String?) {
        if (!bookingToken.isNullOrEmpty()) {
            viewModelScope.launch {
                offerUpgradeViewModel.startBooking(
                    orderType = orderType,
                    bookingToken = bookingToken,
                    bookingTrigger = "offer_page",
                    checkInDate = selectedCheckInDate,
                    checkOutDate = selectedCheckOutDate,
                    occupancy = selectedOccupancy,
                    roomId = selectedRoomId,
                )
            }
        }
    }

    private fun showAlert(model: OfferDetailsUiModel.Alert?) {
        // Holds the latest alert until hideAlert or the next accepted model replaces it.
        _alertFlow.value = model
    }

    fun hideAlert() {
        _alertFlow.value = null
    }

    /**
     * Null when the search has no occupancy, so the chip can show nothing instead of a default.
     */
    fun getOccupancyChipText(): String? {
        val occupancy = _stateFlow.value?.offerDetailsSpec?.searchParameters?.occupancy
        return occupancy?.let {
            searchResources.getOccupancyText(it)
        }
    }

    /**
     * Both dates are needed; with either one missing the chip text is null.
     */
    fun getDatesChipText(): String? {
        _stateFlow.value?.offerDetailsSpec?.searchParameters?.checkIn?.let { checkIn ->
            _stateFlow.value?.offerDetailsSpec?.searchParameters?.checkOut?.let { checkOut ->
                return searchResources.getDateRangeChipText(checkIn, checkOut)
            }
        }
        return null
    }

    /**
     * Opens the rooms pager at the given room on the packages tab, passing the offer and search
     * details so the pager does not need this view model.
     */
    fun onViewDetails(startingRoomId: String) {
        val offerDetailsSpec = _stateFlow.value?.offerDetailsSpec ?: return
        val destination: NavigationDestination = NavigationDestination.RoomsPager()
        val model = NavigationDestination.RoomsPager.NavModel(
            startingRoomId = startingRoomId,
            startingPageTab = RoomDetailsTab.PACKAGES.ordinal,
            offerId = offerDetailsSpec.contentId.id,
            hotelType = offerDetailsSpec.content.contentType,
            propertySubCategory = offerDetailsSpec.content.propertySubCategory,
            membershipContext = offerDetailsSpec.content.membershipContext,
            offerName = offerDetailsSpec.content.name,
            offerLocation = offerDetailsSpec.content.locationShortDescription,
            checkIn = offerDetailsSpec.searchParameters?.checkIn,
            checkOut = offerDetailsSpec.searchParameters?.checkOut,
            occupancy = offerDetailsSpec.searchParameters?.occupancy,
        )
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi.adapter(NavigationDestination.RoomsPager.NavModel::class.java).toJson(model),
            ),
        )
        luxNavController.navigate(destination)
    }

    /**
     * Returns quietly when no model has been set yet; the check always runs at offer level with
     * roomLevel false for the given room.
     */
    fun onCheckAvailability(roomId: String) {
        val offerDetailsSpec = _stateFlow.value?.offerDetailsSpec ?: return
        viewModelScope.launch {
            val destination: NavigationDestination = NavigationDestination.OfferAvailability.Enter
            val check = NavigationDestination.OfferAvailability.Check(
                offerId = offerDetailsSpec.contentId.id,
                roomTypeId = roomId,
                roomLevel = false,
                occupancy = offerDetailsSpec.searchParameters?.occupancy,
                propertySubCategory = offerDetailsSpec.content.propertySubCategory,
                membershipContext = offerDetailsSpec.content.membershipContext,
                isSupportLinkEnabled = offerDetailsSpec.content.enableSupportLinks,
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi.adapter(NavigationDestination.OfferAvailability.Check::class.java)
                        .toJson(check),
                ),
            )
            luxNavController.navigate(destination)
        }
    }

    /**
     * Records the chosen room, then either starts booking or opens the package list, and sends a
     * SELECT_ROOM event that includes the next page name.
     */
    fun onSelectRoom(
        roomId: String,
        bookingToken: String?,
        title: String,
        availableRooms: Int?,
        packageWithPrice: PackageWithPrice?,
    ) {
        // Without a model the call returns before the room is recorded or any event is sent.
        val offerDetailsSpec = _stateFlow.value?.offerDetailsSpec ?: return
        selectedRoom = OfferRoomType(
            id = roomId,
            name = title,
            capacity = null,
            packageIds = null,
            availableRooms = availableRooms,
        )
        var nextPage: String? = null
        viewModelScope.launch {
            // With a booking token the room goes straight to payment. Without one, the package
            // list opens instead.
            val token = bookingToken
            // A token means the room can be booked directly, so the next page is reported as
            // "payment"; without one it is "package_list".
            if (token != null) {
                nextPage = "payment"
                offerUpgradeViewModel.startBooking(
                    orderType = orderType,
                    bookingToken = token,
                    bookingTrigger = "offer_page",
                    checkInDate = selectedCheckInDate,
                    checkOutDate = selectedCheckOutDate,
                    occupancy = selectedOccupancy,
                    roomId = roomId,
                )
            } else {
                nextPage = "package_list"
                offerPackageViewModel.onSelectPackage(
                    AnalyticEvent.SELECT_ROOM,
                    roomId,
                    title,
                    false,
                )
            }
        }
        // Inside run, id, contentType, price and title come from the offer content, and it inside
        // let is the property; a missing price is sent as the text "null", unlike the empty string
        // CurrentOffer uses.
        offerDetailsSpec.content.run {
            property.let {
                analyticsManager.send(
                    AnalyticEvent.SELECT_ROOM,
                    mutableMapOf(
                        AnalyticsParam.ITEM_ID to id,
                        AnalyticsParam.ITEM_TYPE to contentType.toAnalytics(),
                        AnalyticsParam.ITEM_NAME to it.name,
                        AnalyticsParam.PAGE_LOCATION to offerDetailsSpec.link?.toIntentString(
                            webUriBuilder,
                        ).orEmpty(),
                        AnalyticsParam.PAGE_TITLE to title,
                        AnalyticsParam.PRICE to price?.priceSingle?.price.toString(),
                        AnalyticsParam.NEXT_PAGE to nextPage,
                    ),
                )
            }
        }
    }
    /**
     * Assumes the search already has occupancy and both dates; if any is missing the force-unwrap
     * throws inside the coroutine before navigation.
     */
    fun onOccupancyChipClick() {
        val offerDetailsSpec = _stateFlow.value?.offerDetailsSpec ?: return
        viewModelScope.launch {
            val destination: NavigationDestination = NavigationDestination.OfferAvailability.Enter
            val editOccupancy = NavigationDestination.OfferAvailability.EditOccupancy(
                offerId = offerDetailsSpec.contentId.id,
                roomTypeId = null,
                roomLevel = false,
                occupancy = offerDetailsSpec.searchParameters?.occupancy!!,
                propertySubCategory = offerDetailsSpec.content.propertySubCategory,
                membershipContext = offerDetailsSpec.content.membershipContext,
                checkIn = offerDetailsSpec.searchParameters?.checkIn!!,
                checkOut = offerDetailsSpec.searchParameters?.checkOut!!,
                isSupportLinkEnabled = offerDetailsSpec.content.enableSupportLinks
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi.adapter(NavigationDestination.OfferAvailability.EditOccupancy::class.java)
                        .toJson(editOccupancy),
                ),
            )
            luxNavController.navigate(destination)
        }
    }

    /**
     * Same preconditions as the occupancy chip: occupancy and both dates must be set or the
     * coroutine throws.
     */
    fun onDatesChipClick() {
        val offerDetailsSpec = _stateFlow.value?.offerDetailsSpec ?: return
        viewModelScope.launch {
            val destination: NavigationDestination = NavigationDestination.OfferAvailability.Enter
            val editDates = NavigationDestination.OfferAvailability.EditDates(
                offerId = offerDetailsSpec.contentId.id,
                roomTypeId = null,
                roomLevel = false,
                occupancy = offerDetailsSpec.searchParameters?.occupancy!!,
                propertySubCategory = offerDetailsSpec.content.propertySubCategory,
                membershipContext = offerDetailsSpec.content.membershipContext,
                checkIn = offerDetailsSpec.searchParameters?.checkIn!!,
                checkOut = offerDetailsSpec.searchParameters?.checkOut!!,
                isSupportLinkEnabled = offerDetailsSpec.content.enableSupportLinks
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi.adapter(NavigationDestination.OfferAvailability.EditDates::class.java)
                        .toJson(editDates),
                ),
            )
            luxNavController.navigate(destination)
        }
    }

    fun onSelectRoomCtaClick() {
        // The selection is cleared first so the room picker starts with no room chosen.
        selectedRoom = null
        offerRoomViewModel.onSelectRoom {}
    }

    fun onShareClick() {
        // Does nothing when the spec has no link; the share event reads the offer record that set
        // stored in offerHolder.
        val link = stateFlow.value?.offerDetailsSpec?.link ?: return
        activityHelper.shareLink(
            link.toIntentString(webUriBuilder),
        )
        analyticsManager.send(
            AnalyticEvent.SHARE_OFFER,
            params = offerHolder.get(offer.id).analytics(offerTriggerHolder.get()) +
                (AnalyticsParam.OFFER_SHARE_LOCATION to "offer_page"),
        )
    }

    /**
     * Needs a current model, because location is force-unwrapped; the item uses the current dates
     * and occupancy, which may be null or default.
     */
    fun onSaveClick() {
        tripHelper.toggleSave(
            region = region.code,
            location = _stateFlow.value!!.offerDetailsSpec.content.locationShortDescription,
            item = TripUpdateItem.fromParams(
                offerId = offer.id,
                type = offer.type,
                startDate = selectedCheckInDate,
                endDate = selectedCheckOutDate,
                occupancies = selectedOccupancy,
            ),
        )
    }

    fun onMapExtend() {
        // Records a map expansion from the offer's location tab with the offer's type and id.
        analyticsManager.send(
            AnalyticEvent.EXPAND_DESTINATION_MAP,
            params = mapOf(
                AnalyticsParam.EXPAND_MAP_TRIGGER to "offer_a_location_tab",
                AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                AnalyticsParam.ITEM_ID to offer.id,
            ),
        )
    }

    /**
     * Room count defaults to one when the search has no occupancy; the duration comes from the
     * search parameters and is null without them.
     */
    fun onBuyNowBookLater(roomTypeId: String, packageId: String?, analyticsTrigger: String) {
        val offerDetailsSpec =
            _stateFlow.value?.offerDetailsSpec ?: return
        val destination: NavigationDestination = NavigationDestination.BuyNowBookLater.EnterBnBl
        val bnbl = NavigationDestination.BuyNowBookLater.Param.BnBl(
            offerId = offer.id,
            roomCount = offerDetailsSpec.searchParameters?.occupancy?.numberOfRooms() ?: 1,
            roomTypeId = roomTypeId,
            duration = offerDetailsSpec.searchParameters?.toDuration(),
            packageId = packageId,
            propertySubCategory = offerDetailsSpec.content.propertySubCategory,
            membershipContext = _stateFlow.value?.offerDetailsSpec?.content?.membershipContext,
            analyticsTrigger = analyticsTrigger
        )
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi.adapter(NavigationDestination.BuyNowBookLater.Param.BnBl::class.java)
                    .toJson(bnbl),
            ),
        )
        luxNavController.navigate(destination)
    }
    /**
     * Same parameters as onBuyNowBookLater, sent to the gift entry destination instead.
     */
    fun onGiveAsGift(roomTypeId: String, packageId: String?, analyticsTrigger: String) {
        val offerDetailsSpec =
            _stateFlow.value?.offerDetailsSpec ?: return
        val destination: NavigationDestination = NavigationDestination.BuyNowBookLater.EnterGiveAsGift
        val gift = NavigationDestination.BuyNowBookLater.Param.GiveAsGift(
            offerId = offer.id,
            roomCount = offerDetailsSpec.searchParameters?.occupancy?.numberOfRooms() ?: 1,
            roomTypeId = roomTypeId,
            duration = offerDetailsSpec.searchParameters?.toDuration(),
            packageId = packageId,
            propertySubCategory = offerDetailsSpec.content.propertySubCategory,
            membershipContext = _stateFlow.value?.offerDetailsSpec?.content?.membershipContext,
            analyticsTrigger = analyticsTrigger
        )
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi.adapter(NavigationDestination.BuyNowBookLater.Param.GiveAsGift::class.java)
                    .toJson(gift),
            ),
        )
        luxNavController.navigate(destination)
    }

    /**
     * Clears the banner dismissal for this offer; requires a model because offer force-unwraps it.
     */
    fun onExit() {
        Timber.d("onExit")
        offerBannerRepository.clearBannerDismissStatus(offer.id)
    }

    /**
     * Builds one recommendation card; its click opens that offer's details with the same search,
     * dates formatted by formatCosmosDate, and default occupancy when none is set. images.first()
     * throws if the offer has no images.
     */
    private fun toRecommndedLereUiModel(
        offerData: Offer,
        spec: OfferDetailsSpec,
    ): RecommendationOfferUiModel {
        // Prices are mapped as a single price marked available, with the member flag read from the
        // current user profile at build time.
        return RecommendationOfferUiModel(
            offerId = offerData.id,
            offerClicked = {
                val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
                val model = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                    offerId = offerData.id,
                    occupancy = spec.searchParameters?.occupancy.orDefault(),
                    checkIn = spec.searchParameters?.checkIn?.let { formatCosmosDate(it) },
                    checkOut = spec.searchParameters?.checkOut?.let { formatCosmosDate(it) },
                )
                destination.bundle.remove("nav_model")
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                            .toJson(model),
                    ),
                )
                luxNavController.navigate(destination)
            },
            name = offerData.name.orEmpty(),
            location = offerData.locationShortDescription.orEmpty(),
            type = offerData.type,
            image = offerData.images.first(),
            priceUiModel = priceBlockMapper.mapToUiModel(
                data = PriceBlockMapper.Data(
                    offerId = offerData.id,
                    offerType = offerData.type,
                    type = PriceBlockMapper.Data.Type.Single,
                    price = offerData.price,
                    packageWithPrice = null,
                    currency = region.currency,
                    availabilityContext = AvailabilityContext.AVAILABLE,
                    isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                    isFromOfferPage = false,
                    showTaxesAndFeesLabel = true,
                    saveUpToLabel = offerData.price?.priceSingle?.discount?.asDiscount(region.currency)
                        ?.let(offerResources::saveUpTo),
                    membershipContext = offerData.membershipContext,
                    checkIn = spec.searchParameters?.checkIn,
                    checkOut = spec.searchParameters?.checkOut,
                    occupancy = spec.searchParameters?.occupancy.orDefault(),
                ),
            ),
            ratingUiModel = offerData.ratingSummary?.let {
                // Only offers with a rating summary get a label; the score uses the small size and
                // the last two values stay null.
                OfferRatingLabelUiModel(
                    OfferRatingScoreUiModel(
                        it.rating,
                        RatingSize.SMALL,
                    ),
                    it.ratingLabel,
                    it.source,
                    null,
                    null,
                )
            },
        )
    }

    override fun onCleared() {
        // Closes the shared child scope before the view model is cleared; getScopeOrNull makes
        // this a no-op when no child was ever created.
        GlobalContext.get().getScopeOrNull(getScopeId())?.close()
        super.onCleared()
    }

    companion object {
        /**
         * Delay in milliseconds before recommendations expand on their own.
         */
        private const val LERE_AUTO_SHOW_TIMEOUT = 5000L
        /**
         * Upper limit on recommendation ids kept, and so on parallel detail requests.
         */
        private const val MAX_LERE_OFFERS = 5
    }
}
