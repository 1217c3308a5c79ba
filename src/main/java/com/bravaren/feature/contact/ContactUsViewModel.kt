/*
 * Backs a contact-us screen. The state starts as loading, and each region change rebuilds it as
 * success from that region's phone and its chat settings. The call actions dial numbers taken from
 * that state. The chat actions read the repository's current metadata directly, so they do not
 * depend on the state. Each action that runs also sends a support analytics event.
 */
package com.bravaren.feature.contact

import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.ActivityUtils
import com.bravaren.core.ui.utils.observeCurrentRegionChange

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ContactUsViewModel(
    private val metadataRepository: MetadataRepository,
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val bottomSheetViewModel: BottomSheetViewModel,
) : ViewModel() {

    /**
     * Only ever moves from loading to success here; no error is ever set.
     */
    private val _uiState = MutableStateFlow<Resource<ContactUsUiModel, String>>(Resource.loading())
    /**
     * Read-only view of the same flow, so the UI cannot write to it.
     */
    val uiState = _uiState as StateFlow<Resource<ContactUsUiModel, String>>

    init {
        // Each emission replaces the whole state. Phone comes from the emitted region, but both
        // flags come from the repository's current metadata, where a missing region or config
        // makes them false.
        observeCurrentRegionChange(metadataRepository) { region ->
            _uiState.value = Resource.success(
                ContactUsUiModel(
                    phone = region.phone,
                    whatsAppEnabled = metadataRepository.metadata.value
                        ?.currentRegion
                        ?.whatsAppConfig
                        ?.enabled == true,
                    lesaEnabled = metadataRepository.metadata.value
                        ?.currentRegion
                        ?.lesaURL != null,
                )
            )
        }
    }

    /**
     * Does nothing while the state has no data. Otherwise it dials the local number and logs the
     * call as "sales" with the caller's trigger.
     */
    fun callLocal(context: Context, trigger: String) {
        uiState.value.data?.let {
            val number = it.phone.local.number
            ActivityUtils.startDialActivity(context, number)
            analyticsManager.send(
                event = AnalyticEvent.INITIATE_SUPPORT_CALL,
                mapOf(
                    AnalyticsParam.SUPPORT_NUMBER to "sales",
                    AnalyticsParam.SUPPORT_TRIGGER to trigger
                )
            )
        }
    }

    /**
     * Same as callLocal, but dials the international number and tags the event as "support".
     */
    fun callInternational(context: Context, trigger: String) {
        uiState.value.data?.let {
            val number = it.phone.international.number
            ActivityUtils.startDialActivity(context, number)
            analyticsManager.send(
                event = AnalyticEvent.INITIATE_SUPPORT_CALL,
                mapOf(
                    AnalyticsParam.SUPPORT_NUMBER to "support",
                    AnalyticsParam.SUPPORT_TRIGGER to trigger
                )
            )
        }
    }

    /**
     * Does nothing when the current region has no lesaURL. Otherwise it closes the bottom sheet,
     * then opens the URL in a fullscreen web modal.
     */
    fun lesaChat(trigger: String) {
        metadataRepository.metadata.value?.currentRegion?.lesaURL?.let {
            bottomSheetViewModel.close()
            val destination: NavigationDestination = NavigationDestination.WebLink.EnterModalFullscreen
            // The URL is passed to the destination as a Moshi-encoded, URI-escaped argument
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(it))
            )
            luxNavController.navigate(destination)
            analyticsManager.send(
                event = AnalyticEvent.INITIATE_SUPPORT_LESA,
                mapOf(
                    AnalyticsParam.SUPPORT_TRIGGER to trigger
                )
            )
        }
    }

    /**
     * Runs whenever the region has a WhatsApp config, whatever its enabled value. The analytics
     * trigger is always "support_tab".
     */
    fun whatsApp(context: Context) {
        metadataRepository.metadata.value?.currentRegion?.whatsAppConfig?.let {
            ActivityUtils.startWhatsAppActivity(context, it)
            analyticsManager.send(
                event = AnalyticEvent.INITIATE_SUPPORT_CHAT,
                mapOf(
                    AnalyticsParam.SUPPORT_TRIGGER to "support_tab"
                )
            )
        }
    }
}
