// Stand-in for Google reCAPTCHA Enterprise for Android (com.google.android.recaptcha:recaptcha), which no
// registry here serves. Only the members the app calls. No challenge runs: execute hands back a local token
// naming the site key and the action.
package com.google.android.recaptcha

import android.app.Application
import java.util.UUID

class RecaptchaAction private constructor(val action: String) {
    override fun toString() = action

    companion object {
        @JvmField val LOGIN = RecaptchaAction("login")
        @JvmField val SIGNUP = RecaptchaAction("signup")
    }
}

interface RecaptchaClient {
    suspend fun execute(action: RecaptchaAction, timeout: Long = 10_000L): Result<String>
}

object Recaptcha {
    suspend fun fetchClient(application: Application, siteKey: String): RecaptchaClient {
        require(siteKey.isNotBlank()) { "Invalid site key" }
        return object : RecaptchaClient {
            override suspend fun execute(action: RecaptchaAction, timeout: Long): Result<String> =
                Result.success("local-$siteKey-${action.action}-${UUID.randomUUID()}")
        }
    }
}
