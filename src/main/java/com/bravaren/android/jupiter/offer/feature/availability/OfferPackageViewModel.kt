/*
 * A child view model for the package-selection step of offer availability. It reads the offer,
 * pricing flags and the current room, date and occupancy selection from an attached parent
 * listener, and reports package choices back to it. For a chosen room and date range it loads
 * package options and sends the user to an error modal, straight into an express booking, the
 * parent's empty-list handling, or the select-package screen. Picking a departure airport reloads
 * the packages in place. Flight orders go to an upgrade view model that is resolved lazily from a
 * Koin scope.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.toNextPageAnalytics
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomPackage
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.formatCosmosDateTime
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.viewmodel.ChildViewModel
import com.squareup.moshi.Moshi
import java.util.Date
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier
import timber.log.Timber

/**
 * The base class supplies the shared package UI state, ChildViewModel provides the parent link,
 * and the upgrade listener role is filled by finishFlightOrder.
 */
class OfferPackageViewModel(
    offerResources: OfferResources,
    depositResources: DepositResources,
    priceBlockMapper: PriceBlockMapper,
    offerTagsRowMapper: OfferTagsRowMapper,
    userProfileRepository: UserProfileRepository,
    luxNavController: LuxNavController,
    analyticsManager: AnalyticsManager,
    private val offerRepository: OfferRepository,
    private val authenticationRepository: AuthenticationRepository,
    private val metadataRepository: MetadataRepository,
    private val moshi: Moshi,
) : PackageSelectionViewModel(
    offerResources,
    depositResources,
    priceBlockMapper,
    offerTagsRowMapper,
    userProfileRepository,
    analyticsManager,
    luxNavController,
), ChildViewModel<PackageSelectionViewModel.Listener>, OfferUpgradeViewModel.Listener {
    /**
     * These overrides read through parent on every access, so they follow the parent's current
     * values and depend on onAttach having set parent first.
     */
    override val offer: OfferIdType
        get() = parent.offer

    override val showLuxPlusPricing: State<Boolean?>
        get() = parent.showLuxPlusPricing

    override val propertySubCategory: PropertySubCategory?
        get() = parent.propertySubCategory

    override val membershipContext: MembershipContext?
        get() = parent.membershipContext

    override fun onPackageListClose() = parent.onPackageListClose()
    /**
     * When a date range is known the result is "<range>, <occupancy>"; for example, range A and
     * occupancy B give "A, B". With no range it is the occupancy text alone.
     */
    private val subtitle: String
        get() {
            val dateRangeDisplay = parent.selectedDateRangeDisplay
            val occupancyDisplay =
                offerResources.getOccupancyDisplay(parent.selectedOccupancy)
            return if (dateRangeDisplay != null) "$dateRangeDisplay, $occupancyDisplay"
                ?: occupancyDisplay else occupancyDisplay
        }
    override fun isBedbank() = parent.offer.isBedBank
    /**
     * The click does nothing when the package has no booking token. Otherwise it shows the loading
     * state for the duration of the suspending onPackageSelected call, as a standard, non-express
     * order. The colour scheme depends on whether the sub-category is ultra-lux and whether the
     * membership context is a LuxPlus call to action.
     */
    override fun createPriceSummaryButton(
        option: RoomPackage,
        loadingState: MutableState<Boolean>
    ): UIButton<Unit> {
        return UIButton(
            onClick = {
                val bookingToken = option.bookingToken
                if (bookingToken != null) {
                    viewModelScope.launch {
                        loadingState.value = true
                        parent.onPackageSelected(
                            orderType = CreateOrderRequest.OrderType.Standard,
                            packageId = option.id,
                            bookingToken = bookingToken,
                            express = false,
                            triggerSource = "select_package"
                        )
                        loadingState.value = false
                    }
                }
            },
            text = offerResources.buttonBookNow,
            loading = loadingState,
            colorScheme = Button.buttonColorScheme(
                parent.propertySubCategory?.isUltraLux == true,
                parent.membershipContext.isLuxPlusCta
            )
        )
    }

    /**
     * No placeholder text is ever offered for the summary button.
     */
    override fun createPriceSummaryButtonPlaceholder(
        option: RoomPackage,
    ): String? {
        return null
    }

    // Resolved from this view model's Koin scope (created on first use) and attached to it
    private val upgradeViewModel: OfferUpgradeViewModel by lazy {
        val koin = GlobalContext.get()
        val scopeId = getScopeId()
        // An existing scope for this id is reused; one is created only when it is missing.
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(String::class))
        // Attaching this view model as the listener routes the upgrade view model's callbacks back
        // into this class.
        scope.get<OfferUpgradeViewModel>().also { it.onAttach(this) }
    }

    /**
     * This must run before any member that reads parent.
     */
    override fun onAttach(parent: PackageSelectionViewModel.Listener) {
        this.parent = parent
    }

    /**
     * The header model is set before packages load, so the title and subtitle are already present
     * while the list is fetched. If either date is missing, the coroutine returns without changing
     * state or loading anything. Passing showClose = false leaves onClose null.
     */
    fun onSelectPackage(
        event: AnalyticEvent,
        roomTypeId: String,
        roomTitle: String,
        showClose: Boolean = true
    ) {
        viewModelScope.launch {
            val checkIn = parent.selectedCheckInDate
            val checkOut = parent.selectedCheckOutDate
            if (checkIn == null || checkOut == null) return@launch
            state.value = SelectPackageUiModel(
                onBack = this@OfferPackageViewModel::onBack,
                onClose = if (showClose) this@OfferPackageViewModel::onClose else null,
                title = parent.offer.name,
                subtitle = subtitle,
                heading = offerResources.selectPackageHeading,
                roomTitle = roomTitle,
                isSupportLinkEnabled = parent.isSupportLinkEnabled,
            )
            loadPackages(event, roomTypeId, checkIn, checkOut)
        }
    }

    private suspend fun loadPackages(
        analyticEvent: AnalyticEvent,
        roomTypeId: String,
        checkIn: Date,
        checkOut: Date,
        navigateOnSuccess: Boolean = true
    ) {
        // Loading is emitted per room id, so the UI can mark only the room being fetched. Clearing
        // packages keeps the previous list from showing during the request.
        loading.emit(roomTypeId to true)
        packages.value = null
        val packagesResource = offerRepository.getPackageOptions(
            offerId = parent.offer.id,
            roomTypeId = roomTypeId,
            checkIn = checkIn.formatCosmosDateTime(),
            checkOut = checkOut.formatCosmosDateTime(),
            occupancy = parent.selectedOccupancy,
            regionCode = parent.region.code,
            departureAirport = metadataRepository.departureAirport.value
        )
        // The checks run in order: no data goes to the error modal, an express booking skips the
        // list, an empty option list is handed to the parent, and anything else shows the options.
        val packagesResponse = packagesResource.data
        val expressBooking = packagesResponse?.expressBooking
        if (packagesResponse == null) {
            val destination: NavigationDestination = NavigationDestination.OfferAvailability.ErrorModal
            val errorData = packagesResource.errorData
            // Removing the key first means any nav_model left in the destination's bundle from an
            // earlier navigation is not carried over when errorData is null.
            destination.bundle.remove("nav_model")
            if (errorData != null) {
                // The error data is turned into JSON with a String adapter and then URI-encoded
                // before it is put into the bundle.
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(errorData))
                )
            }
            luxNavController.navigate(destination)
        } else if (expressBooking != null) {
            // CHOOSE_DATES maps to "monthly_calendar". Every other event, including a load from
            // onSelectPackage, maps to "select_room".
            val navigationSource =
                if (analyticEvent == AnalyticEvent.CHOOSE_DATES) "monthly_calendar" else "select_room"
            parent.sendAnalytics(
                analyticEvent,
                authenticationRepository.loginStatus.value
                    .toNextPageAnalytics()
            )
            // An express order is identified only by its booking token, so no package id is sent.
            parent.onPackageSelected(
                orderType = CreateOrderRequest.OrderType.Standard,
                packageId = null,
                bookingToken = expressBooking.bookingToken,
                express = true,
                triggerSource = navigationSource
            )
        } else {
            if (packagesResponse.packageOptions.isEmpty()) {
                parent.onPackageListEmpty()
            } else {
                parent.sendAnalytics(analyticEvent, "select_package")
                packages.value = packagesResponse.toUI()
                // A refresh passes false here, so the new list replaces the shown one without
                // navigating again.
                if (navigateOnSuccess) {
                    val destination: NavigationDestination = NavigationDestination.OfferAvailability.SelectPackage
                    // The parent's scope id is JSON-encoded into nav_model for the destination,
                    // and it is left out when the id is null.
                    val scopeId = parent.getScopeId()
                    destination.bundle.remove("nav_model")
                    if (scopeId != null) {
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
                        )
                    }
                    luxNavController.navigate(destination)
                }
            }
        }
        // This runs after every branch. Waiting for the navigation transition before clearing the
        // loading flag keeps the room's indicator on until the screen change finishes.
        waitForTransition()
        loading.emit(roomTypeId to false)
    }

    /**
     * Only a result that carries a parsable DepartureAirportResultNavModel triggers a reload. A
     * missing result or missing key does nothing, while a parse failure is logged and rethrown
     * inside the coroutine.
     */
    fun selectAirport() {
        luxNavController.navigateTo(NavigationDestination.OfferAvailability.DepartureAirportModal)
        launch {
            val result: Bundle? = luxNavController.waitForResult()
            val navModel = result?.getString("nav_model")?.let {
                try {
                    moshi.adapter(NavigationDestination.OfferAvailability.DepartureAirportResultNavModel::class.java)
                        .fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
            if (navModel != null) {
                // The reload uses the CHOOSE_DATES event, so an express booking found here is
                // tagged "monthly_calendar".
                refresh(AnalyticEvent.CHOOSE_DATES)
            }
        }
    }

    /**
     * Reloads with the parent's current room and dates without navigating. It silently does
     * nothing if the room or either date is missing.
     */
    private suspend fun refresh(analyticEvent: AnalyticEvent) {
        val roomTypeId = parent.selectedRoomId
        if (roomTypeId == null) return
        val checkIn = parent.selectedCheckInDate
        val checkOut = parent.selectedCheckOutDate
        if (checkIn == null || checkOut == null) return
        loadPackages(analyticEvent, roomTypeId, checkIn, checkOut, false)
    }

    internal fun onBack() = parent.onPackageListBack()

    internal fun onClose() = parent.onPackageListClose()

    /**
     * A null url ends the call with no effect. Otherwise the flight booking starts from the
     * "select_package" page, using the parent's current dates, occupancy and room at the moment of
     * the call.
     */
    override suspend fun finishFlightOrder(
        url: String?,
        bookingToken: String?,
        packageAnalyticsParams: RoomPackage.AnalyticsParams?
    ) {
        url ?: return
        upgradeViewModel.startFlightBooking(
            url,
            bookingToken,
            currentPage = "select_package",
            packageAnalyticsParams = packageAnalyticsParams,
            checkInDate = parent.selectedCheckInDate,
            checkOutDate = parent.selectedCheckOutDate,
            occupancy = parent.selectedOccupancy,
            roomId = parent.selectedRoomId
        )
    }
}
