/*
 * Runs the Facebook login flow and turns its result into an account sign-in. startFacebookSignIn
 * ends any SDK session and opens FacebookAuthActivity through the caller's launcher. The caller
 * then passes the returned ActivityResult to handleActivityResult, which feeds it to the SDK,
 * fetches the profile with a Graph request and signs in through the repository for the current
 * region. logout only ends the SDK session.
 */
package com.bravaren.android.jupiter.authentication.facebook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.bravaren.android.jupiter.authentication.ui.FacebookAuthActivity
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.auth.FacebookProfile
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.AuthConfig
import com.squareup.moshi.Moshi
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class FacebookSignInDelegate(
    private val applicationContext: Context,
    private val authConfig: AuthConfig,
    private val authenticationRepository: AuthenticationRepository,
    private val callbackManager: CallbackManager,
    private val loginManager: LoginManager,
    private val metadataRepository: MetadataRepository,
    private val moshi: Moshi
) {

    /**
     * Null while metadata has no value yet, which makes handleActivityResult fail with a text
     * error.
     */
    private fun getCurrentRegion() = metadataRepository.metadata.value?.currentRegion

    fun startFacebookSignIn(
        launcher: ActivityResultLauncher<Intent>
    ) {
        // Ends any earlier Facebook session before the new login screen opens.
        loginManager.logOut()
        launcher.launch(Intent(applicationContext, FacebookAuthActivity::class.java))
    }

    suspend fun handleActivityResult(activityResult: ActivityResult): Resource<Account,
        out GenericError> {
        // Written inside the SDK callback and read after the coroutine resumes; since it is a
        // captured var it cannot be smart-cast, hence the !! below.
        var accessToken: String? = null
        // Suspends until one callback resumes it: with the parsed profile on success, with null on
        // cancel or error, or with an EmailAccessRequiredException that propagates out of this
        // method.
        val facebookResponse: FacebookProfile? = suspendCoroutine { continuation ->
            loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    accessToken = result.accessToken.token
                    val request = GraphRequest.newMeRequest(result.accessToken) { jsonObject, response ->
                        val profile = moshi.adapter(FacebookProfile::class.java)
                            .fromJson(jsonObject.toString())
                        // Only an empty string throws; a missing (null) email passes through, and
                        // a null profile ends in the error result below.
                        if (profile?.email?.isEmpty() == true) {
                            continuation.resumeWithException(EmailAccessRequiredException())
                        } else {
                            continuation.resume(profile)
                        }
                    }
                    val parameters = Bundle()
                    // Limits the me request to these four profile fields.
                    parameters.putString("fields", "id, first_name, last_name, email")
                    request.parameters = parameters
                    request.executeAsync()
                }

                override fun onCancel() {
                    continuation.resume(null)
                }

                override fun onError(error: FacebookException) {
                    continuation.resume(null)
                }
            })
            // The callback is registered just above, before this dispatch, so the SDK has a
            // listener; missing data or a missing extra gives code -1.
            val code = activityResult.data?.getIntExtra("FACEBOOK_REQUEST_CODE", -1) ?: -1
            callbackManager.onActivityResult(
                code, activityResult.resultCode, activityResult.data
            )
        }

        // All three values must be present: for example, a cancelled login leaves facebookResponse
        // null and unloaded metadata leaves the region null, and both give the text error.
        if (accessToken != null && facebookResponse != null && getCurrentRegion() != null) {
            return authenticationRepository.signInFacebook(
                facebookResponse,
                accessToken!!,
                authConfig.facebookAppId,
                getCurrentRegion()!!.code
            )
        } else {
            return Resource.error(AppError.TextError("Facebook login failed."))
        }
    }

    fun logout() {
        loginManager.logOut()
    }
}
