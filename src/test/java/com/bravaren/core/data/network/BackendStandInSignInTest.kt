package com.bravaren.core.data.network

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.core.data.addDataAdapters
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.InvalidCredentialError
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.auth.LoginRequestBody
import com.bravaren.core.domain.model.cosmosErrorResponseAdapter
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.domain.utils.CosmosDateAdapter
import com.bravaren.core.domain.utils.toJson
import com.bravaren.stubs.backend.BackendStandIn
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.Date

/** Sign-in through the app's Retrofit service and RequestHandler, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendStandInSignInTest {

    private val backend = BackendStandIn()
    private val moshi = Moshi.Builder()
        .addDataAdapters()
        .add(cosmosErrorResponseAdapter)
        .add(Date::class.java, CosmosDateAdapter().nullSafe())
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private val api = Retrofit.Builder()
        .baseUrl(backend.start())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(AuthenticationApiService::class.java)

    private val requestHandler = RequestHandler(
        Dispatchers.Unconfined, moshi, object : SnackbarProvider {
            override fun show(message: CharSequence, config: SnackbarConfig) = Unit
            override fun show(title: String?, message: CharSequence, config: SnackbarConfig) = Unit
            override fun hide() = Unit
            override fun updateAnchor(position: Offset) = Unit
            override fun onTabChange() = Unit
            override val anchorOffset: StateFlow<Dp> = MutableStateFlow(0.dp)
        }, CommonResources(RuntimeEnvironment.getApplication()),
    )

    @After
    fun tearDown() = backend.shutdown()

    private fun signIn(password: String) = runBlocking {
        requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
            api.login(
                moshi.toJson(LoginRequestBody(login = "demo@example.com", password = password, region = "AU", recaptchaToken = ""), LoginRequestBody::class.java)
                    .toRequestBody("application/json".toMediaType())
            )
        }
    }

    @Test
    fun wrongPasswordIsATypedInvalidCredentialErrorAndTheRightOneSignsIn() {
        val wrong = signIn("nope")

        assertEquals(ResourceStatus.ERROR, wrong.status)
        val typed = (wrong.errorData as CosmosError.TypedError).typedErrors.single() as InvalidCredentialError
        assertEquals(4, typed.remainingAttempts)

        val right = signIn("Password123")

        assertEquals(ResourceStatus.SUCCESS, right.status)
        assertEquals("demo@example.com", right.data!!.email)
        assertTrue(right.data!!.accessToken.isNotEmpty())
    }
}
