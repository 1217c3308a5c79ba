/*
 * Builds the explore page layout and fetches it again whenever one of six observed state flows
 * changes: user profile, metadata, departure airport, travel preferences, subscription region or
 * subscriber tier. Each refresh reads the current region, the departure airport and the
 * holiday-type interests, then asks the layout repository for the "explore" layout; the result is
 * exposed through uiState. A second flow carries a one-shot scroll target, which is set when
 * holiday types were changed from the explore page and which resets itself to null when its
 * callback runs.
 */
package com.bravaren.android.jupiter.app.feature.explore

import com.bravaren.android.jupiter.base.viewmodel.RefreshOnStateFlowChangeViewModel
import com.bravaren.android.jupiter.base.viewmodel.TriggerType
import com.bravaren.android.jupiter.layout.domain.ScrollTargetUiModel
import com.bravaren.android.jupiter.layout.domain.SectionType
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.core.domain.model.CosmosErrorListResponse
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.travelpreference.UpdateTrigger.Companion.isTriggeredByUser
import com.bravaren.core.domain.model.travelpreference.UpdateTrigger.Companion.isTriggeredFromExplorePageHolidayTypes
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Only the travel-preferences flow is tagged TriggerType.TravelPreferences, so refreshBlockImpl
 * and shouldShowUpdatingFeedSlide can tell preference changes apart from every other refresh
 * cause.
 */
class ExplorePageViewModel(
    private val userProfileRepository: UserProfileRepository,
    private val metadataRepository: MetadataRepository,
    private val layoutRepository: LayoutRepository,
    private val travelPreferenceRepository: TravelPreferenceRepository,
) : RefreshOnStateFlowChangeViewModel<UiElementSpec, CosmosErrorListResponse>(
    listOf(
        TriggerType.Any to userProfileRepository.userProfile,
        TriggerType.Any to metadataRepository.metadata,
        TriggerType.Any to metadataRepository.departureAirport,
        TriggerType.TravelPreferences to travelPreferenceRepository.travelPreferencesFlow,
        TriggerType.Any to userProfileRepository.subscriptionRegion,
        TriggerType.Any to userProfileRepository.subscriberTier
    )
) {

  /**
   * Starts as loading, so the UI shows a loading state until the first refresh returns.
   */
  override val mutableUiState: MutableStateFlow<Resource<UiElementSpec, CosmosErrorListResponse>> =
      MutableStateFlow(Resource.loading())
  val uiState: StateFlow<Resource<UiElementSpec, CosmosErrorListResponse>> = mutableUiState.asStateFlow()

  /**
   * Null means no scroll is pending.
   */
  private val _bringSectionIntoView = MutableStateFlow<ScrollTargetUiModel<SectionType>?>(null)
  val bringSectionIntoView = _bringSectionIntoView.asStateFlow()

  /**
   * Placed after the property initialisers because Kotlin runs them in order; observing earlier
   * would reach mutableUiState before it is assigned.
   */
  init {
    initObservations()
  }

  override suspend fun refreshBlockImpl(
      triggerType: TriggerType?,
      onCompleted: (() -> Unit)?
  ): Resource<UiElementSpec, CosmosErrorListResponse> {
    val region = metadataRepository.metadata.value?.currentRegion?.code
    // Without a region no layout request is made; this early return also skips the onboarding flag
    // reset and onCompleted below.
    if (region == null) {
      Timber.e("[Explore] Current region is empty")
      return Resource.error(null)
    }
    val airportCode: String? = metadataRepository.departureAirport.value?.code
    // For example, holiday types "a" and "b" give "a,b"; missing or empty preferences give an
    // empty string.
    val interests =
        travelPreferenceRepository.travelPreferences?.holidayTypes.orEmpty().joinToString(separator = ",")
    // Any other trigger yields null, which clears a scroll target left over from an earlier
    // refresh.
    val sectionToScrollTo =
        if (triggerType == TriggerType.TravelPreferences &&
            travelPreferenceRepository.lastUpdateTrigger?.isTriggeredFromExplorePageHolidayTypes() == true) {
          SectionType.RECOMMENDATIONS_HOLIDAY_TYPES
        } else null
    // Published before the layout fetch.
    setBringSectionIntoView(sectionToScrollTo)
    val resource =
        layoutRepository.getLayout("explore", region, airportCode, false, false, interests)
    travelPreferenceRepository.userHasLeftOnboardingRecently = false
    onCompleted?.invoke()
    return resource
  }

  /**
   * The target's callback calls tryEmit(null), which always succeeds on a MutableStateFlow, so
   * consuming the target clears it.
   */
  private suspend fun setBringSectionIntoView(sectionType: SectionType?) {
    _bringSectionIntoView.emit(
        sectionType?.let { ScrollTargetUiModel(it) { _bringSectionIntoView.tryEmit(null) } }
    )
  }

  /**
   * A null state, a loading reason other than TravelPreferences, or an update the user did not
   * trigger each return false.
   */
  fun shouldShowUpdatingFeedSlide(state: Resource<UiElementSpec, CosmosErrorListResponse>?): Boolean =
      state?.loadingReason == TriggerType.TravelPreferences &&
          travelPreferenceRepository.lastUpdateTrigger?.isTriggeredByUser() == true
}
