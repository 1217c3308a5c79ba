// Stand-in for Xiaomi's GetApps install-referrer client, which the AppsFlyer SDK links against and no registry
// serves here. There is no GetApps store on this device, so the connection reports the service unavailable.
package com.miui.referrer.api

import android.content.Context

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)
    fun onGetAppsServiceDisconnected()
}

class GetAppsReferrerDetails(
    val installReferrer: String,
    val installVersion: String,
    val referrerClickTimestampSeconds: Long,
    val referrerClickTimestampServerSeconds: Long,
    val installBeginTimestampSeconds: Long,
    val installBeginTimestampServerSeconds: Long,
)

class GetAppsReferrerClient private constructor() {
    fun startConnection(listener: GetAppsReferrerStateListener) =
        listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE)

    fun endConnection() = Unit

    fun isReady(): Boolean = false

    fun getInstallReferrer(): GetAppsReferrerDetails = throw IllegalStateException("not connected")

    class Builder(private val context: Context) {
        fun build() = GetAppsReferrerClient()
    }

    companion object {
        const val SERVICE_UNAVAILABLE = 1

        fun newBuilder(context: Context) = Builder(context)
    }
}
