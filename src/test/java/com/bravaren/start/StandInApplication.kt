package com.bravaren.start

import android.app.Instrumentation
import android.content.Context
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.bravaren.android.jupiter.app.HostedMainApplication
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.stubs.backend.BackendStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/**
 * The hosted MainApplication with the backend stand-in running, the app pointed at it through its own
 * dev setting (custom environment, API address), as a person sets it in Dev options before a restart.
 */
class StandInApplication : HostedMainApplication() {
    override fun onCreate() {
        // A test's first start: a new stand-in and the dev settings that point at it. A relaunch finds the
        // settings as they were left and the stand-in still running.
        val settings = getSharedPreferences("dev_settings", Context.MODE_PRIVATE)
        if (backend == null || !settings.contains("apiOverride")) {
            backend?.shutdown()
            val url = BackendStandIn().also { backend = it }.start()
            settings.edit().putString("koinPropertyFileOverride", "custom").putString("apiOverride", url).commit()
        }
        super.onCreate()
    }

    companion object {
        /** The stand-in of the latest start. */
        var backend: BackendStandIn? = null

        /**
         * Ends a test's app: waits for the start's metadata refresh (a GlobalScope job that reads Koin
         * properties when its answer comes), shuts the stand-in (unless [keepBackend]), then stops Koin.
         */
        fun stop(keepBackend: Boolean = false) {
            GlobalContext.getOrNull()?.getOrNull<MetadataRepository>()?.let { repository ->
                runBlocking { withTimeoutOrNull(5_000) { repository.refreshStatus.first { it.status != ResourceStatus.LOADING } } }
            }
            if (!keepBackend) {
                backend?.shutdown()
                backend = null
            }
            stopKoin()
        }

        /**
         * The app's process ends and starts again (its activities already closed): a new application object on
         * the same stored data, put where the framework hands out the application; the stand-in keeps running.
         */
        fun relaunch() {
            stop(keepBackend = true)
            val old = RuntimeEnvironment.getApplication()
            ProcessLifecycleOwner.get().lifecycle.removeObserver(old as LifecycleObserver)
            val app = Instrumentation.newApplication(StandInApplication::class.java, old.baseContext)
            RuntimeEnvironment.application = app
            ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(old.baseContext, "mPackageInfo"), "mApplication", app)
            val thread = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.app.ActivityThread"), "currentActivityThread")
            ReflectionHelpers.setField(thread, "mInitialApplication", app)
            app.onCreate()
        }
    }
}
