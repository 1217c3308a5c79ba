package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.bravaren.android.jupiter.app.AppShellKoin
import com.bravaren.core.data.network.UserDataApiService
import com.bravaren.core.data.repository.UserMembershipRepositoryImpl
import com.bravaren.core.data.repository.UserProfileRepositoryImpl
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.feature.awaitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Edit my profile: a bad phone or a blank name blocks the save; a valid edit is saved and read back. */
@RunWith(RobolectricTestRunner::class)
class MyProfileTest {

    private val app = AppShellKoin()

    @After
    fun tearDown() = app.stop()

    @Test
    fun blankNameBlocksTheSaveAndAValidEditIsSaved() {
        app.signIn()
        val profile = app.koin.get<MyProfileViewModel>()
        // The profile is loaded once isLoading turns false, so the fields below hold the member's
        // data.
        awaitUntil { profile.isLoading.value == false }
        assertEquals("Demo", profile.firstname.value)

        // Two digits are not a valid phone. The phone is then cleared, leaving the blank name to
        // block the save.
        profile.updatePhone("12")
        assertFalse(profile.phoneValid.value!!)
        profile.updatePhone("")
        // A single space counts as a blank name.
        profile.updateFirstName(" ")
        profile.updateLastName("Smith")
        assertFalse(profile.givenNameValid.value!!)
        profile.saveClicked()
        awaitUntil { profile.isLoading.value == false }
        // The surname is still Traveller after the blocked save, so Smith was not sent.
        assertEquals("Traveller", app.koin.get<UserProfileRepository>().userProfile.value!!.surname)

        profile.updateFirstName("Dana")
        profile.saveClicked()
        // showSaveButton turning false marks the save as done.
        awaitUntil { profile.showSaveButton.value == false }
        assertEquals("Dana", profile.firstname.value)
        // Smith, typed before the blocked save, stayed in the form and is saved together with
        // Dana.
        assertEquals("Smith", app.koin.get<UserProfileRepository>().userProfile.value!!.surname)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun theSaveButtonShownAfterAnEditIsLabelledSave() {
        app.signIn()
        val profile = app.koin.get<MyProfileViewModel>()
        awaitUntil { profile.isLoading.value == false }
        profile.updateFirstName("Dana")
        runComposeUiTest {
            // Composes only the button, in a Row, with the view model's current showSaveButton
            // value, which is true after the edit.
            setContent { Row { MyProfileSaveButton(profile, mutableStateOf(profile.showSaveButton.value!!)) } }
            onNodeWithText("Save").assertIsDisplayed()
        }
    }

    @Test
    fun aMembershipLookupCutOffAfterTheProfileKeepsItOnRefreshAndClearsItOnLoad() = runBlocking {
        app.signIn()
        // The membership lookup goes to a port nothing listens on: the connection is refused.
        val unreachable = Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
            .addConverterFactory(MoshiConverterFactory.create(app.koin.get())).build().create(UserDataApiService::class.java)
        val k = app.koin
        // Built by hand so that only the membership dependency is unreachable; every other
        // argument comes from the app graph.
        val profiles = UserProfileRepositoryImpl(k.get(), k.get(), k.get(), k.get(), k.get(), k.get(), k.get(), k.get(),
            UserMembershipRepositoryImpl(k.get(), unreachable), k.get())

        // The profile loaded by signIn survives refreshes whose membership lookup fails.
        profiles.refreshUserProfile()
        profiles.refreshSubscriberTier()
        assertEquals("Demo", profiles.userProfile.value!!.givenName)
        // A full load with the failed lookup clears the profile to null.
        profiles.loadUserProfile()
        assertNull(profiles.userProfile.value)
    }
}
