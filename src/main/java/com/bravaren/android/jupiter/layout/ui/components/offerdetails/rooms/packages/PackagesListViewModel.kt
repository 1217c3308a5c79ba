/*
 * Holds the UI state for a room's package list. set derives LiveData flags from a
 * PackagesListUiModel: whether packages are hidden, how many are available, and where the
 * non-available block sits. Booking actions go to an OfferUpgradeViewModel resolved lazily from a
 * Koin scope tied to this view model, which registers this instance as its listener. Departure
 * airport selection opens a modal, waits for the navigation result and parses it with Moshi. set
 * must run before the analytics and booking methods, which read the current model and, in places,
 * assert that it is non-null.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages

import android.net.Uri
import android.os.Bundle

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.feature.availability.OfferUpgradeViewModel
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomPackage
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.squareup.moshi.Moshi

import kotlinx.coroutines.launch

import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier

import timber.log.Timber

/**
 * Acts as the listener for OfferUpgradeViewModel, giving it the offer, property subcategory and
 * membership context, and handling onPackageListClose by navigating back.
 */
class PackagesListViewModel(
    metadataRepository: MetadataRepository,
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val offerHolder: OfferHolder
) : ViewModel(), OfferUpgradeViewModel.Listener {

    /**
     * Where the max-guests block is rendered; set picks TOP_OF_THE_LIST for FLASH content and
     * PACKAGE otherwise.
     */
    enum class NonAvailableBlockPosition {
        PACKAGE,
        TOP_OF_THE_LIST
    }

    /**
     * Last model passed to set, null until the first call; the propertySubCategory and
     * membershipContext getters read through it.
     */
    private val _model = MutableLiveData<PackagesListUiModel?>(null)
    private val _dontShowPackages = MutableLiveData(false)
    val dontShowPackages: LiveData<Boolean> = _dontShowPackages
    private val _availableQuantity = MutableLiveData(0)
    val availableQuantity: LiveData<Int> = _availableQuantity
    private val _maxGuestsBlockPosition = MutableLiveData(NonAvailableBlockPosition.PACKAGE)
    val maxGuestsBlockPosition: LiveData<NonAvailableBlockPosition> =
        _maxGuestsBlockPosition

    private val _shouldShowContextBlockOnTop = MutableLiveData(false)
    val shouldShowContextBlockOnTop: LiveData<Boolean> = _shouldShowContextBlockOnTop

    val departureAirport = metadataRepository.departureAirport

    /**
     * Assigned only in set; reading it before the first set throws because it is lateinit.
     */
    override lateinit var offer: OfferIdType

    // Child view model resolved from this view model's Koin scope and attached to it as listener
    private val offerUpgradeViewModel: OfferUpgradeViewModel by lazy {
        val koin = GlobalContext.get()
        val scopeId = getScopeId()
        // Reuses an existing scope for this id or creates one, so resolution shares one scope for
        // the view model's life; onCleared closes it.
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        scope.get<OfferUpgradeViewModel>().also {
            it.onAttach(this@PackagesListViewModel)
        }
    }

    override val propertySubCategory: PropertySubCategory?
        get() = _model.value?.propertySubCategory

    override val membershipContext: MembershipContext?
        get() = _model.value?.membershipContext

    /**
     * Always yields null.
     */
    override val showLuxPlusPricing: State<Boolean?> = derivedStateOf { null }

    fun set(newModel: PackagesListUiModel) {
        // An equal model returns early, so no LiveData is re-emitted and offer is not rebuilt.
        if (newModel == _model.value) {
            return
        }
        _model.value = newModel
        offer = OfferIdType(
            newModel.offerId,
            newModel.offerName,
            newModel.contentType,
            null
        )
        // Packages are hidden only for LPC content whose room context is not available.
        _dontShowPackages.value =
            newModel.contentType == HotelType.LPC &&
                    !newModel.roomContext.isAvailable()

        // The filter ignores each package and tests only the room context, so the count is all
        // packages or zero. For example, 3 packages with an available context give 3, an
        // unavailable context gives 0, and null packages give 0.
        _availableQuantity.value = newModel.packages?.mapNotNull { pckg ->
            pckg.takeIf {
                newModel.roomContext.isAvailable()
            }
        }?.count() ?: 0

        // With MAX_GUEST_EXCEEDED, FLASH content with two packages puts the block on top. Any
        // other context with two packages leaves it off the top.
        _shouldShowContextBlockOnTop.value = when (newModel.roomContext) {
            AvailabilityContext.MAX_GUEST_EXCEEDED -> newModel.packages.isNullOrEmpty() ||
                    newModel.contentType == HotelType.FLASH

            else -> newModel.packages.isNullOrEmpty()
        }

        _maxGuestsBlockPosition.value =
            if (newModel.contentType == HotelType.FLASH) NonAvailableBlockPosition.TOP_OF_THE_LIST
            else NonAvailableBlockPosition.PACKAGE
    }

    fun selectAirport(onSelected: (Airport) -> Unit) {
        luxNavController.navigateTo(NavigationDestination.OfferAvailability.DepartureAirportModal)
        launch {
            // Suspends until the modal returns. A null bundle or a missing "nav_model" leaves
            // result null, so nothing further happens.
            val bundle: Bundle? = luxNavController.waitForResult()
            // The JSON is URI-decoded before Moshi parses it; a parse failure is logged and
            // rethrown, ending this coroutine.
            val result = bundle?.getString("nav_model")?.let { json ->
                try {
                    moshi.adapter(NavigationDestination.OfferAvailability.DepartureAirportResultNavModel::class.java)
                        .fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
            result?.let { navModel ->
                updateDepartureAirport(navModel.airport)
                onSelected(navModel.airport)
            }
        }
    }

    private fun updateDepartureAirport(airport: Airport?) {
        val oldAirport = departureAirport.value
        // Sends only when a previous airport exists and the new one is non-null with a different
        // code. A first selection or the same code sends nothing.
        if (oldAirport != null && airport?.takeIf { it.code != oldAirport.code } != null) {
            // Extends the offer's analytics map with the old and new codes; this needs a model
            // already set.
            analyticsManager.send(
                AnalyticEvent.DEPARTURE_AIRPORT_SELECTED,
                offerHolder.get(_model.value!!.offerId).analytics.plus(
                    mapOf(
                        AnalyticsParam.OLD_DEPARTURE_AIRPORT to oldAirport.code,
                        AnalyticsParam.NEW_DEPARTURE_AIRPORT to airport.code
                    )
                )
            )
        }
    }

    override fun onCleared() {
        // Closes the Koin scope opened for offerUpgradeViewModel so its instances go with this
        // view model.
        GlobalContext.get().getScopeOrNull(getScopeId())?.close()
        super.onCleared()
    }

    override fun onPackageListClose() {
        luxNavController.navigateBack()
    }

    fun finishFlightOrder(
        url: String?,
        bookingToken: String?,
        packageAnalyticsParams: RoomPackage.AnalyticsParams,
    ) {
        // A null url returns without starting a booking.
        url ?: return
        // Dates, occupancy and room come from the current model; occupancy falls back to default
        // room occupancies when absent.
        viewModelScope.launch {
            offerUpgradeViewModel.startFlightBooking(
                url = url,
                bookingToken = bookingToken,
                currentPage = "packages_tab",
                packageAnalyticsParams = packageAnalyticsParams,
                checkInDate = _model.value?.searchParameters?.checkIn,
                checkOutDate = _model.value?.searchParameters?.checkOut,
                occupancy = _model.value?.searchParameters?.occupancy
                    ?: Occupancy.defaultRoomOccupancies,
                roomId = _model.value?.roomId
            )
        }
    }

    fun onATOLOverlayShown() {
        // Needs a model already set; the item type comes from the offer held in OfferHolder.
        val type = offerHolder.get(_model.value!!.offerId).type
        analyticsManager.send(
            AnalyticEvent.OPEN_ATOL_OVERLAY,
            mapOf(
                AnalyticsParam.ATOL_OVERLAY_TRIGGER to "packages_tab",
                AnalyticsParam.ITEM_TYPE to type.toAnalytics()
            )
        )
    }

    fun onBookNowClicked(token: String) {
        // Uses the same model-derived dates, occupancy and room as finishFlightOrder, with a
        // standard order type.
        launch {
            offerUpgradeViewModel.startBooking(
                orderType = CreateOrderRequest.OrderType.Standard,
                bookingToken = token,
                bookingTrigger = "packages_tab",
                checkInDate = _model.value?.searchParameters?.checkIn,
                checkOutDate = _model.value?.searchParameters?.checkOut,
                occupancy = _model.value?.searchParameters?.occupancy
                    ?: Occupancy.defaultRoomOccupancies,
                roomId = _model.value?.roomId
            )
        }
    }

    fun onAllInclusionsClicked(offerId: String, hotelType: HotelType) {
        // Reports "room_page" as the trigger, while the other events here use "packages_tab".
        analyticsManager.send(
            AnalyticEvent.VIEW_INCLUSIONS_MODAL,
            mapOf(
                AnalyticsParam.ITEM_TYPE to hotelType.toAnalytics(),
                AnalyticsParam.ITEM_ID to offerId,
                AnalyticsParam.VIEW_INCLUSIONS_TRIGGER to "room_page"
            )
        )
    }
}
