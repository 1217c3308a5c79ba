package com.bravaren.android.jupiter.app

import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * MainApplication as Robolectric hosts it. On a device the libraries' init providers (merged into
 * the manifest) run before Application.onCreate; Robolectric does not start manifest providers
 * first, so the host does their part here.
 */
class HostedMainApplication : MainApplication() {
    override fun onCreate() {
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        // FirebaseInitProvider's part; the options a google-services file would give, for a local project.
        FirebaseApp.initializeApp(
            this,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("local").setApiKey("local").build()
        )
        super.onCreate()
    }
}
