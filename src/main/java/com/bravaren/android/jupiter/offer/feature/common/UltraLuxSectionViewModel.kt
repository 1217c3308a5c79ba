/*
 * Drives the ultra-lux benefits section by watching region changes and turning each region into a
 * support phone number, a region code, call and learn-more titles and an airport-transfer flag,
 * all held in state flows. onCall dials the stored number and logs an analytics event.
 * onTermsAndConditions closes the bottom sheet and then opens a web-link modal with the region's
 * terms link. Until the first region arrives, onCall does nothing and onTermsAndConditions only
 * closes the sheet.
 */
package com.bravaren.android.jupiter.offer.feature.common

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.offer.resources.UltraLuxBenefitsBlockResources
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.ActivityUtils
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class UltraLuxSectionViewModel(
    metadataRepository: MetadataRepository,
    application: Application,
    private val resources: UltraLuxBenefitsBlockResources,
    private val luxNavController: LuxNavController,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val analyticsManager: AnalyticsManager,
) : AndroidViewModel(application) {

    private val _informationTitle = MutableStateFlow<String?>(null)
    val informationTitle = _informationTitle.asStateFlow()

    /**
     * Private, because only onCall reads it; it stays null until the first region emission.
     */
    private val _phoneNumber = MutableStateFlow<String?>(null)
    /**
     * Read by onTermsAndConditions to pick the region-specific terms link.
     */
    private val _regionCode = MutableStateFlow<String?>(null)

    private val _learnMoreTitle = MutableStateFlow<String?>(null)
    val learnMoreTitle = _learnMoreTitle.asStateFlow()

    private val _showAirportTransferBlock = MutableStateFlow(false)
    val showAirportTransferBlock = _showAirportTransferBlock.asStateFlow()

    init {
        // The block runs again for every region emission; because emit is a suspend call, the
        // callback runs as suspending code.
        observeCurrentRegionChange(metadataRepository) { region ->
            // Prefer the premium support line, falling back to the local one
            val phoneNumber = region.phone.premium?.humanReadable
                ?: region.phone.premium?.number
                ?: region.phone.local.humanReadable
                ?: region.phone.local.number
            // Within each line, humanReadable is preferred over the raw number: a premium entry
            // with a null humanReadable yields premium.number before the local line is tried.
            _phoneNumber.emit(phoneNumber)
            _regionCode.emit(region.code)
            // The title embeds the same value that onCall dials, so the shown text and the dialed
            // number match.
            _informationTitle.emit(resources.actionCall(phoneNumber))
            _learnMoreTitle.emit(resources.actionLearnMore)
            // Only the exact code "AU" shows the block; any other code hides it.
            _showAirportTransferBlock.emit(region.code == "AU")
        }
    }

    fun onCall() {
        // Reads the latest value, so the dialer and the event are both skipped if no region has
        // been observed.
        _phoneNumber.value?.also { phoneNumber ->
            ActivityUtils.startDialActivity(getApplication<Application>(), phoneNumber)
            // The parameters are fixed strings, not the dialed number.
            analyticsManager.send(
                AnalyticEvent.INITIATE_SUPPORT_CALL, mapOf(
                    AnalyticsParam.SUPPORT_NUMBER to "support",
                    AnalyticsParam.SUPPORT_TRIGGER to "listing_page",
                )
            )
        }
    }

    fun onTermsAndConditions() {
        // This runs before the region check, so the sheet closes even when navigation is skipped.
        bottomSheetViewModel.close()
        _regionCode.value?.also { region ->
            val destination: NavigationDestination = NavigationDestination.WebLink.EnterModal
            val termsAndCondLink = resources.termsAndConditionsLink(region)
            // The link travels as a JSON-encoded navigation model in the destination bundle
            destination.bundle.remove("nav_model")
            // With nav_model removed first, a null link leaves the bundle without one instead of
            // keeping an earlier link.
            if (termsAndCondLink != null) {
                // The link is serialized to a JSON string with Moshi and then percent-encoded with
                // Uri.encode.
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(termsAndCondLink))
                )
            }
            // Navigation happens even when the link was null, so the modal opens without
            // nav_model.
            luxNavController.navigate(destination)
        }
    }
}
