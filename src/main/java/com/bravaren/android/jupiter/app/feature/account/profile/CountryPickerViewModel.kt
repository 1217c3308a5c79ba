/*
 * Holds the country list the picker shows and whether a search found nothing. init sets the full
 * list and resets the state to Default. performSearch filters whatever list the caller passes, not
 * the previous result.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bravaren.core.domain.model.Region

import java.util.Locale

class CountryPickerViewModel : ViewModel() {
    enum class UiState {
        Default, EmptyResults
    }

    private val _uiState: MutableLiveData<UiState> = MutableLiveData(UiState.Default)
    val uiState: LiveData<UiState> = _uiState

    private val _countries: MutableLiveData<List<Region>> = MutableLiveData(emptyList())
    val countries: LiveData<List<Region>> = _countries

    fun init(countries: List<Region>) {
        _countries.value = countries
        reset()
    }

    private fun reset() {
        _uiState.value = UiState.Default
    }

    fun performSearch(term: String, countries: List<Region>) {
        val searchedCountries = mutableListOf<Region>()
        // Matching is a case-insensitive substring test under Locale.ROOT: "GER" matches both
        // "Germany" and "Algeria". An empty term matches every name, so the whole list comes back
        // with Default.
        val filteredCountries = countries.filter {
            it.name.lowercase(Locale.ROOT).contains(term.lowercase(Locale.ROOT))
        }
        searchedCountries.addAll(filteredCountries)
        // The state is set before the list, so observers see EmptyResults before the empty list
        // arrives.
        if (searchedCountries.isEmpty()) {
            _uiState.value = UiState.EmptyResults
        } else {
            _uiState.value = UiState.Default
        }
        _countries.value = searchedCountries
    }

}
