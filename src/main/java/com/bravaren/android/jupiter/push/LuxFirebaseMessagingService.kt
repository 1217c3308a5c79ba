/*
 * Receives Firebase push tokens and messages and hands them to the app's push integrations. A new
 * token goes to AppsFlyer uninstall tracking, the Marketing Cloud SDK and local user storage. Each
 * incoming message passes checks in order: AppsFlyer uninstall messages are dropped, Braze handles
 * its own, and anything left goes to the Marketing Cloud SDK.
 */
package com.bravaren.android.jupiter.push

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.bravaren.android.jupiter.push.mc.MarketingCloudSdkProvider
import com.bravaren.core.domain.repository.LocalUserDataStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

class LuxFirebaseMessagingService : FirebaseMessagingService() {

  private val marketingCloudSdkProvider: MarketingCloudSdkProvider by inject()
  private val appsFlyerLib: AppsFlyerLib by inject()
  private val appContext: Context by inject()
  private val localUserDataStorage: LocalUserDataStorage by inject()

  override fun onNewToken(token: String) {
    super.onNewToken(token)
    Timber.d("onNewToken")
    appsFlyerLib.updateServerUninstallToken(appContext, token)
    marketingCloudSdkProvider.requestSdk { sdk ->
      sdk.mp {
        it.pushMessageManager.pushToken = token
      }
    }
    // The storage write is launched on the IO dispatcher in GlobalScope, so onNewToken returns
    // without waiting and the write is not tied to the service's lifetime.
    GlobalScope.launch(Dispatchers.IO) {
      localUserDataStorage.pushToken = token
    }
  }

  override fun onMessageReceived(message: RemoteMessage) {
    val data = message.data
    val title = message.notification?.title
    val body = message.notification?.body
    Timber.d("onMessageReceived: data=$data title=$title body=$body")
    super.onMessageReceived(message)
    // Handle Appsflyer Uninstall tracking FCM message.
    if (message.data.containsKey("af-uninstall-tracking")) {
      // This message is for af uninstall tracking.
      return
    }
    // A true result means Braze took the message, so Marketing Cloud never sees it.
    if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message)) {
      Timber.d("Braze push handled")
      return
    }
    marketingCloudSdkProvider.requestSdk { sdk ->
      sdk.mp {
        it.pushMessageManager.handleMessage(message)
        Timber.d("SFMC push handled")
      }
    }
  }
}
