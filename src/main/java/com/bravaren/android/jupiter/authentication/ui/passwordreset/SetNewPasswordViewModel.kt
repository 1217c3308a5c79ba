/*
 * Drives the set-new-password screen: it checks a reset token, tracks the typed password against a
 * length rule, then submits the new password. The token check and the submit both write into the
 * single tokenValidationState flow, first as loading and then as the repository's result, so
 * observers see one status for both steps. Submission goes ahead only after onPasswordChange has
 * marked the password valid. On success it logs out a logged-in user, navigates to authentication,
 * shows a success snackbar and sends an analytics event, while text errors other than
 * STATUS_EXPIRED appear as an error snackbar.
 */
package com.bravaren.android.jupiter.authentication.ui.passwordreset

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.authentication.LogoutUseCase
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.Tab
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SetNewPasswordViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val logoutUseCase: LogoutUseCase,
    private val snackbarProvider: SnackbarProvider,
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val resources: ResetPasswordResources
) : ViewModel() {

    /**
     * Starts as loading, so observers see loading until validateToken delivers a result.
     */
    private val _tokenValidationState: MutableStateFlow<Resource<*, CosmosError>> =
        MutableStateFlow(Resource.loading<Any?, CosmosError>())

    val tokenValidationState: StateFlow<Resource<*, CosmosError>> =
        _tokenValidationState.asStateFlow()

    val password = MutableStateFlow("")
    /**
     * Null marks an empty password, kept apart from false, which marks one that is too short.
     */
    val passwordValid = MutableStateFlow(null as Boolean?)

    fun validateToken(token: String) {
        launch {
            // Reset to loading before each call so a repeated validation does not leave the
            // previous result visible while waiting.
            _tokenValidationState.value = Resource.loading<Any?, CosmosError>()
            _tokenValidationState.value = authenticationRepository.validateResetPasswordToken(token)
        }
    }

    fun onPasswordChange(value: String) {
        password.value = value
        // Example: "" gives null, "abc" gives false and an eight-character "abcdefgh" gives true.
        passwordValid.value = when {
            value.isEmpty() -> null
            value.length < 8 -> false
            else -> true
        }
    }

    fun setNewPassword(password: String, token: String) {
        // A null state, where nothing was typed, also fails this check and falls to the else
        // branch.
        if (passwordValid.value == true) {
            viewModelScope.launch {

                _tokenValidationState.value = Resource.loading<Any?, CosmosError>()
                _tokenValidationState.value =
                    authenticationRepository.setNewPassword(password, token)

                (_tokenValidationState.value.errorData as? CosmosError.TextError)?.let {
                    if (it.status != STATUS_EXPIRED) {
                        snackbarProvider.show(
                            message = it.message,
                            config = SnackbarConfig(SnackbarSeverity.Error),
                        )
                    }
                }

                when (_tokenValidationState.value.status) {
                    ResourceStatus.SUCCESS -> {
                        // Only a logged-in user is logged out; a signed-out user goes straight to
                        // navigation.
                        if (authenticationRepository.loginStatus.value == AuthenticationDataController.LoginStatus.LoggedIn) {
                            logoutUseCase.execute()
                        }
                        luxNavController.navigate(
                            NavigationDestination.Authentication.AuthWithRedirect(Tab.startDestination, true)
                        )

                        snackbarProvider.show(
                            message = resources.successMessage,
                            config = SnackbarConfig(SnackbarSeverity.Success),
                        )
                        analyticsManager.send(AnalyticEvent.RESET_PASSWORD_COMPLETE)
                    }
                    else -> return@launch
                }
            }
        } else {
            // Submitting an empty or short password forces false, so a null state becomes visibly
            // invalid.
            passwordValid.value = false
        }
    }

    fun cancel() {
        luxNavController.navigateUp()
    }
}
