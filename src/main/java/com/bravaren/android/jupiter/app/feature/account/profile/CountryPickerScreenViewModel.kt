/*
 * Loads the selectable regions from metadata and saves the user's chosen region code, logging an
 * analytics event when the code changes. The init block collects the repository's metadata flow
 * for the life of the ViewModel, skipping repeats and nulls, and publishes each region list to
 * regionsList. saveLocalRegion checks the stored code before writing, then saves and navigates
 * back in one coroutine, so navigation follows the write.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.Region
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class CountryPickerScreenViewModel(
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val localUserDataStorage: LocalUserDataStorage,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {

    private val _regionsList: MutableLiveData<List<Region>> = MutableLiveData()
    val regionsList: LiveData<List<Region>> = _regionsList

    fun onCancel() {
        luxNavController.navigateBack()
    }

    fun saveLocalRegion(code: String, isLaunchedFromExplore: Boolean) {
        // The stored code is read before putRegionCode runs, so the event's from code is the
        // previous region; picking the current region sends no event but still saves and navigates
        // back.
        if (code != localUserDataStorage.regionCode.value) {
            // Only these two trigger values are sent: true gives "explore", false gives
            // "account_tab".
            val from =
                if (isLaunchedFromExplore) "explore" else "account_tab"
            analyticsManager.send(
                AnalyticEvent.REGION_SWITCH, mapOf(
                    AnalyticsParam.FROM_COUNTRY_CODE to localUserDataStorage.regionCode.value,
                    AnalyticsParam.TO_COUNTRY_CODE to code,
                    AnalyticsParam.REGION_SWITCH_TRIGGER to from
                )
            )
        }

        viewModelScope.launch {
            localUserDataStorage.putRegionCode(code)
            luxNavController.navigateBack()
        }
    }

    init {
        viewModelScope.launch {
            // Equal back-to-back metadata emissions are dropped, so regionsList is not reset with
            // an unchanged list; nulls are filtered after that check.
            metadataRepository.metadata
                .distinctUntilChanged { old, metadata ->
                    metadata == old
                }.filterNotNull()
                .collect {
                    _regionsList.value = it.regions
                }
        }
    }
}
