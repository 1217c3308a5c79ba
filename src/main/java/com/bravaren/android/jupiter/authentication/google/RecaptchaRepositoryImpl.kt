/*
 * Creates one reCAPTCHA client on first use, from the app's authentication config, and runs login
 * or sign-up actions with it. prepare logs failures instead of throwing, so validate calls it
 * again if no client exists yet. validate then throws IllegalStateException if the client is still
 * missing.
 */
package com.bravaren.android.jupiter.authentication.google

import android.app.Application
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import com.bravaren.core.domain.model.auth.VerifyAction
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.RecaptchaRepository
import timber.log.Timber

class RecaptchaRepositoryImpl(
    private val application: Application,
    private val authenticationRepository: AuthenticationRepository,
) : RecaptchaRepository {

    /**
     * Stays null until prepareClient succeeds, so each later prepare or validate call retries
     * creating the client.
     */
    private var client: RecaptchaClient? = null

    override suspend fun prepare() {
        try {
            if (client != null) return

            client = prepareClient()
        } catch (e: Exception) {
            // Failures are only logged. validate detects them afterwards because client is still
            // null.
            Timber.e(e)
        }
    }

    @Throws
    override suspend fun validate(action: VerifyAction): Result<String> {
        if (client == null) {
            prepare()
        }

        // This local val hides the mutable field and gives a non-null value for the call below.
        val client = checkNotNull(client) {
            "Recaptcha client is not initialized"
        }
        val recaptchaAction = when (action) {
            VerifyAction.Login -> RecaptchaAction.LOGIN
            VerifyAction.SignUp -> RecaptchaAction.SIGNUP
        }
        // Returns the Result from execute as it is.
        return client.execute(action = recaptchaAction)
    }

    private suspend fun prepareClient(): RecaptchaClient {
        val authConfig = authenticationRepository.getAuthConfig().data

        checkNotNull(authConfig) { "Authentication config is not initialized" }
        // A disabled reCAPTCHA fails with the same message as a missing config, and prepare then
        // logs it as an ordinary failure.
        check(authConfig.isRecaptchaEnabled) { "Authentication config is not initialized" }

        val recaptchaClient = Recaptcha.fetchClient(application, authConfig.recaptchaSiteKey)
        Timber.d("Recaptcha client is created")
        return recaptchaClient
    }
}
