package com.bravaren.android.jupiter.authentication.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.asLiveData
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * The sign-in flow on its own: finishes with RESULT_OK once the user is logged in, or with
 * RESULT_CANCELED when the flow is cancelled.
 */
class AuthenticationActivity : ComponentActivity() {

    private val authenticationRepository: AuthenticationRepository by lazy(AuthenticationRepositoryInject(this, null, null))
    private val moshi: Moshi by lazy(MoshiInject(this, null, null))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contextsType = Types.newParameterizedType(List::class.java, SnowplowContext::class.java)
        val sessionContext: List<SnowplowContext> = intent.getStringExtra(EXTRA_SNOWPLOW_CONTEXTS)
            ?.let { moshi.adapter<List<SnowplowContext>>(contextsType).fromJson(it) }
            ?: emptyList()

        authenticationRepository.loginStatus.asLiveData().observe(
            this,
            AuthenticationActivitySamObserver { status ->
                if (status == AuthenticationDataController.LoginStatus.LoggedIn) {
                    setResult(RESULT_OK)
                    finish()
                }
            },
        )

        setContent {
            AuthenticationActivityContent(sessionContext, this)
        }
    }

    fun onAuthenticationCancelled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        /** The Snowplow contexts of the screen that asked for sign-in, as a JSON list. */
        const val EXTRA_SNOWPLOW_CONTEXTS = "snowplow_contexts"
    }
}
