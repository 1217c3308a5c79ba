/*
 * Declares sign-in, sign-up, one-time code, social login and password reset calls, each returning
 * a Resource that carries either the result or a CosmosError. The locally held account and its
 * login status sit beside the network calls, and isLoggedIn is derived from that status.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.auth.AuthenticationConfig
import com.bravaren.core.domain.model.auth.EmailExistsResponse
import com.bravaren.core.domain.model.auth.FacebookProfile
import com.bravaren.core.domain.model.auth.Token
import com.bravaren.core.domain.model.auth.ValidateResetPasswordTokenResponse
import kotlinx.coroutines.flow.StateFlow

interface AuthenticationRepository {
    val loginStatus: StateFlow<AuthenticationDataController.LoginStatus>
    fun getUserAccount(): Account?
    suspend fun saveUserAccount(account: Account?)
    /**
     * Reads only the current loginStatus value; it does not query the stored account.
     */
    fun isLoggedIn(): Boolean {
        return loginStatus.value == AuthenticationDataController.LoginStatus.LoggedIn
    }

    suspend fun getAuthConfig(): Resource<AuthenticationConfig, CosmosError>
    suspend fun requestOtp(email: String): Resource<Any, CosmosError>
    /**
     * Unlike requestOtp, whose payload is untyped, a valid code yields an Account.
     */
    suspend fun validateOtp(email: String, code: String): Resource<Account, CosmosError>
    suspend fun checkEmail(email: String): Resource<EmailExistsResponse, CosmosError>

    /**
     * Email sign-in and sign-up both need a recaptcha token and a region.
     */
    suspend fun signIn(
        email: String,
        password: String,
        region: String,
        recaptchaToken: String,
    ): Resource<Account, CosmosError>

    suspend fun signUp(
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        region: String,
        recaptchaToken: String,
    ): Resource<Account, CosmosError>

    suspend fun signInGoogle(
        id: String,
        email: String,
        idToken: String,
        givenName: String,
        region: String,
    ): Resource<Account, CosmosError>

    suspend fun signInFacebook(
        fbBody: FacebookProfile,
        accessToken: String,
        fbAppId: String,
        region: String,
    ): Resource<Account, CosmosError>

    suspend fun validateResetPasswordToken(
        token: String,
    ): Resource<ValidateResetPasswordTokenResponse, CosmosError>

    suspend fun setNewPassword(password: String, token: String): Resource<Unit, CosmosError>
    /**
     * Yields a Token, while validateResetPasswordToken and setNewPassword each take a token
     * string.
     */
    suspend fun requestResetPasswordEmail(
        email: String,
    ): Resource<Token, CosmosError>
}
