// Stand-in for AppsFlyer's licence-verification library (com.appsflyer:lvl), which no registry serves here.
// The AppsFlyer SDK calls it when it starts. A licence server can't be had, so the check always refuses.
package com.appsflyer.lvl

import android.content.Context

class AppsFlyerLVL {
    @Suppress("ClassName")
    interface resultListener {
        fun onLvlResult(data: String?, signature: String?)
        fun onLvlFailure(exception: Exception?)
    }

    companion object {
        @JvmStatic
        fun checkLicense(nonce: Long, context: Context, listener: resultListener) {
            listener.onLvlFailure(Exception("no licence server"))
        }
    }
}
