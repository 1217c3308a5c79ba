/*
 * Builds LuxFirebaseMessagingService under Robolectric inside HostedMainApplication, calls
 * onMessageReceived with RemoteMessage bundles directly, and reads what NotificationManager
 * recorded through its shadow. The first test follows the posted notification's content
 * PendingIntent back to the Intent it wraps. The second posts two messages and checks that each
 * keeps its own extras. stopKoin after each test lets the next test's application start Koin
 * again.
 */
package com.bravaren.android.jupiter.push

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.bravaren.android.jupiter.app.HostedMainApplication
import com.bravaren.android.jupiter.app.feature.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A Marketing Cloud push, handed to the app's messaging service as Firebase does, shows a notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedMainApplication::class)
class MarketingCloudPushTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun notificationOpensThePushLinkInTheApp() {
        val link = "https://www.travel.example/offer/mobile/o-1"
        // The link is put under "_od", and the assertions below expect it back as the data of an
        // ACTION_VIEW intent.
        val data = Bundle().apply { putString("_m", "m-1"); putString("alert", "Two nights by the water"); putString("_od", link) }
        // The service is created and then called as Firebase would call it, without any real
        // Firebase delivery.
        Robolectric.buildService(LuxFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(data))

        val app = RuntimeEnvironment.getApplication()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, opens.action)
        assertEquals(link, opens.dataString)
        // Resolving the intent through the app's package manager checks that MainActivity, not
        // another app, handles the link.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(opens, 0)?.activityInfo?.name)
    }

    @Test
    fun eachNotificationWithoutALinkKeepsItsOwnKeys() {
        val service = Robolectric.buildService(LuxFirebaseMessagingService::class.java).create().get()
        for (id in listOf("m-1", "m-2")) {
            // These messages have no "_od" link, only an "offer" extra that equals the message id.
            service.onMessageReceived(RemoteMessage(Bundle().apply { putString("_m", id); putString("alert", id); putString("offer", id) }))
        }

        val posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
        // Comparing as a set ignores posting order. Two distinct values show that the second
        // notification did not take over the first one's intent extras.
        assertEquals(setOf("m-1", "m-2"), posted.map { shadowOf(it.contentIntent).savedIntent.getStringExtra("offer") }.toSet())
    }
}
