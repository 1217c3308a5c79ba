/*
 * Drives the travel-preference edit screen by building a fixed screen model from resource strings
 * and a list of question rows that init fills asynchronously. init loads the questions for the
 * current user and region and maps them, together with the stored preferences, into rows. It then
 * reports a page-view event. Tapping a row opens the edit destination with the current mode and
 * that row's preference type.
 */
package com.bravaren.feature.travelpreference.edit

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceQuestion
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceType
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.travelpreference.TravelPreferenceMapper
import com.bravaren.feature.travelpreference.TravelPreferenceMode
import com.bravaren.feature.travelpreference.TravelPreferenceParam
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class TravelEditViewModel(
    private val mode: TravelPreferenceMode,
    private val resources: TravelEditResources,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val userProfileRepository: UserProfileRepository,
    private val repository: TravelPreferenceRepository,
    private val mapper: TravelPreferenceMapper,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {

    /**
     * Starts empty, so the screen lists no rows until init emits mapped questions; only this class
     * writes to it.
     */
    private val _itemsFlow = MutableStateFlow<List<TravelEditItemUiModel>>(emptyList())

    /**
     * Created once with the view model, so the strings are fixed at that point, while items
     * follows _itemsFlow through a read-only view.
     */
    internal val uiModel = TravelEditUiModel(
        onBack = luxNavController::navigateBack,
        title = resources.title,
        description = resources.description,
        items = _itemsFlow.asStateFlow(),
        note = resources.note,
    )

    /**
     * Both getters read the current repository value on each access and fall back to an empty
     * string when metadata or profile is not loaded yet.
     */
    private val regionCode get() = metadataRepository.metadata.value?.currentRegion?.code.orEmpty()
    private val userId get() = userProfileRepository.userProfile.value?.memberId.orEmpty()

    fun getUiModel() = uiModel

    fun init() {
        launch {
            val result = repository.getQuestionsForEdit(
                userId,
                regionCode
            ).data
            // When the response carries no data, the rows keep their previous value, but the
            // analytics event below is still sent.
            result?.let {
                // ::onClick resolves to whichever overload matches the callback type the mapper
                // expects.
                val items = mapper.toEditUI(
                    it,
                    repository.travelPreferences,
                    ::onClick
                )
                _itemsFlow.emit(items)
            }

            // Counts the preference categories that have no answer yet.
            var unanswered = 0
            // Each null or empty category adds one, giving 0 to 4; for example, missing holiday
            // types and hotel brands alone yield 2.
            if (repository.getHolidayTypes().isNullOrEmpty()) unanswered++
            if (repository.getDestinations().isNullOrEmpty()) unanswered++
            if (repository.getHotelBrands().isNullOrEmpty()) unanswered++
            if (repository.getOccupancies().isNullOrEmpty()) unanswered++

            analyticsManager.send(
                AnalyticEvent.TRV_PREF_PAGE_VIEW,
                mapOf(
                    AnalyticsParam.TRV_PREF_TRIGGER to mode.trigger,
                    AnalyticsParam.TRV_PREF_UNANSWERED_COUNT to unanswered,
                )
            )
        }
    }

    private fun onClick(question: TravelPreferenceQuestion) {
        onClick(question.type)
    }

    /**
     * Passes only the tapped type with the current mode, serialised by the controller's Moshi
     * adapter and URI-encoded into the nav_model bundle entry.
     */
    private fun onClick(type: TravelPreferenceType) {
        val destination: NavigationDestination = NavigationDestination.TravelPreference.Edit
        val param = TravelPreferenceParam(mode, listOf(type))
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(TravelPreferenceParam::class.java).toJson(param))
        )
        luxNavController.navigate(destination)
    }
}
