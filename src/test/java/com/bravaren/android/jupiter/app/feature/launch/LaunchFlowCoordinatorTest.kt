/*
 * Runs against the global Koin graph started by StandInApplication. It marks onboarding as done,
 * signs in and saves a demo account, loads its profile, and then asks a new LaunchFlowCoordinator
 * for the next splash step. runBlocking lets the suspend repository calls run in that order, and
 * StandInApplication.stop clears the graph after each test.
 */
package com.bravaren.android.jupiter.app.feature.launch

import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.start.StandInApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The next launch after sign-in offers the travel-preference onboarding to a member who never set any preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class LaunchFlowCoordinatorTest {

    @After
    fun tearDown() = StandInApplication.stop()

    @Test
    fun aMemberWithoutPreferencesIsOfferedThemAtTheNextLaunch() = runBlocking {
        val koin = GlobalContext.get()
        val auth = koin.get<AuthenticationRepository>()
        val storage = koin.get<LocalUserDataStorage>()
        // With onboarding already recorded, the coordinator is expected to pass over it and offer
        // the preferences.
        storage.setOnboardingHappened()
        auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!)
        // The profile is loaded before the coordinator is built, so its check sees this member's
        // preferences.
        koin.get<UserProfileRepository>().loadUserProfile()

        assertEquals(NextSplashScreenStep.TravelPreferences, LaunchFlowCoordinator(auth, storage).nextSplashScreenStep)
    }
}
