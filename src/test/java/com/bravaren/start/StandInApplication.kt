package com.bravaren.start

import android.content.Context
import com.bravaren.android.jupiter.app.HostedMainApplication
import com.bravaren.stubs.backend.BackendStandIn

/**
 * The hosted MainApplication with the backend stand-in running, the app pointed at it through its own
 * dev setting (custom environment, API address), as a person sets it in Dev options before a restart.
 */
class StandInApplication : HostedMainApplication() {
    override fun onCreate() {
        backend?.shutdown()
        val url = BackendStandIn().also { backend = it }.start()
        getSharedPreferences("dev_settings", Context.MODE_PRIVATE).edit()
            .putString("koinPropertyFileOverride", "custom").putString("apiOverride", url).commit()
        super.onCreate()
    }

    companion object {
        /** The stand-in of the latest start. */
        var backend: BackendStandIn? = null
    }
}
