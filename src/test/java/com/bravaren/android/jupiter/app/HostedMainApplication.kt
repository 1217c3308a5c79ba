package com.bravaren.android.jupiter.app

import androidx.compose.runtime.CompositionLocal
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import androidx.work.impl.WorkManagerImpl
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin

/**
 * MainApplication as Robolectric hosts it. On a device the libraries' init providers (merged into
 * the manifest) run before Application.onCreate; Robolectric does not start manifest providers
 * first, so the host does their part here.
 */
open class HostedMainApplication : MainApplication() {
    override fun onCreate() {
        newProcess()
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        // FirebaseInitProvider's part; the options a google-services file would give, for a local project.
        FirebaseApp.initializeApp(
            this,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("local").setApiKey("local").build()
        )
        // InitializationProvider's part for work-runtime's initializer (its meta-data in the manifest).
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer::class.java)
        super.onCreate()
    }

    /**
     * Robolectric starts the application again for each test in one JVM, where a device starts a new
     * process: drop what the previous start left in static state (FirebaseApp's instances, the started
     * WorkManager, a Koin a failed test did not stop, and the Koin that koin-compose's composition
     * locals keep as their default once read).
     */
    private fun newProcess() {
        FirebaseApp.clearInstancesForTest()
        stopKoin()
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        val holder = Class.forName("androidx.compose.runtime.LazyValueHolder").getConstructor(Function0::class.java)
        val default = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
        default.set(LocalKoinApplication, holder.newInstance({ GlobalContext.get() }))
        default.set(LocalKoinScope, holder.newInstance({ GlobalContext.get().scopeRegistry.rootScope }))
    }
}
