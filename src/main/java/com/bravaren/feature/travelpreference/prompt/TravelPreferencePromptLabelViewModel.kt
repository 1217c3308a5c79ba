/*
 * Builds the tappable travel-preference prompt links for four places: the holiday-types columns,
 * explore destinations, the search form and empty search. Each link's text and tap action depend
 * on login state and the saved preferences. Two coroutines started in init, one watching login
 * status and one watching preference changes, both call updateTravelPreferencesLink, which
 * re-emits all four StateFlows. Logged-out taps run an auth callback that the host installs
 * through the setUpAuthFlow methods, while logged-in taps open the edit screen with a
 * Moshi-serialized TravelPreferenceParam. Every tap also sends two analytics events.
 */
package com.bravaren.feature.travelpreference.prompt

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceType
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.ui.model.TravelPreferencesLinkUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.travelpreference.TravelPreferenceMode
import com.bravaren.feature.travelpreference.TravelPreferenceParam
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class TravelPreferencePromptLabelViewModel(
    private val resources: TravelPreferencesPromptLabelResources,
    private val authenticationRepository: AuthenticationRepository,
    private val travelPreferenceRepository: TravelPreferenceRepository,
    private val luxNavController: LuxNavController,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {

    /**
     * Null until the first update runs, so observers must treat null as "no link yet" rather than
     * as a logged-out state.
     */
    private val _linkForHolidayTypesColumns = MutableStateFlow<TravelPreferencesLinkUiModel?>(null)
    val linkForHolidayTypesColumns = _linkForHolidayTypesColumns.asStateFlow()
    private val _linkForExploreDestinationsComponent =
        MutableStateFlow<TravelPreferencesLinkUiModel?>(null)
    val linkForExploreDestinationsComponent =
        _linkForExploreDestinationsComponent.asStateFlow()
    private val _linkForSearchFormDestinationsComponent =
        MutableStateFlow<TravelPreferencesLinkUiModel?>(null)
    val linkForSearchFormDestinationsComponent =
        _linkForSearchFormDestinationsComponent.asStateFlow()
    private val _linkForEmptySearchDestinationsComponent =
        MutableStateFlow<TravelPreferencesLinkUiModel?>(null)
    val linkForEmptySearchDestinationsComponent =
        _linkForEmptySearchDestinationsComponent.asStateFlow()

    /**
     * Default no-op callbacks: until the matching setUpAuthFlow method is called, a logged-out tap
     * only sends its analytics events and opens nothing.
     */
    private var authFlowDestinations: () -> Unit = {}
    private var authFlowHolidayTypes: () -> Unit = {}
    /**
     * If the user has answered no preferences, it routes to onboarding; otherwise it opens the
     * destinations edit flow. Unlike the holiday-types variant, this is a var and can be replaced
     * from outside.
     */
    var afterSignInActionDestinations: () -> Unit = {
        if (travelPreferenceRepository.travelPreferences.didNotAnswerAny) {
            val controller = luxNavController
            val destination: NavigationDestination = NavigationDestination.TravelPreference.Onboarding
            val param = TravelPreferenceParam(
                mode = TravelPreferenceMode.Onboarding,
            )
            // The JSON param is percent-encoded with Uri.encode and stored under "nav_model" on
            // the destination's bundle, replacing any value an earlier navigation left there.
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(controller.moshi.adapter(TravelPreferenceParam::class.java).toJson(param))
            )
            controller.navigate(destination)
        } else {
            onStartEditDestinationsFlow()
        }
    }
    /**
     * Mirrors afterSignInActionDestinations, but the already-answered case opens the holiday-types
     * edit flow instead.
     */
    val afterSignInActionHolidayTypes: () -> Unit = {
        if (travelPreferenceRepository.travelPreferences.didNotAnswerAny) {
            val controller = luxNavController
            val destination: NavigationDestination = NavigationDestination.TravelPreference.Onboarding
            val param = TravelPreferenceParam(
                mode = TravelPreferenceMode.Onboarding
            )
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(controller.moshi.adapter(TravelPreferenceParam::class.java).toJson(param))
            )
            controller.navigate(destination)
        } else {
            onStartEditHolidayTypesFlow()
        }
    }

    init {
        // Because of the Eagerly start and the LoggedOut initial value, logged-out links are
        // emitted straight away, before the repository reports a status.
        launch {
            // The login status is shared eagerly in this scope and starts as logged out.
            authenticationRepository.loginStatus.stateIn(
                this,
                SharingStarted.Eagerly,
                AuthenticationDataController.LoginStatus.LoggedOut
            ).collect { status ->
                updateTravelPreferencesLink(status == AuthenticationDataController.LoginStatus.LoggedIn)
            }
        }
        launch {
            // Each preference change reads the current login status through loginStatus.value.
            // Both collectors can trigger an update, and whichever update emits last decides the
            // links.
            travelPreferenceRepository.travelPreferencesFlow.collect {
                updateTravelPreferencesLink(authenticationRepository.loginStatus.value == AuthenticationDataController.LoginStatus.LoggedIn)
            }
        }
    }

    /**
     * Always emits the holiday-types link first and then the three destination links, so all four
     * flows stay consistent with the same login state.
     */
    private suspend fun updateTravelPreferencesLink(isAuthenticatedUser: Boolean) {
        _linkForHolidayTypesColumns.emit(
            if (!isAuthenticatedUser) TravelPreferencesLinkUiModel(
                resources.linkForColumnNonAuth
            ) {
                // The auth callback runs before the analytics events, so the events still go out
                // even when the callback is the default no-op.
                onStartAuthFlowHolidayTypes()
                sendLinkTapEvent("exp_holiday_types")
                sendComponentTapEvent("holiday_type_carousel")
            } else if (travelPreferenceRepository.travelPreferences.holidayTypes.any { it != "Ultra Lux" && it != "Cruises" }) {
                TravelPreferencesLinkUiModel(resources.linkForColumnsSet) {
                    onStartEditHolidayTypesFlow()
                    sendLinkTapEvent("exp_holiday_types")
                    sendComponentTapEvent("holiday_type_carousel")
                }
            } else TravelPreferencesLinkUiModel(
                resources.linkForColumnsNotSet
            ) {
                onStartEditHolidayTypesFlow()
                sendLinkTapEvent("exp_holiday_types")
                sendComponentTapEvent("holiday_type_carousel")
            }
        )

        // All three logged-out destination links share one text and one auth callback. They differ
        // only in the link trigger string sent to analytics.
        if (!isAuthenticatedUser) {
            _linkForExploreDestinationsComponent.emit(
                TravelPreferencesLinkUiModel(
                    resources.nonAuthLinkForDestinationsComponent
                ) {
                    onStartAuthFlowDestinations()
                    sendLinkTapEvent("exp_destinations")
                    sendComponentTapEvent("trending_destinations")
                })
            _linkForSearchFormDestinationsComponent.emit(
                TravelPreferencesLinkUiModel(
                    resources.nonAuthLinkForDestinationsComponent
                ) {
                    onStartAuthFlowDestinations()
                    sendLinkTapEvent("search_tab_destinations")
                    sendComponentTapEvent("trending_destinations")
                })
            _linkForEmptySearchDestinationsComponent.emit(
                TravelPreferencesLinkUiModel(
                    resources.nonAuthLinkForDestinationsComponent
                ) {
                    onStartAuthFlowDestinations()
                    sendLinkTapEvent("search_empty_destinations")
                    sendComponentTapEvent("trending_destinations")
                })
        } else {
            // The text depends only on whether any destination is saved. It is computed once and
            // shared by the three links, which again differ only in their analytics trigger.
            val authText = resources.authLinkForDestinationsComponent(
                travelPreferenceRepository.travelPreferences.destinations
                    .isNotEmpty()
            )
            _linkForExploreDestinationsComponent.emit(TravelPreferencesLinkUiModel(authText) {
                onStartEditDestinationsFlow()
                sendLinkTapEvent("exp_destinations")
                sendComponentTapEvent("trending_destinations")
            })
            _linkForSearchFormDestinationsComponent.emit(TravelPreferencesLinkUiModel(authText) {
                onStartEditDestinationsFlow()
                sendLinkTapEvent("search_tab_destinations")
                sendComponentTapEvent("trending_destinations")
            })
            _linkForEmptySearchDestinationsComponent.emit(TravelPreferencesLinkUiModel(authText) {
                onStartEditDestinationsFlow()
                sendLinkTapEvent("search_empty_destinations")
                sendComponentTapEvent("trending_destinations")
            })
        }
    }

    /**
     * Reads the callback field at tap time rather than when the link is built. A callback set
     * after the links were emitted therefore still takes effect.
     */
    private fun onStartAuthFlowDestinations() {
        authFlowDestinations()
    }

    private fun onStartAuthFlowHolidayTypes() {
        authFlowHolidayTypes()
    }

    /**
     * Always edits only the Destinations type in EditFromExploreDestinations mode, including when
     * the tap comes from the search-form or empty-search link.
     */
    private fun onStartEditDestinationsFlow() {
        val luxNavController = this.luxNavController
        val destination: NavigationDestination = NavigationDestination.TravelPreference.Edit
        val param = TravelPreferenceParam(
            TravelPreferenceMode.EditFromExploreDestinations,
            listOf(TravelPreferenceType.Destinations)
        )
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(TravelPreferenceParam::class.java).toJson(param))
        )
        luxNavController.navigate(destination)
    }

    /**
     * Same navigation pattern as the destinations edit, limited to HolidayTypes in
     * EditFromExploreHolidayTypes mode.
     */
    private fun onStartEditHolidayTypesFlow() {
        val luxNavController = this.luxNavController
        val destination: NavigationDestination = NavigationDestination.TravelPreference.Edit
        val param = TravelPreferenceParam(
            TravelPreferenceMode.EditFromExploreHolidayTypes,
            listOf(TravelPreferenceType.HolidayTypes)
        )
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(TravelPreferenceParam::class.java).toJson(param))
        )
        luxNavController.navigate(destination)
    }

    /**
     * Replaces any earlier callback. No re-emission is needed, because the links read this field
     * only when tapped.
     */
    fun setUpAuthFlowDestinations(startAuthFlow: () -> Unit) {
        this.authFlowDestinations = startAuthFlow
    }

    fun setUpAuthFlowHolidayTypes(startAuthFlow: () -> Unit) {
        this.authFlowHolidayTypes = startAuthFlow
    }

    /**
     * Records which link was tapped, using the trigger strings from updateTravelPreferencesLink,
     * for example "exp_destinations" or "search_empty_destinations".
     */
    private fun sendLinkTapEvent(trigger: String) {
        analyticsManager.send(
            AnalyticEvent.TRV_PREF_TAP_LINK,
            mapOf(AnalyticsParam.TRV_PREF_TAP_ON_LINK_TRIGGER to trigger)
        )
    }

    /**
     * Records the screen component that holds the link. All three destination links report
     * "trending_destinations" and the column link reports "holiday_type_carousel".
     */
    private fun sendComponentTapEvent(component: String) {
        analyticsManager.send(
            AnalyticEvent.TAP_EXPLORE_COMPONENT,
            mapOf(AnalyticsParam.EXPLORE_COMPONENT to component)
        )
    }

}
