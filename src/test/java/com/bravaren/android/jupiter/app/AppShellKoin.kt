package com.bravaren.android.jupiter.app

import android.content.Context
import com.bravaren.android.jupiter.app.feature.developer.loadKoinProperties
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.authentication.authenticationKoinModule
import com.bravaren.android.jupiter.base.baseKoinModule
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.testing.fake
import com.bravaren.core.componentsModule
import com.bravaren.core.data.coreDataModule
import com.bravaren.core.data.coreNetworkModule
import com.bravaren.core.domain.coreDomainModule
import com.bravaren.core.domain.provider.PushProvider
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.coreUiModule
import com.bravaren.core.usecase.useCaseKoinModule
import com.bravaren.feature.awaitUntil
import com.bravaren.feature.communication.communicationModule
import com.bravaren.start.StandInApplication
import com.bravaren.stubs.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment

/**
 * The app's own Koin modules as MainApplication lists them, pointed at the backend stand-in; the
 * analytics and push SDKs (which need Firebase's manifest-merged registrars) are left out; analytics sends
 * are kept.
 */
class AppShellKoin(val backend: BackendStandIn = BackendStandIn()) {
    val analyticsSent = mutableListOf<Any?>()
    val koin: Koin = startKoin {
        val context = RuntimeEnvironment.getApplication()
        // The dev-options "custom" environment, as a person would set it, points the app at the stand-in.
        context.getSharedPreferences("dev_settings", Context.MODE_PRIVATE).edit()
            .putString("koinPropertyFileOverride", "custom").putString("apiOverride", backend.start()).commit()
        loadKoinProperties(context)
        androidContext(context)
        modules(
            coreNetworkModule, coreDataModule, coreDomainModule, coreUiModule, componentsModule, useCaseKoinModule,
            baseKoinModule, authenticationKoinModule, communicationModule, offerKoinModule, mainKoinModule,
            module {
                single<AnalyticsManager> { fake("send" to { args -> analyticsSent.add(args[0]); Unit }) }
                single<PushProvider> { fake("onSignIn" to { }, "onSignOut" to { }) }
            },
        )
    }.koin

    /** Signs the demo member in once the region's metadata is there (as after the splash). */
    fun signIn() {
        awaitUntil { koin.get<MetadataRepository>().metadata.value != null }
        val account = runBlocking { koin.get<AuthenticationRepository>().signIn("demo@example.com", "Password123", "AU", "") }
        assertTrue(account.data != null)
    }

    /** Ends the test's app: Koin and the stand-in. */
    fun stop() = StandInApplication.stop(backend)
}
