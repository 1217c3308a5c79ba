package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import org.koin.androidx.compose.get

// Reacts to sign-in results by resetting the flow or showing an error snackbar.
@Composable
fun ObserveSignInState(
    continueAction: () -> Unit,
    signInActionViewModel: SignInActionViewModel,
    authFlowViewModel: AuthFlowViewModel,
    provider: SnackbarProvider = get()
) {
    // Null until the LiveData first emits; a null status falls to the else branch and does
    // nothing.
    val signInState: Resource<out Any, out GenericError>? by signInActionViewModel.uiState.observeAsState()
    // Keyed on status alone, so the effect restarts only when the status changes; a second ERROR
    // straight after another does not show a new snackbar.
    LaunchedEffect(signInState?.status) {
        when (signInState?.status) {
            ResourceStatus.SUCCESS -> {
                resetViewModelsAndLeave(
                    signInActionViewModel = signInActionViewModel,
                    continueAction = continueAction,
                    authFlowViewModel = authFlowViewModel
                )
            }

            ResourceStatus.ERROR -> {
                // Only text errors from AppError or CosmosError produce a snackbar; any other
                // error type is ignored.
                signInState?.errorData?.let { errorData ->
                    val error = when (errorData) {
                        is AppError.TextError -> errorData.message
                        is CosmosError.TextError -> errorData.message
                        else -> null
                    }

                    error?.let {
                        provider.show(it, SnackbarConfig(severity = SnackbarSeverity.Error))
                    }
                }
            }

            else -> Unit
        }
    }
}

private fun resetViewModelsAndLeave(
    signInActionViewModel: SignInActionViewModel,
    authFlowViewModel: AuthFlowViewModel,
    continueAction: () -> Unit
) {
    // Both view models are reset before continueAction runs, so whatever follows starts from reset
    // state.
    authFlowViewModel.reset()
    authFlowViewModel.authScreenShown()
    signInActionViewModel.reset()
    continueAction()
}
