package com.bravaren.feature

import androidx.compose.ui.geometry.Offset
import com.bravaren.android.jupiter.app.MoshiDefinition
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.core.data.network.AccessTokenApiInterceptor
import com.bravaren.core.data.network.AuthenticationApiService
import com.bravaren.core.data.network.ErrorHandlingRule
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.auth.LoginRequestBody
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AccountStorage
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.domain.utils.toJson
import com.bravaren.stubs.backend.BackendStandIn
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.parameter.emptyParametersHolder
import org.koin.dsl.koinApplication
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The backend stand-in with the demo account signed in: the app's Moshi, RequestHandler and access-token
 * interceptor, so a test reaches the stand-in through the app's own Retrofit services and repositories.
 */
class StandIn {
    val backend = BackendStandIn()
    private val url = backend.start()
    /** The app's own Moshi, as mainKoinModule builds it. */
    val moshi: Moshi = MoshiDefinition(koinApplication { }.koin.scopeRegistry.rootScope, emptyParametersHolder())

    /** Texts the app would show in a snackbar. */
    val snackbars = mutableListOf<CharSequence>()
    val snackbarProvider = object : SnackbarProvider {
        override fun show(message: CharSequence, config: SnackbarConfig) { snackbars += message }
        override fun show(title: String?, message: CharSequence, config: SnackbarConfig) { snackbars += message }
        override fun hide() = Unit
        override fun updateAnchor(position: Offset) = Unit
        override fun onTabChange() = Unit
        override val anchorOffset: StateFlow<Dp> = MutableStateFlow(0.dp)
    }
    val requestHandler = RequestHandler(
        Dispatchers.Unconfined, moshi, snackbarProvider, CommonResources(RuntimeEnvironment.getApplication()),
    )

    private var account: Account? = null
    private val accountStorage = object : AccountStorage {
        override fun saveAccount(account: Account?) { this@StandIn.account = account }
        override fun getAccount(): Account? = account
    }
    private val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .client(OkHttpClient.Builder().addInterceptor(AccessTokenApiInterceptor(accountStorage)).build())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    /** The signed-in state as the repositories read it. */
    val authentication = object : AuthenticationRepository by unused() {
        override fun getUserAccount(): Account? = account
        override fun isLoggedIn(): Boolean = account != null
    }

    fun <T> api(service: Class<T>): T = retrofit.create(service)

    /** Signs the demo account in, as the sign-in page does. */
    fun signIn(): Account = runBlocking {
        requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
            api(AuthenticationApiService::class.java).login(
                moshi.toJson(
                    LoginRequestBody(login = "demo@example.com", password = "Password123", region = "AU", recaptchaToken = ""),
                    LoginRequestBody::class.java,
                ).toRequestBody("application/json".toMediaType())
            )
        }.data!!.also { account = it }
    }

    /** The region metadata the splash loads. */
    fun metadata(): com.bravaren.core.domain.model.Metadata = runBlocking {
        requestHandler.handleRequest {
            api(com.bravaren.core.data.network.MetadataApiService::class.java).getMetadata("AU")
        }.data!!
    }

    fun shutdown() = backend.shutdown()
}

/** Runs the main looper until [done] holds, for work that waits on the stand-in's replies. */
fun awaitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // moves the main looper's clock on too, so delays (a page transition) pass
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}
