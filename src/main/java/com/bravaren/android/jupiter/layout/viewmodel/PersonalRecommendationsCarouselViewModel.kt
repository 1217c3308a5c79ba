/*
 * Supplies a carousel title and an edit-preferences button as state flows. On creation it collects
 * the user profile flow, skipping emissions whose member id equals the previous one, and builds
 * the title from the user's given name through the resources. Clicking the button launches a
 * coroutine that navigates to the travel-preference screen and then sends two analytics events.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.layout.resources.PersonalRecommendationsCarouselResources
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class PersonalRecommendationsCarouselViewModel(
    private val userProfileRepository: UserProfileRepository,
    private val resources: PersonalRecommendationsCarouselResources,
    private val luxNavController: LuxNavController,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {

    /**
     * Starts empty and stays empty until a user with a given name arrives; a later null user keeps
     * the last title.
     */
    private val _title = MutableStateFlow("")
    val title: StateFlow<String> = _title.asStateFlow()
    /**
     * Built once at construction; its click handler calls back into this view model.
     */
    private val _editPrefsAction: MutableStateFlow<UIButton<Unit>> = MutableStateFlow(
        UIButton(
            text = resources.editPreferencesActionTitle,
            onClick = { navigateToEditPage() }
        )
    )
    val editPrefsAction: StateFlow<UIButton<Unit>> = _editPrefsAction.asStateFlow()


    init {
        launch {
            // Emissions with equal memberId, including two nulls, count as unchanged, so a new
            // given name under the same member id does not refresh the title.
            userProfileRepository.userProfile
                .distinctUntilChanged { oldUser, newUser ->
                    oldUser?.memberId == newUser?.memberId
                }
                .collect { updateTitle(it) }
        }
    }

    @VisibleForTesting
    fun updateTitle(user: User?) {
        // Returns without changing the title when the user or the given name is null.
        val userGivenName = user?.givenName ?: return

        _title.value = resources.title(userGivenName)
    }

    private fun navigateToEditPage() {
        launch {
            luxNavController.navigateTo(NavigationDestination.MainScreen.Account.TravelPreferenceExploreLERE)
            // Both events are sent only after navigateTo returns, in this order.
            analyticsManager.send(
                AnalyticEvent.TRV_PREF_TAP_LINK,
                mapOf(
                    AnalyticsParam.TRV_PREF_TAP_ON_LINK_TRIGGER to "lere_exp_top_picks",
                )
            )
            analyticsManager.send(
                AnalyticEvent.TAP_EXPLORE_COMPONENT,
                mapOf(
                    AnalyticsParam.EXPLORE_COMPONENT to "lere_explore_top_picks",
                )
            )
        }
    }
}
