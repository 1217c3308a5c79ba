package com.bravaren.android.jupiter.app

import com.facebook.FacebookSdk

/**
 * MainApplication as Robolectric hosts it. On a device the libraries' init providers (merged into
 * the manifest) run before Application.onCreate; Robolectric does not start manifest providers
 * first, so the host does their part here.
 */
class HostedMainApplication : MainApplication() {
    override fun onCreate() {
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        super.onCreate()
    }
}
