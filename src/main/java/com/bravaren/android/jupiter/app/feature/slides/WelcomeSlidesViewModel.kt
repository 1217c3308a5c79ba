/*
 * Drives the welcome slides flow. It records the first app open once, reports skips and forward
 * page moves to analytics, and picks the exit route from the current login status. lastPage is the
 * only mutable state, and only next reads or writes it.
 */
package com.bravaren.android.jupiter.app.feature.slides

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import kotlinx.coroutines.launch

class WelcomeSlidesViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val localUserDataStorage: LocalUserDataStorage,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {

    private var lastPage: Int = 0

    /**
     * APP_FIRST_OPEN is sent only while the stored flag reads false, so later calls do nothing
     * once storage reports onboarding as happened.
     */
    fun setOnboardingHappened() = viewModelScope.launch {
        if (!localUserDataStorage.isOnboardingHappened.value) {
            analyticsManager.send(AnalyticEvent.APP_FIRST_OPEN)
            localUserDataStorage.setOnboardingHappened()
        }
    }

    fun skip(exitToMain: () -> Unit, exitToAuth: () -> Unit, page: Int) {
        // Skip reports a 1-based slide number, so page 0 sends 1, whereas next sends the page
        // index unchanged.
        analyticsManager.send(AnalyticEvent.ONBOARDING_SKIP, mapOf(AnalyticsParam.SLIDE_NUMBER to page + 1))
        exit(exitToMain, exitToAuth)
    }

    fun exit(exitToMain: () -> Unit, exitToAuth: () -> Unit) {
        // Any login status other than LoggedIn routes to authentication.
        if (authenticationRepository.loginStatus.value == AuthenticationDataController.LoginStatus.LoggedIn) exitToMain()
        else exitToAuth()
    }

    // Only forward page changes are reported
    fun next(page: Int) {
        if (page > lastPage) analyticsManager.send(AnalyticEvent.ONBOARDING_NEXT, mapOf(AnalyticsParam.SLIDE_NUMBER to page))
        // lastPage is updated on backward moves too, so the sequence 2→1→2 reports page 2 a second
        // time.
        lastPage = page
    }
}
