/*
 * A base view model that re-runs a subclass's load whenever a watched state flow changes,
 * publishing loading and then the result into mutableUiState. initObservations must be called to
 * start one collector per trigger, and each refresh cancels the previous job, so only the latest
 * load writes its result.
 */
package com.bravaren.android.jupiter.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.model.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

abstract class RefreshOnStateFlowChangeViewModel<Data, Error>(
    private val refreshTriggers: List<Pair<TriggerType, StateFlow<Any?>>>,
) : ViewModel() {

    private var currentJob: Job? = null

    protected fun initObservations(
        onRefreshCompleted: (() -> Unit)? = null,
    ) {
        refreshTriggers.forEach { pair ->
            viewModelScope.launch {
                pair.second.distinctUntilChanged { old, new ->
                    old == new
                }.collect {
                    // A StateFlow gives its current value to a new collector at once, so each
                    // trigger starts one refresh as soon as observation begins.
                    refresh(pair.first, onRefreshCompleted)
                }
            }
        }
    }

    protected fun refresh(triggerType: TriggerType? = null, onCompleted: (() -> Unit)? = null) {
        mutableUiState.value = Resource.loading(triggerType)

        // Because of this cancel, a newer trigger arriving during a TravelPreferences wait drops
        // the older pending load.
        currentJob?.cancel()

        currentJob = viewModelScope.launch {
            triggerType?.let { delay(it.delay) } // debounce specific triggers
            mutableUiState.value = refreshBlockImpl(triggerType, onCompleted)
        }
    }

    protected abstract suspend fun refreshBlockImpl(triggerType: TriggerType?, onCompleted: (() -> Unit)?): Resource<Data, Error>

    protected abstract val mutableUiState: MutableStateFlow<Resource<Data, Error>>
}
