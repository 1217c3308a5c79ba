/*
 * Starts the real MainApplication through HostedMainApplication for each test and checks what its
 * Koin graph provides. It covers the development properties, the app state, the phone validator
 * and Moshi's date reading. Each test reads the global Koin that onCreate started, and tearDown
 * ends it through StandInApplication before the next start.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.main.AppState
import com.bravaren.core.domain.model.trips.Trip
import com.bravaren.core.domain.utils.PhoneValidator
import com.bravaren.start.StandInApplication
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Process start: MainApplication brings up Koin with the environment's properties. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedMainApplication::class)
class MainApplicationTest {

    @After
    fun tearDown() = StandInApplication.stop()

    @Test
    fun startsKoinWithTheDefaultEnvironment() {
        val koin = GlobalContext.get()
        // With no override in the dev settings, the flavour is development and this is its API
        // url.
        assertEquals("https://api.development.travel.example/", koin.getProperty<String>("api_url"))
        assertEquals("development", koin.getProperty<String>("koin_flavour"))
        // Nothing has loaded yet right after start, so the app state is still Loading.
        assertEquals(AppState.State.Loading, koin.get<AppState>().state.value)
    }

    /** The graph's phone validator reads libphonenumber's metadata from the app's assets. */
    @Test
    fun phoneValidatorReadsThePackagedMetadata() {
        val validator = GlobalContext.get().get<PhoneValidator>()
        // Country code 61 with a full local number, spaces included, is valid; a four-digit number
        // is rejected.
        assertTrue(validator.isPhoneValid("61", "0412 345 678"))
        assertFalse(validator.isPhoneValid("61", "0412"))
    }

    /** The graph's Moshi reads the API's dates: a plain date as local midnight, a date-time at its instant. */
    @Test
    fun apiDatesAreReadIntoTheModels() {
        // The end date carries +11:00, so 21:15:30.250 local is 10:15:30.250 UTC, the instant
        // checked below. The start date has no time, so it is read at midnight in the JVM's
        // default zone.
        val trip = GlobalContext.get().get<Moshi>().adapter(Trip::class.java).fromJson(
            """{"id":"t1","name":"Bali","startDate":"2025-03-09","endDate":"2025-03-12T21:15:30.250+11:00","orderIds":[]}"""
        )!!
        assertEquals(LocalDate.of(2025, 3, 9).atStartOfDay(ZoneId.systemDefault()).toInstant(), trip.startDate!!.toInstant())
        assertEquals(Instant.parse("2025-03-12T10:15:30.250Z"), trip.endDate!!.toInstant())
    }
}
