/*
 * Implements the authentication repository by turning each call into one API request run through
 * RequestHandler.handleRequest, which yields a Resource carrying status, data and errorData. Most
 * requests build a body object, serialize it to a JSON string with Moshi and wrap it as a JSON
 * RequestBody. The flows that produce an Account (email, Google, Facebook, sign-up and OTP) then
 * hand that data to saveUserAccount. saveUserAccount stores the account in the data controller and
 * the profile repository, then refreshes the login status that loginStatus exposes. Other methods
 * reshape or pass through the Resource for their caller.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.models.SendOtpSmsRequest
import com.bravaren.core.data.models.ValidateOtpCodeRequest
import com.bravaren.core.data.network.AuthenticationApiService
import com.bravaren.core.data.network.ErrorHandlingRule
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.jsonMedia
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.AccountBlockedError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.InvalidCredentialError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.auth.AuthenticationConfig
import com.bravaren.core.domain.model.auth.EmailExistsResponse
import com.bravaren.core.domain.model.auth.FacebookLoginBody
import com.bravaren.core.domain.model.auth.FacebookProfile
import com.bravaren.core.domain.model.auth.GoogleLoginBody
import com.bravaren.core.domain.model.auth.LoginRequestBody
import com.bravaren.core.domain.model.auth.PasswordResetEmailRequestBody
import com.bravaren.core.domain.model.auth.SetNewPasswordRequestBody
import com.bravaren.core.domain.model.auth.SignUpRequestBody
import com.bravaren.core.domain.model.auth.Token
import com.bravaren.core.domain.model.auth.ValidateResetPasswordTokenResponse
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.AuthConfig
import com.bravaren.core.domain.utils.toJson
import com.squareup.moshi.Moshi

import kotlin.collections.listOf

import kotlinx.coroutines.flow.StateFlow

import okhttp3.RequestBody.Companion.toRequestBody

class AuthenticationRepositoryImpl(
    private val apiService: AuthenticationApiService,
    private val authConfig: AuthConfig,
    private val authenticationDataController: AuthenticationDataController,
    private val moshi: Moshi,
    private val requestHandler: RequestHandler,
    private val userProfileRepository: UserProfileRepository,
) : AuthenticationRepository {
    /**
     * This is the controller's own StateFlow, so any change made by updateLoginStatus in
     * saveUserAccount is seen by collectors here.
     */
    override val loginStatus: StateFlow<AuthenticationDataController.LoginStatus> = authenticationDataController.loginStatus
    /**
     * Passes an ExclusiveTypedHandlingRule naming InvalidCredentialError and AccountBlockedError;
     * how those two types are treated is decided inside RequestHandler.
     */
    override suspend fun signIn(
        email: String,
        password: String,
        region: String,
        recaptchaToken: String,
    ): Resource<Account, CosmosError> =
        requestHandler
            .handleRequest(
                ErrorHandlingRule.ExclusiveTypedHandlingRule(
                    listOf(
                        InvalidCredentialError::class.java,
                        AccountBlockedError::class.java,
                    ),
                ),
                {
                    // The body is serialized with the explicit class type, then wrapped with
                    // jsonMedia so the request goes out as a JSON body.
                    apiService.login(
                        moshi.toJson(
                            LoginRequestBody(
                                login = email,
                                password = password,
                                region = region,
                                recaptchaToken = recaptchaToken,
                            ),
                            LoginRequestBody::class.java,
                        ).toRequestBody(jsonMedia),
                    )
                },
            ).apply {
                // apply runs on every result, not just successes, and returns the same Resource;
                // saveUserAccount receives whatever data holds, including null when the response
                // carried none.
                saveUserAccount(data)
            }

    /**
     * The result is narrowed to Resource<Unit> so callers see only whether the password change
     * succeeded and any error.
     */
    override suspend fun setNewPassword(
        password: String,
        token: String,
    ): Resource<Unit, CosmosError> =
        requestHandler
            .handleRequest {
                apiService.setNewPassword(
                    moshi.toJson(
                        SetNewPasswordRequestBody(
                            password = password,
                            token = token,
                        ),
                        SetNewPasswordRequestBody::class.java,
                    ).toRequestBody(jsonMedia),
                )
            }.let {
                // data is dropped; only status and errorData are copied into the new Resource.
                Resource(status = it.status, errorData = it.errorData)
            }

    /**
     * The handler's Resource is returned unchanged, typed as carrying a Token.
     */
    override suspend fun requestResetPasswordEmail(email: String): Resource<Token, CosmosError> =
        requestHandler
            .handleRequest {
                apiService.resetEmailPassword(
                    moshi.toJson(
                        PasswordResetEmailRequestBody(
                            email = email,
                        ),
                        PasswordResetEmailRequestBody::class.java,
                    ).toRequestBody(jsonMedia),
                )
            }

    /**
     * The token goes to the API as a plain argument rather than as a JSON body.
     */
    override suspend fun validateResetPasswordToken(token: String): Resource<ValidateResetPasswordTokenResponse, CosmosError> =
        requestHandler
            .handleRequest {
                apiService.validateResetPasswordToken(token)
            }.let {
                // Arguments are positional (status, data, errorData), so this rebuilds the same
                // three fields under the declared return type.
                Resource(it.status, it.data, it.errorData)
            }

    /**
     * Brand is taken from authConfig.defaultBrand rather than from the caller, and region is sent
     * as countryCode.
     */
    override suspend fun signInGoogle(
        id: String,
        email: String,
        idToken: String,
        givenName: String,
        region: String,
    ): Resource<Account, CosmosError> =
        requestHandler
            .handleRequest {
                apiService.loginGoogle(
                    moshi.toJson(
                        GoogleLoginBody(
                            googleId = id,
                            email = email,
                            tokenId = idToken,
                            givenName = givenName,
                            countryCode = region,
                            brand = authConfig.defaultBrand,
                        ),
                        GoogleLoginBody::class.java,
                    ).toRequestBody(jsonMedia),
                )
            }.apply {
                saveUserAccount(data)
            }

    /**
     * Because the result is saved like a sign-in, a sign-up whose response carries an account
     * leaves that user stored and the login status refreshed.
     */
    override suspend fun signUp(
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        region: String,
        recaptchaToken: String,
    ): Resource<Account, CosmosError> =
        requestHandler
            .handleRequest {
                apiService.signupEmailPassword(
                    moshi.toJson(
                        SignUpRequestBody(
                            givenName = firstName,
                            surname = lastName,
                            email = email,
                            password = password,
                            region = region,
                            recaptchaToken = recaptchaToken,
                        ),
                        SignUpRequestBody::class.java,
                    ).toRequestBody(jsonMedia),
                )
            }.apply {
                saveUserAccount(data)
            }

    /**
     * The Facebook profile is embedded whole as data and the access token is sent under the field
     * at.
     */
    override suspend fun signInFacebook(
        fbBody: FacebookProfile,
        accessToken: String,
        fbAppId: String,
        region: String,
    ): Resource<Account, CosmosError> =
        requestHandler
            .handleRequest {
                apiService.loginFacebook(
                    moshi.toJson(
                        FacebookLoginBody(
                            data = fbBody,
                            at = accessToken,
                            appId = fbAppId,
                            countryCode = region,
                            brand = authConfig.defaultBrand,
                        ),
                        FacebookLoginBody::class.java,
                    ).toRequestBody(jsonMedia),
                )
            }.apply {
                saveUserAccount(data)
            }

    /**
     * Order matters: the account is written to the controller and then to the profile repository,
     * and updateLoginStatus runs last so it comes after both writes.
     */
    override suspend fun saveUserAccount(account: Account?) {
        authenticationDataController.saveAccount(account)
        userProfileRepository.setCurrentAccount(account)
        authenticationDataController.updateLoginStatus()
    }

    /**
     * Non-suspending read of whatever the controller last stored.
     */
    override fun getUserAccount() = authenticationDataController.getAccount()

    /**
     * Uses the untyped ExclusiveHandlingRule with only CosmosError.TextError listed, unlike the
     * typed rule in signIn.
     */
    override suspend fun checkEmail(email: String): Resource<EmailExistsResponse, CosmosError> =
        requestHandler.handleRequest(
            ErrorHandlingRule.ExclusiveHandlingRule(
                listOf(
                    CosmosError.TextError::class.java,
                ),
            ),
        ) {
            apiService.validateEmail(email)
        }

    /**
     * The request object is passed to the API as it is, with no manual Moshi step; the result is
     * left as Any.
     */
    override suspend fun requestOtp(email: String): Resource<Any, CosmosError> =
        requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
            apiService.sendOtpSms(SendOtpSmsRequest(email = email))
        }

    override suspend fun validateOtp(
        email: String,
        code: String,
    ): Resource<Account, CosmosError> =
        requestHandler
            .handleRequest(ErrorHandlingRule.NoneHandlingRule) {
                // As with the other sign-in flows, the returned data is saved even when null.
                apiService.validateOtp(ValidateOtpCodeRequest(email = email, code = code))
            }.apply { saveUserAccount(data) }

    override suspend fun getAuthConfig(): Resource<AuthenticationConfig, CosmosError> {
        // Stays null unless the response has data, so a failed call yields a Resource with null
        // data.
        var authenticationConfig: AuthenticationConfig? = null
        return requestHandler
            .handleRequest(ErrorHandlingRule.NoneHandlingRule) {
                apiService.getAuthConfig()
            }.let {
                val data = it.data
                if (data != null) {
                    // Only recaptcha.enabled and recaptcha.siteKey are kept; for example, a
                    // response whose recaptcha block has enabled = true produces
                    // AuthenticationConfig(true, that siteKey).
                    authenticationConfig =
                        AuthenticationConfig(
                            data.recaptcha.enabled,
                            data.recaptcha.siteKey,
                        )
                }
                // Status and errorData pass through unchanged beside the mapped config.
                Resource(
                    it.status,
                    authenticationConfig,
                    it.errorData,
                )
            }
    }
}
