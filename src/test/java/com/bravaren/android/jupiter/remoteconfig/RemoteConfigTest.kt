/*
 * Starts Koin with only remoteConfigKoinModule and checks how ConfigRepository turns
 * FirebaseRemoteConfig values into a FirebaseConfig and feature flags. Tests change the inputs by
 * calling setDefaultsAsync on the module's FirebaseRemoteConfig before calling fetch. The fetch
 * helper blocks on fetchConfig, then drains the main looper so callbacks posted there run before
 * the result is read.
 */
package com.bravaren.android.jupiter.remoteconfig

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.remoteconfig.domain.FirebaseConfig
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.config.FeatureFlagAppReviewPopupMode
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    /**
     * Set in setUp from the started application, so tests resolve the same singletons that the
     * module built.
     */
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(remoteConfigKoinModule)
        }.koin
    }

    @After
    fun tearDown() = stopKoin()

    private fun fetch(): FirebaseConfig? {
        // Stays null if onSuccess never runs, for example when only onError is called, and the
        // callers' !! then fails the test.
        var result: FirebaseConfig? = null
        runBlocking { koin.get<ConfigRepository>().fetchConfig(onSuccess = { result = it }, onError = {}) }
        // Without idling the main looper, work that fetchConfig posted there may not have run when
        // result is read.
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun shippedDefaultsAskForNoUpdateAndParseEveryFlag() {
        // With nothing overridden, the shipped values give a status that neither forces a stop nor
        // needs a version above "0.0.0", and the flags checked below parse.
        val config = fetch()!!
        val status = config.statusConfig!!
        assertFalse(status.forceStop)
        assertEquals("0.0.0", status.lastApplicableVersion)
        val flags = koin.get<ConfigRepository>().featureFlagsConfig.value
        assertEquals(FeatureFlagAppReviewPopupMode.Value.DEFAULT, flags.appReviewPopupMode?.value)
        assertTrue(flags.otpSignIn)
        assertTrue(flags.upgradeModalLE)
    }

    @Test
    fun forcedUpdateStatusIsReadAndABrokenFlagKeepsThePreviousFlags() {
        koin.get<FirebaseRemoteConfig>().setDefaultsAsync(
            mapOf(
                "status" to """{"message":"Update now","force_stop":true,"dismiss_button_title":"Later",
                    "last_applicable_version":"11.0.0","update_action":{"button_title":"Update",
                    "_links":{"url":{"href":"https://play.example/app"}}}}""",
                "featureFlagAppReviewMode" to "not json",
                "featureFlagOtpSignIn" to "false",
            ),
        )
        val config = fetch()!!
        val status = config.statusConfig!!
        assertTrue(status.forceStop)
        assertEquals("11.0.0", status.lastApplicableVersion)
        // The update link comes from the nested update_action._links.url.href path in the status
        // JSON.
        assertEquals("https://play.example/app", status.updateAction.links.url.href)
        // The review mode does not parse, so no flag is applied and the all-on defaults stay.
        assertNotNull(config.featureFlagsConfig.errorData)
        // featureFlagOtpSignIn is "false" in the map, so a true value here shows the previous flag
        // set was kept as a whole rather than applied field by field.
        assertTrue(koin.get<ConfigRepository>().featureFlagsConfig.value.otpSignIn)
    }

    @Test
    fun statusMissingAFieldGivesNoStatus() {
        // This status JSON lacks last_applicable_version, dismiss_button_title and update_action,
        // so statusConfig comes out null rather than partly filled.
        koin.get<FirebaseRemoteConfig>().setDefaultsAsync(mapOf("status" to """{"message":"x","force_stop":true}"""))
        assertNull(fetch()!!.statusConfig)
    }

    @Test
    fun sampleOffersWithDatesParse() {
        koin.get<FirebaseRemoteConfig>().setDefaultsAsync(mapOf("debug_features" to """{"test":{"offerSections":[{"section":"Hotels",
            "offers":[{"offerId":"o1","title":"Harbour","checkIn":"2027-03-14"}]}]},"production":{"offerSections":[]}}"""))
        fetch()
        // getDebugFeaturesConfig reads what fetch stored. The "test" part holds one section with
        // one offer, so single() fails if parsing adds or drops any. The JSON "title" field is
        // read back as name.
        val offer = koin.get<ConfigRepository>().getDebugFeaturesConfig().data!!.test.offerSections.single().offers.single()
        assertEquals("Harbour", offer.name)
        assertNotNull(offer.checkIn)
    }
}
