/*
 * Runs Google sign-in from an Activity and turns the outcome into an account sign-in on the app's
 * backend. startGoogleSignIn first signs out the cached Google account and then launches the
 * sign-in intent through a launcher the caller supplies. The caller passes the returned
 * ActivityResult to handleActivityResult. That method waits for the Play Services task inside a
 * coroutine, checks the required account fields, and sends them with the region to the
 * authentication repository.
 */
package com.bravaren.android.jupiter.authentication.google

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.repository.AuthenticationRepository
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class GoogleSignInDelegate(
    private val authenticationRepository: AuthenticationRepository,
    private val googleSignInClient: GoogleSignInClient,
) {
    /**
     * The intent is launched in addOnCompleteListener, so it starts after signOut finishes,
     * whether the sign-out succeeded or failed.
     */
    fun startGoogleSignIn(launcher: ActivityResultLauncher<Intent>) {
        googleSignInClient.signOut().addOnCompleteListener {
            launcher.launch(googleSignInClient.signInIntent)
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun handleActivityResult(
        result: ActivityResult?,
        region: String
    ): Resource<Account, out GenericError> {
        // A cancelled or empty result returns the same message as the ApiException path, so
        // callers can't tell the two apart.
        if (result == null || result.resultCode != Activity.RESULT_OK)
            return Resource.error(AppError.TextError("Failed to retrieve google account"))

        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            // Bridge the Play Services task into the coroutine
            val signInAccount = suspendCoroutine { cont ->
                task.addOnSuccessListener { cont.resume(it) }
                    .addOnFailureListener { cont.resumeWithException(it) }
            }

            // The sign-in is rejected if any of the four fields is null or empty. For example, an
            // account without a given name fails here, which is what makes the !! operators below
            // hold.
            if (signInAccount.id.isNullOrEmpty()
                || signInAccount.email.isNullOrEmpty()
                || signInAccount.idToken.isNullOrEmpty()
                || signInAccount.givenName.isNullOrEmpty()
            ) {
                return Resource.error(AppError.TextError("Missing required google account info"))
            }

            return authenticationRepository.signInGoogle(
                id = signInAccount.id!!,
                email = signInAccount.email!!,
                idToken = signInAccount.idToken!!,
                givenName = signInAccount.givenName!!,
                region = region
            )

        } catch (e: ApiException) {
            // Only ApiException becomes an error Resource. Any other exception from the task, or
            // from the repository, reaches the caller.
            return Resource.error(AppError.TextError("Failed to retrieve google account"))
        }

    }

    /**
     * The signOut task isn't awaited, so this returns before the sign-out has finished.
     */
    fun logout() {
        googleSignInClient.signOut()
    }
}
