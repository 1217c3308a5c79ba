package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.main.AppState
import com.bravaren.core.domain.utils.PhoneValidator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Process start: MainApplication brings up Koin with the environment's properties. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedMainApplication::class)
class MainApplicationTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun startsKoinWithTheDefaultEnvironment() {
        val koin = GlobalContext.get()
        assertEquals("https://api.development.travel.example/", koin.getProperty<String>("api_url"))
        assertEquals(AppState.State.Loading, koin.get<AppState>().state.value)
    }

    /** The graph's phone validator reads libphonenumber's metadata from the app's assets. */
    @Test
    fun phoneValidatorReadsThePackagedMetadata() {
        val validator = GlobalContext.get().get<PhoneValidator>()
        assertTrue(validator.isPhoneValid("61", "0412 345 678"))
        assertFalse(validator.isPhoneValid("61", "0412"))
    }
}
