/*
 * Extension functions let a ViewModel collect flows in viewModelScope, so each collection ends
 * when that scope is cancelled. The metadata observers drop repeated values before calling their
 * callbacks, and the combined one also waits for a pause before calling. observeLatest and
 * observeUntil start their work through the local launch helper.
 */
package com.bravaren.core.ui.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.repository.MetadataRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import timber.log.Timber

fun ViewModel.observeCurrentRegionChange(
    metadataRepository: MetadataRepository,
    onCurrentRegionChange: suspend (CurrentRegion) -> Unit
) {
    viewModelScope.launch {
        // Repeats are dropped by comparing whole metadata objects, so a change to any other field
        // still calls back, even with the same region.
        metadataRepository.metadata
            .distinctUntilChanged { old, new -> new == old }
            .filterNotNull()
            .collect { metadata ->
                Timber.d("Current region: ${metadata.currentRegion.code}")
                onCurrentRegionChange(metadata.currentRegion)
            }
    }
}

fun ViewModel.observeDepartureAirportChange(
    metadataRepository: MetadataRepository,
    onDepartureAirportChange: (Airport) -> Unit
) {
    viewModelScope.launch {
        metadataRepository.departureAirport
            .distinctUntilChanged { old, new -> new == old }
            .filterNotNull()
            .collect { airport ->
                onDepartureAirportChange(airport)
            }
    }
}

/**
 * The airport is nullable here because, unlike in observeDepartureAirportChange, nulls from
 * departureAirport are not filtered out.
 */
fun ViewModel.observeCurrentRegionAndDepartureAirportChange(
    metadataRepository: MetadataRepository,
    onChange: (CurrentRegion, Airport?) -> Unit
) {
    viewModelScope.launch {
        // combine emits nothing until both flows have emitted at least once.
        combine(
            metadataRepository.metadata.distinctUntilChanged { old, new -> new == old }.filterNotNull(),
            metadataRepository.departureAirport.distinctUntilChanged { old, new -> new == old }
        ) { a, b -> a to b }
            .distinctUntilChanged { old, new -> old.first == new.first && old.second == new.second }
            .debounce(300)
            .collect { (metadata, departureAirport) ->
                Timber.tag("SearchResult").d("Current region: ${metadata.currentRegion.code}\nAirport: $departureAirport")
                onChange(
                    metadata.currentRegion,
                    departureAirport
                )
            }
    }
}

fun <A, B> ViewModel.observeLatest(
    source: Flow<A>,
    target: MutableStateFlow<B>,
    mapper: suspend (A) -> B
) {
    launch {
        // collectLatest cancels an unfinished mapper call when a newer value arrives, so target
        // only receives the mapping of the latest value.
        source.collectLatest { target.emit(mapper(it)) }
    }
}

fun <A> ViewModel.observeUntil(
    flow: Flow<A>,
    collector: (A) -> Boolean
) {
    launch {
        flow.collectLatest {
            if (isActive) {
                if (collector(it)) {
                    // Cancels the coroutine started by launch, which stops collection after the
                    // first value for which collector returns true.
                    cancel()
                }
            }
        }
    }
}

fun ViewModel.launch(block: suspend CoroutineScope.() -> Unit) {
    viewModelScope.launch(block = block)
}
