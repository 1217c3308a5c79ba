package com.bravaren.start

import android.app.Instrumentation
import android.content.Context
import android.webkit.CookieManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.bravaren.android.jupiter.app.HostedMainApplication
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.stubs.backend.BackendStandIn
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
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
         * Ends a test's app (or a test's own Koin of the app's modules and its [backend]): waits for the
         * metadata refresh (a GlobalScope job that reads Koin properties after it reports success, to set
         * the region cookie) and the app's HTTP calls, shuts the stand-in (none when null), then stops Koin.
         */
        fun stop(backend: BackendStandIn? = this.backend) {
            GlobalContext.getOrNull()?.let { koin ->
                val repository = koin.getOrNull<MetadataRepository>()
                val calls = koin.getOrNull<OkHttpClient>()?.dispatcher
                val portal = koin.getProperty<String>("customer_portal_url")
                fun settled(): Boolean {
                    val status = repository?.refreshStatus?.value?.status
                    val region = repository?.metadata?.value?.currentRegion?.code
                    val cookie = portal?.let { CookieManager.getInstance().getCookie(it) }
                    return status != ResourceStatus.LOADING && (calls?.runningCallsCount() ?: 0) == 0 &&
                        (status != ResourceStatus.SUCCESS || cookie?.contains("region=$region") == true)
                }
                // settled for 100 ms on end: one answer may start the next call
                runBlocking { withTimeoutOrNull(5_000) { var quiet = 0; while (quiet < 10) { quiet = if (settled()) quiet + 1 else 0; delay(10) } } }
            }
            backend?.shutdown()
            if (backend != null) this.backend = null
            stopKoin()
        }

        /**
         * The app's process ends and starts again (its activities already closed): a new application object on
         * the same stored data, put where the framework hands out the application; the stand-in keeps running.
         */
        fun relaunch() {
            stop(backend = null)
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
