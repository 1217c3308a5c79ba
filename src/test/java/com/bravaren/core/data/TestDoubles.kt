/*
 * Gives the objects that other app modules would normally put in Koin, so the core modules can be
 * started alone in tests: a Moshi with the app's data adapters, a snackbar that records messages,
 * and a Koin module of singletons. Every definition in coreTestModule is a single, so repeated get
 * calls in one Koin return the same instance. AuthenticationDataController and RequestHandler
 * resolve their arguments from the other singles.
 */
package com.bravaren.core.data

import android.content.Context
import android.webkit.CookieManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.domain.model.cosmosErrorResponseAdapter
import com.bravaren.core.domain.provider.BuildConfigProvider
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.UserProfileDataController
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.domain.utils.CosmosDateAdapter
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.domain.utils.LuxNavInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import java.util.Date

/** The app's Moshi as app/MoshiDefinition builds it, minus the UI adapters. */
fun testMoshi(): Moshi = Moshi.Builder()
    .addDataAdapters()
    .add(cosmosErrorResponseAdapter)
    .add(Date::class.java, CosmosDateAdapter().nullSafe())
    .addLast(KotlinJsonAdapterFactory())
    .build()

/** Keeps the messages it is asked to show. */
class RecordingSnackbarProvider : SnackbarProvider {
    // Both show overloads append only the message and drop any title, so assertions compare
    // messages alone.
    val shown = mutableListOf<CharSequence>()
    override fun show(message: CharSequence, config: SnackbarConfig) { shown += message }
    override fun show(title: String?, message: CharSequence, config: SnackbarConfig) { shown += message }
    override fun hide() = Unit
    override fun updateAnchor(position: Offset) = Unit
    override fun onTabChange() = Unit
    // A fixed zero offset; updateAnchor does not change it.
    override val anchorOffset: StateFlow<Dp> = MutableStateFlow(0.dp)
}

/**
 * What the app's other modules give coreNetworkModule and coreDataModule, for tests that start those two alone:
 * preferences, properties, a build config, the request handler and the sign-out path (sign-in requests go to
 * [onSignInNeeded]).
 */
fun coreTestModule(context: Context, onSignInNeeded: () -> Unit = {}): Module = module {
    // Built with the same setup that tests call directly, so Koin-built services decode the same
    // way the tests do.
    single { testMoshi() }
    // Mode 0 is Context.MODE_PRIVATE. The named qualifiers let the modules ask for the two
    // preference files separately.
    single(named("base")) { context.getSharedPreferences("base", 0) }
    single(named("local_user_data")) { context.getSharedPreferences("local_user_data", 0) }
    // Wraps this definition's scope, so properties given to startKoin, such as api_url, are read
    // through it.
    single { KoinProperties(this) }
    // Unconfined runs coroutine work on the caller's thread, so runBlocking tests see it finish
    // before they assert.
    single<CoroutineDispatcher> { Dispatchers.Unconfined }
    single<BuildConfigProvider> {
        object : BuildConfigProvider {
            override val applicationId = "com.example.travelapp"
            override val versionName = "10.13.3"
            override val versionCode = 7
            override val userAgent = "test-agent"
        }
    }
    single { UserProfileDataController(get()) }
    single { HttpLoggingInterceptor() }
    single<SnackbarProvider> { RecordingSnackbarProvider() }
    single<LuxNavInterceptor> {
        object : LuxNavInterceptor {
            /**
             * When the core code asks to navigate to sign-in, the test's callback runs in place of
             * any navigation.
             */
            override fun navigateToAuthWithRedirect() = onSignInNeeded()
            override fun navigateToSearchTabRoot() = Unit
        }
    }
    // Uses the platform CookieManager as Robolectric provides it.
    single { CookieManager.getInstance() }
    single { AuthenticationDataController(get(), get(), Dispatchers.Unconfined, get()) }
    // CommonResources is built from the same context rather than resolved from Koin.
    single { RequestHandler(get(), get(), get(), CommonResources(context)) }
}
