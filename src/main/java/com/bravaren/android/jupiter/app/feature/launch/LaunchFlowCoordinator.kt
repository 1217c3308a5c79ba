/*
 * Decides where the app goes after the splash screen, based on stored onboarding flags and whether
 * an account is signed in. The two StateFlow flags are read at their current value on every
 * access, while the travel-preference flag is read once, when the coordinator is constructed. The
 * account is fetched from the authentication repository each time it is read.
 */
package com.bravaren.android.jupiter.app.feature.launch

import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import kotlinx.coroutines.flow.StateFlow

class LaunchFlowCoordinator(
    private val authenticationRepository: AuthenticationRepository,
    localUserDataStorage: LocalUserDataStorage,
) {

    private val authOnboardingPresented: StateFlow<Boolean> = localUserDataStorage.authScreenShown
    private val onboardingHappened: StateFlow<Boolean> = localUserDataStorage.isOnboardingHappened
    private val travelPreferencePresented: Boolean =
        localUserDataStorage.travelPreferences.hasPresented

    val account: Account?
        get() = authenticationRepository.getUserAccount()

    /**
     * Order matters: onboarding comes first, then signed-in users, then the auth screen. For
     * example, with onboarding done, no account and the auth screen already shown, the result is
     * MainApp.
     */
    val nextSplashScreenStep: NextSplashScreenStep
        get() = when {
            !onboardingHappened.value ->
                NextSplashScreenStep.Onboarding
            account != null -> {
                if (travelPreferencePresented) NextSplashScreenStep.MainApp
                else NextSplashScreenStep.TravelPreferences
            }
            !authOnboardingPresented.value ->
                NextSplashScreenStep.Authentication
            else ->
                NextSplashScreenStep.MainApp
        }

    /**
     * The account is not considered; both flags must be true.
     */
    val canShowExplorePageModal: Boolean
        get() {
            if (!onboardingHappened.value) return false
            if (!travelPreferencePresented) return false
            return true
        }
}
