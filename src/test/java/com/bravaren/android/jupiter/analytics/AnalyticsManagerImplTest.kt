/*
 * Tests AnalyticsManagerImpl's private parameter mapping for Firebase and AppsFlyer, its send
 * gate, and the onVisibleForPeriod modifier under Robolectric. The manager is built once per test
 * instance from fakes and from SDK objects allocated without a constructor. The private mappers
 * are reached by reflection on a method taking a single Map. Renaming them or changing their
 * parameter type therefore breaks these tests at run time rather than at compile time.
 */
package com.bravaren.android.jupiter.analytics

import android.os.Bundle
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.appsflyer.AppsFlyerLib
import com.bravaren.android.jupiter.testing.fake
import com.bravaren.android.jupiter.testing.koinProperties
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.repository.AnalyticsDataStorage
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerImplTest {
    // The SDK clients are bare instances: any call into them fails, so a test passes only if the
    // code under test leaves them alone.
    private fun <T> bare(type: Class<T>): T {
        // Allocates an instance without running any constructor, through the JDK's internal Unsafe
        // reached by reflection. The object's fields keep their default values.
        val unsafeClass = Class.forName("sun.misc.Unsafe")
        val unsafe = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        @Suppress("UNCHECKED_CAST")
        return unsafeClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, type) as T
    }

    /**
     * Uses the development properties and always-send off, which the send test relies on. There is
     * no metadata, and the Firebase test expects an empty country code with it. The profile flow
     * supplies member id m-1.
     */
    private val manager = AnalyticsManagerImpl(
        context = ApplicationProvider.getApplicationContext(),
        appsFlyerLib = AppsFlyerLib.getInstance(),
        koinProperties = koinProperties("development"),
        firebaseAnalytics = bare(FirebaseAnalytics::class.java),
        metadataRepository = fake("getMetadata" to { _ -> MutableStateFlow(null) }),
        localUserDataStorage = fake("getAlwaysSendAnalytics" to { _ -> false }),
        userProfileRepository = fake("getUserProfile" to { _ -> MutableStateFlow(User(memberId = "m-1")) }),
        analyticsDataStorage = AnalyticsDataStorage(fake(), fake()),
        facebookEvents = bare(AppEventsLogger::class.java),
        sessionDataStorage = fake(),
    )

    /**
     * Invokes the named private method with the params map and requires a non-null result.
     * getDeclaredMethod finds only a method declared on this class that has exactly one Map
     * parameter.
     */
    private fun call(name: String, params: Map<AnalyticsParam, Any?>): Any =
        AnalyticsManagerImpl::class.java.getDeclaredMethod(name, Map::class.java)
            .apply { isAccessible = true }.invoke(manager, params)!!

    @Test
    fun firebaseGetsTheBaseParamsAndTypedValues() {
        val bundle = call(
            "toFirebase",
            mapOf(AnalyticsParam.LOGIN_METHOD to "Email", AnalyticsParam.QUANTITY to 2, AnalyticsParam.CHECKOUT_CURRENCY to null),
        ) as Bundle
        // Base params are added to every bundle alongside the caller's: the app source, the
        // country code (empty here) and the member id from the profile.
        assertEquals("new_app", bundle.getString("app_source"))
        assertEquals("", bundle.getString("country_code"))
        assertEquals("m-1", bundle.getString("customer_user_id"))
        assertEquals("Email", bundle.getString("login_method"))
        // An Int value is stored as an Int in the bundle, not as a string.
        assertEquals(2, bundle.getInt("quantity"))
        // A null value drops its key altogether; CHECKOUT_CURRENCY's Firebase key is currency.
        assertEquals(false, bundle.containsKey("currency"))
    }

    @Test
    fun appsFlyerGetsOneListPerCheckoutItemKeyAndCallerValuesWin() {
        @Suppress("UNCHECKED_CAST")
        val params = call(
            "toAppsFlyer",
            mapOf(
                AnalyticsParam.USER_ID to "caller",
                AnalyticsParam.CHECKOUT_ITEMS to listOf(
                    mapOf(AnalyticsParam.ITEM_ID to "A", AnalyticsParam.PRICE to 10),
                    mapOf(AnalyticsParam.ITEM_ID to "B", AnalyticsParam.PRICE to 20),
                ),
            ),
        ) as Map<String, Any?>
        // USER_ID maps to the same key as the profile's member id, and the caller's value is the
        // one kept.
        assertEquals("caller", params["Customer User ID"])
        // Each key across the checkout items becomes one list in item order, so two items give
        // two-element lists.
        assertEquals(listOf("A", "B"), params["af_content_id"])
        assertEquals(listOf(10, 20), params["price"])
    }

    @Test
    fun nothingIsSentOutsideProductionUnlessAlwaysSendIsOn() {
        // No assertion: the Firebase and Facebook clients are bare, so any call into them would
        // fail the test.
        manager.send(AnalyticEvent.SIGNUP, mapOf(AnalyticsParam.LOGIN_METHOD to "Email"))
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun anElementThatStaysStillOnScreenFiresItsVisibleAction() = runComposeUiTest {
        var fired = 0
        // The element must stay visible for the period of 100 passed to onVisibleForPeriod before
        // the action runs.
        setContent { Box(Modifier.size(10.dp).onVisibleForPeriod(100) { fired++ }) }
        // The main clock is virtual. Advancing it 500 ms passes the period without real waiting,
        // and a count of 1 shows the action fired once, not once per period.
        mainClock.advanceTimeBy(500)
        waitForIdle()
        assertEquals(1, fired)
    }
}
