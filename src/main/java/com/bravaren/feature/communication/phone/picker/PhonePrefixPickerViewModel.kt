/*
 * Backs the country prefix picker. It exposes the provider's countries and the current search text
 * as LiveData, replaces the list on each search change, and returns the chosen country through
 * back navigation.
 */
package com.bravaren.feature.communication.phone.picker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.ui.navigation.LuxNavController

class PhonePrefixPickerViewModel(
    private val countriesProvider: CountriesProvider,
    private val luxNavController: LuxNavController
) : ViewModel() {

    private val _countries = MutableLiveData(countriesProvider.getCountries())
    val countries: LiveData<List<Country>> = _countries

    private val _searchTerm = MutableLiveData("")
    val searchTerm: LiveData<String> = _searchTerm

    fun updateSearchTerm(search: String) {
        _searchTerm.value = search
        // The provider filters from the full term each time rather than from the list currently
        // shown.
        _countries.value = countriesProvider.filterByName(search)
    }

    fun onCountrySelected(country: Country) {
        // Passes the country as the back-navigation result, while onBackPressed leaves without
        // one.
        luxNavController.navigateBack(country)
    }

    fun onBackPressed() {
        luxNavController.navigateBack()
    }
}
