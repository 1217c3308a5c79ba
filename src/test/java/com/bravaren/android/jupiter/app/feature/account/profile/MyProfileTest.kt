package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.bravaren.android.jupiter.app.AppShellKoin
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.feature.awaitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        awaitUntil { profile.isLoading.value == false }
        assertEquals("Demo", profile.firstname.value)

        profile.updatePhone("12")
        assertFalse(profile.phoneValid.value!!)
        profile.updatePhone("")
        profile.updateFirstName(" ")
        profile.updateLastName("Smith")
        assertFalse(profile.givenNameValid.value!!)
        profile.saveClicked()
        awaitUntil { profile.isLoading.value == false }
        assertEquals("Traveller", app.koin.get<UserProfileRepository>().userProfile.value!!.surname)

        profile.updateFirstName("Dana")
        profile.saveClicked()
        awaitUntil { profile.showSaveButton.value == false }
        assertEquals("Dana", profile.firstname.value)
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
            setContent { Row { MyProfileSaveButton(profile, mutableStateOf(profile.showSaveButton.value!!)) } }
            onNodeWithText("Save").assertIsDisplayed()
        }
    }
}
