/*
 * Supplies the trip planner web page and, when the user is logged out, a login prompt to show with
 * it. The model is computed when the view model is constructed. Both login status callbacks
 * recompute it, so the URL and prompt follow each change in authentication state.
 */
package com.bravaren.feature.trip.ui

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.authentication.ui.observeLoginStatusChange
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.feature.trip.TripResources
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TripPlannerViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val metadataRepository: MetadataRepository,
    private val resources: TripResources,
    private val uriBuilder: WebUriBuilder
) : ViewModel() {

    private val _uiModel = MutableStateFlow(
        toUiModel()
    )
    val uiModel: StateFlow<TripWebUiModel> = _uiModel.asStateFlow()

    init {
        observeLoginStatusChange(
            authenticationRepository,
            {
                _uiModel.value = toUiModel()
            },
            {
                _uiModel.value = toUiModel()
            }
        )
    }

    private fun toUiModel(): TripWebUiModel {
        // The prompt is present only while logged out and is dropped after login.
        val authUiModel = if(authenticationRepository.isLoggedIn().not()) {
            AuthUiModel(
                title = resources.authTitle,
                description = resources.authDescription
            )
        } else {
            null
        }
        return TripWebUiModel(
            url = buildTripPlannerUrl(),
            authUiModel = authUiModel
        )
    }

    private fun buildTripPlannerUrl(): String {
        // Locale.ROOT keeps the lowercasing locale-independent; for example region "GB" gives the
        // path "gb/trip-planner".
        val regionCode = metadataRepository.metadata.value?.currentRegion?.code?.lowercase(Locale.ROOT) ?: ""
        return uriBuilder.build("$regionCode/trip-planner")
    }
}
