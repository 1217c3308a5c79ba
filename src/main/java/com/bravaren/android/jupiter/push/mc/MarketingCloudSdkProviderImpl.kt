/*
 * Sets up the Marketing Cloud push SDK and exposes it through MarketingCloudSdkProvider and
 * PushProvider. initialize configures logging and the push module from the constructor's
 * credentials, then passes the Firebase messaging token to the push module and logs the SDK state.
 * Later work, such as turning notifications on or off and setting the contact key, is handed to
 * the SDK through requestSdk callbacks. The app lifecycle and sign-in hooks do nothing.
 */
package com.bravaren.android.jupiter.push.mc

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.bravaren.android.jupiter.push.R
import com.bravaren.core.domain.model.BaseUser
import com.bravaren.core.domain.provider.PushProvider
import com.salesforce.marketingcloud.MCLogListener
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogLevel
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogListener
import timber.log.Timber

class MarketingCloudSdkProviderImpl(
   private val context: Context,
   private val serverUrl: String,
   private val mId: String,
   private val appId: String,
   private val accessToken: String,
   private val intentAdapter: LuxMCIntentAdapter,
) : MarketingCloudSdkProvider, PushProvider {

   override fun requestSdk(block: (SFMCSdk) -> Unit) {
      SFMCSdk.requestSdk(block)
   }

   /**
    * initSdk runs first so the SDK is configured before the token update and state log ask for it
    * through requestSdk.
    */
   override fun initialize(application: Application) {
      initSdk(
         context,
         serverUrl,
         mId,
         appId,
         accessToken
      )

      updatePushToken()
      logSdkState()
   }

   override fun enableNotifications() {
      MarketingCloudSdk.requestSdk { it.notificationManager.enableNotifications() }
   }

   override fun disableNotifications() {
      MarketingCloudSdk.requestSdk { it.notificationManager.disableNotifications() }
   }

   /**
    * The token arrives asynchronously. On failure only a warning is logged and no token is set. A
    * null result is skipped.
    */
   private fun updatePushToken() {
      FirebaseMessaging.getInstance().token.addOnCompleteListener(
         OnCompleteListener { task ->
            if (!task.isSuccessful) {
               Timber.w(task.exception, "Fetching FCM registration token failed")
               return@OnCompleteListener
            }
            val token = task.result
            token?.let {
               requestSdk { sdk ->
                  Timber.d("MarketingCloudSdk.pushMessageManager.setPushToken $token")
                  // mp hands the callback the push module, which stores the token.
                  sdk.mp { it.pushMessageManager.setPushToken(token) }
               }
            }
         }
      )
   }

   private fun initSdk(
      context: Context,
      serverUrl: String,
      mId: String,
      appId: String,
      accessToken: String,
   ) {
      // The unified SFMCSdk logger and the MarketingCloudSdk logger are set separately, both at
      // error level.
      SFMCSdk.setLogging(
         LogLevel.ERROR,
         LogListener.AndroidLogger()
      )
      MarketingCloudSdk.setLogLevel(Log.ERROR)
      MarketingCloudSdk.setLogListener(MCLogListener.AndroidLogListener())

      val sfmcSdkModuleConfigBuilder = SFMCSdkModuleConfig.Builder()
      val pushModuleConfigBuilder = MarketingCloudConfig.builder().apply {
         setMarketingCloudServerUrl(serverUrl)
         setMid(mId)
         setApplicationId(appId)
         setAccessToken(accessToken)
         // Registration is held back until a contact key exists, so setContactKey is what lets
         // this device register.
         setDelayRegistrationUntilContactKeyIsSet(true)
         // The same intentAdapter fills both provider slots after the small icon resource.
         setNotificationCustomizationOptions(
            NotificationCustomizationOptions.create(
               R.drawable.ic_le_logo_no_title,
               intentAdapter,
               intentAdapter
            )
         )
      }
      // The push config needs a Context to build before it is attached to the module config.
      sfmcSdkModuleConfigBuilder.setPushModuleConfig(pushModuleConfigBuilder.build(context))

      // The callback runs when configuration completes. It only logs identifiers and the status.
      // getInstance may return null here, so each field is read with safe calls.
      SFMCSdk.configure(
         context,
         sfmcSdkModuleConfigBuilder.build()
      ) { status ->

         val sdk = MarketingCloudSdk.getInstance()
         Timber.d("MC deviceId: ${sdk?.registrationManager?.deviceId} ")
         Timber.d("MC contactKey: ${sdk?.moduleIdentity?.profileId} ")
         Timber.d("MC systemToken: ${sdk?.registrationManager?.systemToken} ")
         Timber.d("MC pushToken: ${sdk?.pushMessageManager?.pushToken} ")

         Timber.d("MarketingCloudSdk.init completed with status ${status.status} ")
      }
   }

   private fun logSdkState() {
      requestSdk { sdk -> Timber.d("MarketingCloudSdk STATE: ${sdk.sdkState}") }
   }

   /**
    * With registration delayed, setting the profile id here is what triggers registration.
    */
   override fun setContactKey(contactKey: String) {
      requestSdk { sdk ->
         Timber.d("Get MC SDK: ${sdk.sdkState}")
         sdk.identity.setProfileId(contactKey)
      }
   }

   /**
    * No lifecycle or sign-in work is done for this provider.
    */
   override fun onAppBackground() {
      // Do nothing
   }

   override fun onAppForeground() {
      // Do nothing
   }

   override fun onSignIn(user: BaseUser) {
      // Do nothing
   }

   override fun onSignOut() {
      // Do nothing
   }
}
