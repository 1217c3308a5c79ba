/*
 * Backs a departure-airport picker by exposing the current region's departure ports, filtered by
 * the user's text, and the selected airport as state flows. A parent attached through onAttach is
 * told about selection changes, confirmation and cancellation. Confirming saves the airport under
 * the region code, then notifies the parent, then calls navigateBackWithResult, which each
 * subclass defines.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.ActivityUtils
import com.bravaren.core.ui.viewmodel.ChildViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class SelectDepartureAirportViewModel(
    private val metadataRepository: MetadataRepository,
    private val localUserDataStorage: LocalUserDataStorage,
    protected val luxNavController: LuxNavController,
    private val analyticsManager: AnalyticsManager
): ViewModel(), ChildViewModel<SelectDepartureAirportViewModel.Listener> {

    interface Listener {
        fun sendNewAirportAnalytics(oldAirport: Airport, newAirport: Airport)
        fun onDepartureAirportSelected(airport: Airport)
        fun onDepartureAirportCancelled()
    }

    /**
     * Stays null until onAttach runs, so every parent callback before that is skipped through the
     * safe call.
     */
    private var parent: SelectDepartureAirportViewModel.Listener? = null

    override fun onAttach(parent: SelectDepartureAirportViewModel.Listener) {
        this.parent = parent
    }

    private val _filtered = MutableStateFlow(listOf<Airport>())
    val filtered: StateFlow<List<Airport>> = _filtered

    private val _selected = MutableStateFlow<Airport?>(null)
    val selected: StateFlow<Airport?> = _selected

    fun preselectDefault() {
        viewModelScope.launch {
            // Keeps following the repository flow, so each later default airport also replaces the
            // selection.
            metadataRepository.departureAirport.collectLatest { airport -> select(airport) }
        }
    }

    fun filter(userInput: String) {
        viewModelScope.launch {
            // If the region has no departure ports, the previous filtered list is left unchanged.
            val airports = metadataRepository.metadata.value?.currentRegion?.flights?.departurePorts
            if (airports != null) {
                // Substring match on name or code, ignoring case, so "lon" matches "London"; an
                // empty input matches every port.
                _filtered.value = airports.filter {
                    it.name.contains(userInput, ignoreCase = true) ||
                            it.code.contains(userInput, ignoreCase = true)
                }
            }
            // Any earlier choice is cleared, since it may no longer be in the filtered list.
            select(null)
        }
    }

    fun select(airport: Airport?) {
        val current = _selected.value
        // Analytics fire only when replacing one airport with another of a different code, e.g.
        // LHR to LGW; a first pick or a clear sends nothing.
        if (airport != null && current != null && airport.code != current.code) {
            parent?.sendNewAirportAnalytics(current, airport)
        }
        _selected.tryEmit(airport)
    }

    fun liveChat(context: Context) {
        // Without a WhatsApp config nothing opens and no analytics event is sent.
        metadataRepository.metadata.value?.currentRegion?.whatsAppConfig?.let {
            ActivityUtils.startWhatsAppActivity(context, it)
            analyticsManager.send(
                AnalyticEvent.INITIATE_SUPPORT_CHAT,
                mapOf(AnalyticsParam.SUPPORT_TRIGGER to "hotel_and_flight_booking")
            )
        }
    }

    fun onAirportSelected(airport: Airport?) {

        viewModelScope.launch {
            // Without a region code or an airport, nothing is saved, reported or navigated.
            val region = metadataRepository.metadata.value?.currentRegion?.code ?: return@launch
            airport ?: return@launch
            // Saved before the parent is told and before navigation, so the stored airport is
            // already current when either runs.
            localUserDataStorage.setAirport(region, airport)
            parent?.onDepartureAirportSelected(airport)
            navigateBackWithResult(airport)
        }

    }

    protected abstract fun navigateBackWithResult(airport: Airport)

    fun onCancel() {
        parent?.onDepartureAirportCancelled()
        luxNavController.navigateBack()
    }
}
