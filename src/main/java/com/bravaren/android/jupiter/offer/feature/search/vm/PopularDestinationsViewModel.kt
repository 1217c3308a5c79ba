/*
 * Loads the popular destinations once, when the ViewModel is created, and exposes them as
 * LiveData. The list starts empty, so observers always get a non-null value.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.model.Destination
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.repository.PopularDestinationsRepository
import kotlinx.coroutines.launch

class PopularDestinationsViewModel(
    private val repository: PopularDestinationsRepository
) : ViewModel() {

    private val _destinations = MutableLiveData<List<Destination>>(arrayListOf())
    internal val destinations: LiveData<List<Destination>> get() = _destinations

    init {
        viewModelScope.launch {
            val result = repository.getList()
            // A failed load, or a success with null data, leaves the current list as it is: empty
            // on first load.
            if (result.status == ResourceStatus.SUCCESS) {
                result.data?.let {
                    _destinations.value = it
                }
            }
        }
    }
}
