/*
 * Decides, each time a hotel or flight booking starts, whether to show a room upgrade modal first
 * and then routes the user on to regular or flight booking. startBooking and startFlightBooking
 * record the search, check allowUpgrade and a feature flag, fetch a room upgrade and, if one
 * exists, publish a modal model through uiModel; the user's choice in the modal picks the booking
 * token used for the next screen. The last search, the decline flag and the show-more toggle are
 * kept between calls. onAttach must run before anything that reads parent. Navigation models
 * travel as URI-encoded JSON under the "nav_model" bundle key.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.State
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.domain.toSnowplowCategory
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.components.loyalty.toInfoNavModel
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomPackage
import com.bravaren.core.domain.model.offer.RoomUpgrade
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.domain.orZero
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.domain.utils.isSameDate
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.intercept
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.resources.PriceBlockResources
import com.bravaren.core.ui.utils.asDiscount
import com.bravaren.core.ui.viewmodel.ChildViewModel
import com.squareup.moshi.Moshi
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId
import timber.log.Timber

/**
 * A child view model: the Listener passed to onAttach supplies the offer, membership context and
 * pricing flag that every booking path reads.
 */
class OfferUpgradeViewModel(
    private val analyticsManager: AnalyticsManager,
    private val authenticationRepository: AuthenticationRepository,
    private val bookingRepository: BookingRepository,
    private val configRepository: ConfigRepository,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val moshi: Moshi,
    private val offerRepository: OfferRepository,
    private val offerResources: OfferResources,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val priceBlockResources: PriceBlockResources,
    private val selectFlightsViewModel: SelectFlightsViewModel,
    private val tagsMapper: OfferTagsRowMapper,
) : ViewModel(), ChildViewModel<OfferUpgradeViewModel.Listener> {

    /**
     * The last* fields hold the most recent search passed to a start method; updateUserDeclineFlag
     * compares against them, and the loyalty flights step reads them.
     */
    private var lastCheckInDate: Date? = null
    private var lastCheckOutDate: Date? = null
    private var lastOccupancy: List<Occupancy>? = null
    private var lastRoomId: String? = null
    /**
     * lateinit, so reading parent before onAttach throws UninitializedPropertyAccessException.
     */
    private lateinit var parent: Listener
    /**
     * Whether the modal description is expanded; reset to collapsed each time a modal opens.
     */
    private var showMore = false
    /**
     * Set by either decline callback and cleared only when updateUserDeclineFlag sees a different
     * search.
     */
    private var userDeclinedUpgrade = false

    /**
     * Null until the first upgrade modal is built; later rebuilds replace the whole model.
     */
    private val _uiModel = MutableStateFlow<OfferUpgradeUiModel?>(null)
    val uiModel: StateFlow<OfferUpgradeUiModel?> = _uiModel.asStateFlow()

    private val currency: Currency?
        get() = metadataRepository.metadata.value?.currentRegion?.currency

    /**
     * Empty when no departure airport is set, and passed as is to getRoomUpgrade.
     */
    private val departureAirportCode: String
        get() = metadataRepository.departureAirport.value?.code.orEmpty()

    /**
     * Read live, so the check after the auth screen in navigateToFlightBooking sees any login made
     * there.
     */
    private val isUserLoggedIn: Boolean
        get() = authenticationRepository.loginStatus.value == AuthenticationDataController.LoginStatus.LoggedIn

    // Upgrades are not offered once declined, nor for bookings started from external links or abandoned cart notifications
    private val allowUpgrade: Boolean
        get() = !userDeclinedUpgrade &&
            offerTriggerHolder.get() !in listOf(
                OfferTrigger.ExternalLinkBooking,
                OfferTrigger.NotificationAbandonedCart,
            )

    /**
     * Stores the parent that the booking paths, analytics and UI mapping read from.
     */
    override fun onAttach(parent: Listener) {
        this.parent = parent
    }

    /**
     * Regular booking path used when upgrades are allowed: with upgrade data it shows the modal,
     * without it it goes straight to regular booking with the original token.
     */
    private suspend fun tryShowUpgradeModal(
        bookingToken: String,
        bookingTrigger: String,
        orderType: CreateOrderRequest.OrderType,
    ) {
        // The pricing flag is true only when showLuxPlusPricing holds true; null counts as false.
        val resource = offerRepository.getRoomUpgrade(
            bookingToken,
            departureAirportCode,
            parent.showLuxPlusPricing.value == true,
        )
        // showUpgradeModal returns Unit, so the elvis fallback runs only when the resource has no
        // data.
        with(parent.offer) {
            resource.data?.let { roomUpgrade ->
                showUpgradeModal(
                    roomUpgrade,
                    onUpgrade = { roomPackage ->
                        navigateToRegularBooking(orderType, roomPackage.bookingToken!!, bookingTrigger, true)
                    },
                    onDecline = {
                        userDeclinedUpgrade = true
                        navigateToRegularBooking(orderType, bookingToken, bookingTrigger, false)
                    },
                    onClose = { onCloseClicked() },
                )
            }
        } ?: navigateToRegularBooking(orderType, bookingToken, bookingTrigger, false)
    }

    /**
     * Sends one UPGRADE_ROOM_DECIDE event for a modal choice, reporting both the current and
     * suggested room prices.
     */
    private fun sendDecideEvent(roomUpgrade: RoomUpgrade, decision: String) {
        // The ROOM_PRICE difference arrives as text; a missing or non-numeric value counts as 0.
        // Example: difference "25.5" and upgrade price 300 give a current price of 274.5.
        val priceDifference = roomUpgrade.differences
            .firstOrNull { it.type == RoomUpgrade.DifferenceType.ROOM_PRICE }
            ?.value
            ?.toDoubleOrNull()
            .orZero()
        // Price of the first upgrade package, or 0 when there is none, so the suggested price can
        // be 0.
        val upgradePrice = roomUpgrade.roomOption.packageOptions.firstOrNull()?.price?.priceSingle?.price.orZero()
        analyticsManager.send(
            AnalyticEvent.UPGRADE_ROOM_DECIDE,
            mapOf(
                AnalyticsParam.ITEM_ID to parent.offer.id,
                AnalyticsParam.ITEM_TYPE to parent.offer.type.toAnalytics(),
                AnalyticsParam.PRICE_CURRENCY to currency?.code.orEmpty(),
                AnalyticsParam.CURRENT_PRICE to upgradePrice - priceDifference,
                AnalyticsParam.SUGGESTED_PRICE to upgradePrice,
                AnalyticsParam.VIEW_OFFER_TRIGGER to offerTriggerHolder.get()?.value,
                AnalyticsParam.UPGRADE_DECISION to decision,
            ),
        )
    }

    /**
     * Shared by the regular and flight paths: each passes its own navigation callbacks, and this
     * method adds the analytics and opens the modal.
     */
    private fun showUpgradeModal(
        roomUpgrade: RoomUpgrade,
        onUpgrade: (RoomPackage) -> Unit,
        onDecline: () -> Unit,
        onClose: () -> Unit,
    ) {
        // Each new modal starts collapsed even if an earlier one was expanded.
        showMore = false
        // Decline and close are wrapped with intercept to add the decide event; upgrade sends
        // "upgrade" before calling onUpgrade.
        updateUiModel(
            roomUpgrade,
            onDecline.intercept { sendDecideEvent(roomUpgrade, "dont_upgrade") },
            { roomPackage ->
                sendDecideEvent(roomUpgrade, "upgrade")
                onUpgrade(roomPackage)
            },
            onClose.intercept { sendDecideEvent(roomUpgrade, "exit_checkout") },
        )
        // The modal gets the parent's Koin scope id as its nav model, serialised by
        // navigateWithNavModel.
        navigateWithNavModel(
            NavigationDestination.OfferAvailability.OfferUpgradeModal,
            parent.getScopeId(),
        )
    }

    /**
     * Entry point for non-flight booking; suspends until the navigation it starts has finished its
     * transition.
     */
    suspend fun startBooking(
        orderType: CreateOrderRequest.OrderType,
        bookingToken: String,
        bookingTrigger: String,
        checkInDate: Date?,
        checkOutDate: Date?,
        occupancy: List<Occupancy>?,
        roomId: String?,
    ) {
        // Must run before allowUpgrade is read so that a changed search can re-enable the modal.
        updateUserDeclineFlag(checkInDate, checkOutDate, occupancy, roomId)
        // BEDBANK offers are gated by upgradeModalBedbank and all other types by upgradeModalLE;
        // otherwise both branches behave the same.
        when (parent.offer.type) {
            HotelType.BEDBANK -> {
                if (allowUpgrade && configRepository.featureFlagsConfig.value.upgradeModalBedbank) {
                    tryShowUpgradeModal(bookingToken, bookingTrigger, orderType)
                } else {
                    navigateToRegularBooking(orderType, bookingToken, bookingTrigger, false)
                }
            }

            else -> {
                if (allowUpgrade && configRepository.featureFlagsConfig.value.upgradeModalLE) {
                    tryShowUpgradeModal(bookingToken, bookingTrigger, orderType)
                } else {
                    navigateToRegularBooking(orderType, bookingToken, bookingTrigger, false)
                }
            }
        }
        // Waits for whichever navigation was issued above, whether to the modal or to booking.
        waitForTransition()
    }

    // A changed search resets a previously declined upgrade
    private fun updateUserDeclineFlag(
        checkInDate: Date?,
        checkOutDate: Date?,
        occupancy: List<Occupancy>?,
        roomId: String?,
    ) {
        // Dates count as the same when both are equal (including both null) or isSameDate holds
        // against the stored date. Example: first call with a null check-in, then a set one,
        // counts as a change.
        val sameCheckIn = checkInDate == lastCheckInDate || checkInDate?.isSameDate(lastCheckInDate) == true
        val sameCheckOut = checkOutDate == lastCheckOutDate || checkOutDate?.isSameDate(lastCheckOutDate) == true
        // Any change in occupancy (list equality), room or either date clears the decline, so the
        // modal can appear again.
        if (occupancy != lastOccupancy || roomId != lastRoomId || !sameCheckIn || !sameCheckOut) {
            userDeclinedUpgrade = false
        }
        // Stored on every call, changed or not, and later read by the loyalty flights navigation.
        lastOccupancy = occupancy
        lastRoomId = roomId
        lastCheckInDate = checkInDate
        lastCheckOutDate = checkOutDate
    }

    /**
     * Opens regular booking with the chosen token; isUpgrade tells the destination whether the
     * token came from the upgrade package.
     */
    private fun navigateToRegularBooking(
        orderType: CreateOrderRequest.OrderType,
        bookingToken: String,
        bookingTrigger: String,
        isUpgrade: Boolean,
    ) {
        val offerId = parent.offer.id
        // The Snowplow offer page context uses the offer type combined with the parent's property
        // subcategory.
        navigateWithNavModel(
            NavigationDestination.BookNowRegular.EnterPopUpgrade,
            NavigationDestination.BookNowRegular.Param(
                bookingToken,
                bookingTrigger,
                offerId,
                isUpgrade,
                listOf(
                    SnowplowContextBuilder.page(
                        SnowplowPage.Type.Offer,
                        parent.offer.type.toSnowplowCategory(parent.propertySubCategory),
                    ),
                ),
                orderType,
            ),
        )
    }

    /**
     * Builds the modal model from the first package of the upgraded room option and the callbacks
     * from showUpgradeModal; the show-more button calls this method again with the same arguments.
     */
    private fun updateUiModel(
        roomUpgrade: RoomUpgrade,
        onDecline: () -> Unit,
        onUpgrade: (RoomPackage) -> Unit,
        onClose: () -> Unit,
    ) {
        // first() requires at least one package option and throws NoSuchElementException when the
        // list is empty.
        val roomPackage = roomUpgrade.roomOption.packageOptions.first()
        val currency = metadataRepository.metadata.value?.currentRegion?.currency
        // Price and discount stay null when the region has no currency; the size text comes from
        // the first ROOM_SIZE difference.
        _uiModel.value = OfferUpgradeUiModel(
            roomUpgrade.roomOption.images,
            roomUpgrade.title,
            if (showMore) Int.MAX_VALUE else 2,
            roomUpgrade.roomOption.title,
            roomPackage.title,
            roomUpgrade.roomOption.description,
            currency?.let { priceBlockResources.amountValued(roomPackage.price?.priceSingle?.value, it) },
            currency?.let { roomPackage.price?.priceSingle?.discount?.asDiscount(it) },
            roomUpgrade.differences.firstOrNull { it.type == RoomUpgrade.DifferenceType.ROOM_SIZE }?.text,
            UIButton<Unit>(
                offerResources.upgradeModalDeclineButtonText,
                onClick = { onDecline() },
            ),
            UIButton<Unit>(
                offerResources.upgradeModalAcceptButtonText,
                colorScheme = Button.buttonColorScheme(
                    parent.propertySubCategory?.isUltraLux == true,
                    parent.membershipContext.isLuxPlusCta,
                ),
                onClick = { onUpgrade(roomPackage) },
            ),
            UIButton<Unit>(
                if (showMore) {
                    // Label shows the action the next tap will take: collapse while expanded,
                    // otherwise expand.
                    offerResources.upgradeModalShowLessButtonText
                } else {
                    offerResources.upgradeModalShowMoreButtonText
                },
                onClick = {
                    showMore = !showMore
                    updateUiModel(roomUpgrade, onDecline, onUpgrade, onClose)
                },
            ),
            UIButton<Unit>("", onClick = { onClose() }),
            roomPackage.cancellationPolicy?.let { OfferUpgradeCancellationPolicyUiModel(it, parent.offer.type) },
            // Packages without inclusions fall back to their amenities
            roomPackage.inclusions ?: roomPackage.amenities?.let { amenities ->
                OrderInclusions(
                    null,
                    null,
                    amenities.allItems?.map { it.name } ?: emptyList(),
                    detailedItems = amenities.allItems?.map {
                        // Amenities carry only name, icon and highlight flag; the other detail
                        // fields are left false or null.
                        DetailedInclusion(it.name, it.iconName, it.isHighlighted, false, null, null)
                    },
                )
            },
            parent.membershipContext,
            roomPackage.tags?.let { tagsMapper.mapToUiModel(it) },
            { upsell: Upsell ->
                navigateWithNavModel(
                    NavigationDestination.JoinLuxPlusModal,
                    upsell.toInfoNavModel(
                        offerId = parent.offer.id,
                        offerType = parent.offer.type,
                    ),
                )
            },
        )
    }

    /**
     * Closing the modal only navigates back; no booking navigation follows.
     */
    private fun onCloseClicked() {
        luxNavController.navigateBack()
    }

    /**
     * Entry point for flight booking; the upgrade modal here is gated only by upgradeModalFlights,
     * whatever the offer type.
     */
    suspend fun startFlightBooking(
        url: String,
        bookingToken: String?,
        currentPage: String?,
        packageAnalyticsParams: RoomPackage.AnalyticsParams?,
        checkInDate: Date?,
        checkOutDate: Date?,
        occupancy: List<Occupancy>?,
        roomId: String?,
    ) {
        // Records the search first, as in startBooking, so allowUpgrade sees a cleared decline.
        updateUserDeclineFlag(checkInDate, checkOutDate, occupancy, roomId)
        if (allowUpgrade && configRepository.featureFlagsConfig.value.upgradeModalFlights) {
            tryShowFlightUpgradeModal(url, bookingToken, currentPage, packageAnalyticsParams)
        } else {
            navigateToFlightBooking(url, bookingToken, currentPage, packageAnalyticsParams)
        }
        // Waits for whichever navigation was issued above, whether to the modal or to flights.
        waitForTransition()
    }

    /**
     * Without a booking token no upgrade can be fetched, so flights open with a null token; a
     * token without upgrade data keeps that token.
     */
    private suspend fun tryShowFlightUpgradeModal(
        url: String,
        bookingToken: String?,
        currentPage: String?,
        packageAnalyticsParams: RoomPackage.AnalyticsParams?,
    ) {
        bookingToken?.let { token ->
            val resource = offerRepository.getRoomUpgrade(
                token,
                departureAirportCode,
                parent.showLuxPlusPricing.value == true,
            )
            // The modal callbacks are plain lambdas, so their suspend navigation calls are
            // launched in viewModelScope.
            resource.data?.let { roomUpgrade ->
                showUpgradeModal(
                    roomUpgrade,
                    onUpgrade = { roomPackage ->
                        viewModelScope.launch {
                            // Passes the package's booking token as is, so a null package token
                            // reaches flight booking as null.
                            navigateToFlightBooking(
                                url,
                                roomPackage.bookingToken,
                                currentPage,
                                packageAnalyticsParams,
                            )
                        }
                    },
                    onDecline = {
                        userDeclinedUpgrade = true
                        viewModelScope.launch {
                            navigateToFlightBooking(url, token, currentPage, packageAnalyticsParams)
                        }
                    },
                    onClose = { onCloseClicked() },
                )
            } ?: navigateToFlightBooking(url, token, currentPage, packageAnalyticsParams)
        } ?: navigateToFlightBooking(url, null, currentPage, packageAnalyticsParams)
    }

    /**
     * Runs the sign-in and membership steps before flight selection: logged-in users go straight
     * to the membership check, others are sent to auth first.
     */
    private suspend fun navigateToFlightBooking(
        url: String,
        bookingToken: String?,
        currentPage: String?,
        packageAnalyticsParams: RoomPackage.AnalyticsParams?,
    ) {
        // Offers a membership upgrade before flight selection when one is available
        val checkLuxMembership: suspend () -> Unit = {
            val membershipUpgrade = bookingRepository.getMembershipUpgrade(bookingToken, url, null).data
            if (membershipUpgrade != null) {
                // Param takes occupancy and dates from the last start call; lastOccupancy falls
                // back via orDefault when it is null.
                navigateWithNavModel(
                    NavigationDestination.LoyaltyFlights.Enter,
                    NavigationDestination.LoyaltyFlights.Param(
                        parent.offer.id,
                        lastOccupancy.orDefault(),
                        lastCheckInDate?.formatCosmosDateTime(),
                        lastCheckOutDate?.formatCosmosDateTime(),
                        membershipUpgrade,
                    ),
                )
                // Suspends until the loyalty screen returns a result bundle.
                val bundle: Bundle? = luxNavController.waitForResult()
                if (bundle != null) {
                    // The loyalty screen returns its result under the same "nav_model" key that
                    // navigateWithNavModel writes, so it is URI-decoded before JSON parsing.
                    val navModel = bundle.getString("nav_model")
                    val result = if (navModel != null) {
                        try {
                            moshi.adapter(NavigationDestination.LoyaltyFlights.Result::class.java)
                                .fromJson(Uri.decode(navModel))
                        } catch (e: Exception) {
                            // The exception is logged, then rethrown, so a malformed result aborts
                            // this navigation.
                            e.printStackTrace()
                            Timber.e(e, "Failed to parse nav model")
                            throw e
                        }
                    } else {
                        null
                    }
                    // A null bundle, a missing key or a null parse result ends the flow here
                    // without opening flight selection.
                    if (result != null) {
                        // The loyalty result replaces the URL and token; a null flightSearchUrl
                        // becomes an empty string.
                        navigateToFlightBooking(
                            result.flightSearchUrl.orEmpty(),
                            result.bookingToken,
                            currentPage,
                            packageAnalyticsParams,
                            NavigationDestination.OfferAvailability.SelectFlight,
                        )
                    }
                }
            } else {
                // No membership upgrade: continue to flight selection with the original URL and
                // token.
                navigateToFlightBooking(
                    url,
                    bookingToken,
                    currentPage,
                    packageAnalyticsParams,
                    NavigationDestination.OfferAvailability.SelectFlight,
                )
            }
        }
        if (isUserLoggedIn) {
            checkLuxMembership()
            return
        }
        // The auth screen's result is discarded; only the login status read afterwards matters.
        luxNavController.navigateTo(NavigationDestination.LoyaltyFlights.Auth)
        luxNavController.waitForResult()
        // If the user is still logged out after auth, nothing further happens and flight selection
        // is not opened.
        if (isUserLoggedIn) {
            checkLuxMembership()
        }
    }

    /**
     * Configures the flight selection view model with this booking's values and then swaps the
     * current screen for destination.
     */
    private suspend fun navigateToFlightBooking(
        url: String,
        bookingToken: String?,
        currentPage: String?,
        packageAnalyticsParams: RoomPackage.AnalyticsParams?,
        destination: NavigationDestination,
    ) {
        // The listener fixes url, token, page and analytics at init time, while offerName reads
        // the parent on each access.
        selectFlightsViewModel.init(
            object : SelectFlightsViewModel.Listener {
                override val flightSearchPortalUrl: String = url
                override val flightBookingToken: String? = bookingToken
                override val currentPage: String? = currentPage
                override val analyticsParams: RoomPackage.AnalyticsParams? = packageAnalyticsParams
                override val offerName: String
                    get() = parent.offer.name

                // A confirmed flight order ends the availability flow.
                override fun onFlightFinished() = parent.onPackageListClose()
            },
        )
        // Pops the current screen before opening the destination, so the destination replaces it.
        luxNavController.navigateBack()
        // Lets the back navigation settle before opening the next destination
        delay(1L)
        luxNavController.navigateTo(destination)
    }

    // Serialises the model into the destination's bundle before navigating
    private inline fun <reified T : Any> navigateWithNavModel(destination: NavigationDestination, navModel: T?) {
        // Removes any earlier model first so a null navModel never leaves a stale one on the
        // shared destination bundle.
        destination.bundle.remove("nav_model")
        // The reified type picks the Moshi adapter; the JSON is URI-encoded to match the
        // Uri.decode used when reading results.
        if (navModel != null) {
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(T::class.java).toJson(navModel)),
            )
        }
        luxNavController.navigate(destination)
    }

    /**
     * Supplied by the parent screen through onAttach; every booking path reads the offer from it.
     */
    interface Listener {
        /**
         * Null membership context is passed unchanged to the UI model and the accept button's
         * colour choice.
         */
        val membershipContext: MembershipContext?
        val offer: OfferIdType
        /**
         * Used for the Snowplow page category and to choose the accept button colour scheme.
         */
        val propertySubCategory: PropertySubCategory?
        val showLuxPlusPricing: State<Boolean?>

        /**
         * Called when a flight order finishes, through the listener given to the flight selection
         * view model.
         */
        fun onPackageListClose()
    }
}
