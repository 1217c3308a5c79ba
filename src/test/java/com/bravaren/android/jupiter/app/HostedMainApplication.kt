package com.bravaren.android.jupiter.app

import androidx.compose.runtime.CompositionLocal
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import androidx.work.impl.WorkManagerImpl
import com.facebook.FacebookSdk
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import java.lang.reflect.Proxy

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
        // What MapsInitializer gets from Play services' maps module, which the host lacks: the camera updates' factory.
        // A plain stand-in: each update is its call's name and arguments (the map itself is not drawn here).
        CameraUpdateFactory::class.java.declaredFields.first { it.type == ICameraUpdateFactoryDelegate::class.java }.apply { isAccessible = true }
            .set(null, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICameraUpdateFactoryDelegate::class.java)) { _, method, args ->
                if (method.returnType == IObjectWrapper::class.java) ObjectWrapper.wrap(listOf(method.name) + args.orEmpty()) else null
            })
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
