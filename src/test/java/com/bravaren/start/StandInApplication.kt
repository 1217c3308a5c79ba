package com.bravaren.start

import android.content.Context
import com.bravaren.android.jupiter.app.HostedMainApplication
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.stubs.backend.BackendStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin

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

        /**
         * Ends a test's app: waits for the start's metadata refresh (a GlobalScope job that reads Koin
         * properties when its answer comes), shuts the stand-in, then stops Koin.
         */
        fun stop() {
            GlobalContext.getOrNull()?.getOrNull<MetadataRepository>()?.let { repository ->
                runBlocking { withTimeoutOrNull(5_000) { repository.refreshStatus.first { it.status != ResourceStatus.LOADING } } }
            }
            backend?.shutdown()
            backend = null
            stopKoin()
        }
    }
}
