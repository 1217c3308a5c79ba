/*
 * Connects the repository's login status stream to two callbacks for any ViewModel, calling
 * onLogin for LoggedIn and onLogout for LoggedOut.
 */
package com.bravaren.android.jupiter.authentication.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import kotlinx.coroutines.launch
import timber.log.Timber

fun ViewModel.observeLoginStatusChange(
    repository: AuthenticationRepository,
    onLogin: () -> Unit,
    onLogout: () -> Unit
) {
    // The collection is tied to viewModelScope, so it stops when the ViewModel is cleared.
    viewModelScope.launch {
        repository.loginStatus.collect {
            Timber.i("loginStatus = $it")
            // Any other status is logged but otherwise ignored.
            when (it) {
                AuthenticationDataController.LoginStatus.LoggedIn -> onLogin()
                AuthenticationDataController.LoginStatus.LoggedOut -> onLogout()
                else -> {}
            }
        }
    }
}
