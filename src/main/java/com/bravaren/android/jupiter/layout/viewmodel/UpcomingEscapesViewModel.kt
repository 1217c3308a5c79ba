/*
 * Shows the signed-in member's upcoming stays as cards and reacts to login and logout. Logging in
 * resets the state to loading and starts a fetch of upcoming orders for the member's account and
 * current region. The result is turned into an UpcomingEscapesUiModel that the screen collects
 * from uiModel. Each card carries a day-based status text, a width that depends on how many orders
 * there are, a tap action that sends analytics and navigates to the in-stay screen, and an
 * impression callback. All state changes replace the whole model in one StateFlow.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.sendSelectContent
import com.bravaren.android.jupiter.analytics.sendListOrCollectionItem
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.authentication.ui.observeLoginStatusChange
import com.bravaren.android.jupiter.layout.domain.UpcomingOrderResponse
import com.bravaren.android.jupiter.layout.model.UpcomingEscapeUiModel
import com.bravaren.android.jupiter.layout.model.UpcomingEscapesUiModel
import com.bravaren.android.jupiter.layout.repository.GetOrdersStatus
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.layout.ui.components.upcoming.UpcomingEscapesResources
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.Tab

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UpcomingEscapesViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val metadataRepository: MetadataRepository,
    private val layoutRepository: LayoutRepository,
    private val luxNavController: LuxNavController,
    private val upcomingEscapesResources: UpcomingEscapesResources,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {

    /**
     * Starts as loading with no escapes, so the screen shows a loading state until the first login
     * callback or fetch replaces it.
     */
    private val _uiModel: MutableStateFlow<UpcomingEscapesUiModel> = MutableStateFlow(
        UpcomingEscapesUiModel(
            loading = true,
            escapes = null,
        )
    )

    val uiModel = _uiModel.asStateFlow()

    init {
        refresh()
    }

    private fun refresh() {
        // On login the model goes back to loading before the fetch runs. On logout nothing is
        // fetched, and the model becomes not loading with null escapes.
        observeLoginStatusChange(
            authenticationRepository,
            onLogin = {
                _uiModel.value = UpcomingEscapesUiModel(
                    loading = true,
                    escapes = null,
                )
                loadData()
            },
            onLogout = {
                _uiModel.value = UpcomingEscapesUiModel(
                    loading = false,
                    escapes = null,
                )
            }
        )
    }

    private fun loadData() {
        viewModelScope.launch {
            // If either the member id or the region code is missing, no request is made. The null
            // result then maps to a model that is not loading and has no escapes.
            val memberId = authenticationRepository.getUserAccount()?.memberId
            val country = metadataRepository.metadata.value?.currentRegion?.code
            val userOrders = if (memberId != null && country != null) {
                layoutRepository.getOrders(
                    memberId,
                    country,
                    GetOrdersStatus.UPCOMING,
                )
            } else {
                null
            }

            // The model is replaced only after the request returns, so it stays in whatever state
            // was set before until then.
            _uiModel.value = userOrders.toUiModel()
        }
    }

    /**
     * A null receiver, null data or a null order list all give the same result: not loading and
     * escapes null. An empty order list instead gives an empty escapes list.
     */
    private fun Resource<UpcomingOrderResponse, CosmosError>?.toUiModel(): UpcomingEscapesUiModel {
        val upcomingOrders = this?.data?.orders
        if (upcomingOrders == null) {
            return UpcomingEscapesUiModel(false, null)
        }
        // Cards are ordered by check-in time, earliest first. Because mapIndexed runs on the
        // sorted list, each index is the card's position on screen.
        val upcomingEscapes = upcomingOrders.sortedBy {
            val checkInLocalDate = ZonedDateTime.parse(it.checkIn)
            checkInLocalDate
        }.mapIndexed { index, response ->
            val checkInLocalDate = ZonedDateTime.parse(response.checkIn)
            val checkOutLocalDate = ZonedDateTime.parse(response.checkOut)
            val image = response.images.first()
            val title = response.name
            val datesRange = upcomingEscapesResources.upcomingDatesFormat(
                checkInLocalDate,
                checkOutLocalDate
            )
            val status = generateStatus(
                checkInLocalDate,
                checkOutLocalDate,
                response.timezoneIdentifier
            )

            // Card width depends on the total order count, not on the index. One order gives
            // FULL_WIDTH, and two or more give PARTIAL for every card.
            val size = if (upcomingOrders.size == 1) {
                UpcomingEscapeUiModel.Size.FULL_WIDTH
            } else {
                UpcomingEscapeUiModel.Size.PARTIAL
            }

            // The button has an empty label. On a tap it sends two analytics events and then
            // navigates. The reported position is 1-based, so the third card is sent as 3.
            val preExpandedButton = UIButton<Unit>("") {
                analyticsManager.send(
                    AnalyticEvent.TAP_EXPLORE_COMPONENT,
                    mapOf(
                        AnalyticsParam.EXPLORE_COMPONENT to OfferTrigger.InStayOffer.value
                    )
                )
                analyticsManager.sendSelectContent(
                    "in_stay_page_experience_carousel",
                    index + 1,
                    response.offerId,
                    response.offerType.toAnalytics(),
                    response.name,
                    null,
                    null,
                )
                val destination: NavigationDestination = NavigationDestination.InStay.Enter
                val param = NavigationDestination.InStay.Param(
                    response.orderId,
                    response.offerId,
                    response.offerType.toAnalytics(),
                    "in_stay_upcoming_escapes",
                )
                // The navigation parameters travel as URI-encoded JSON in the destination bundle
                destination.bundle.remove("nav_model")
                // The parameters carry the order id, the offer id, the offer type and a fixed
                // source name for the in-stay screen.
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(NavigationDestination.InStay.Param::class.java)
                            .toJson(param)
                    )
                )
                // Navigation happens only after the bundle holds the new nav_model, so the
                // destination reads this tap's parameters.
                luxNavController.navigate(destination)
            }
            UpcomingEscapeUiModel(
                image = image,
                name = title,
                checkInOutDates = datesRange,
                status = status,
                size = size,
                button = preExpandedButton,
                onVisibleForPeriod = {
                    analyticsManager.sendListOrCollectionItem(
                        "in_stay_page_experience_carousel",
                        index + 1,
                        response.offerId,
                        response.offerType.toAnalytics(),
                        response.name,
                        null,
                        null,
                        null,
                    )
                }
            )
        }
        return UpcomingEscapesUiModel(
            loading = false,
            escapes = upcomingEscapes
        )
    }

    private fun generateStatus(
        checkInLocalDate: ZonedDateTime,
        checkOutLocalDate: ZonedDateTime,
        timezoneIdentifier: String,
    ): String {
        // "Today" is taken in the order's own time zone, not the device's.
        val currentLocalDate = LocalDate.now(ZoneId.of(timezoneIdentifier))
        // Only calendar dates count; check-in and check-out times of day are ignored. If today is
        // day D and check-in falls on D+3, the result is 3. A date in the past gives a negative
        // number, and a stay that began yesterday gives -1.
        val daysToCheckIn = ChronoUnit.DAYS.between(currentLocalDate, checkInLocalDate).toInt()
        val daysToCheckOut = ChronoUnit.DAYS.between(currentLocalDate, checkOutLocalDate).toInt()
        return upcomingEscapesResources.upcomingEscapeStatus(
            daysToCheckIn,
            daysToCheckOut
        )
    }

    /**
     * Opens the My Escapes tab and sends the same explore-component event that a card tap sends.
     */
    fun onViewAllClicked() {
        luxNavController.navigate(Tab.Destinations.MyEscapes)
        analyticsManager.send(
            AnalyticEvent.TAP_EXPLORE_COMPONENT,
            mapOf(
                AnalyticsParam.EXPLORE_COMPONENT to OfferTrigger.InStayOffer.value
            )
        )
    }

    /**
     * A manual refresh does not set loading first, so the current cards stay on screen until the
     * new result replaces them.
     */
    fun onRefresh() {
        loadData()
    }
}
