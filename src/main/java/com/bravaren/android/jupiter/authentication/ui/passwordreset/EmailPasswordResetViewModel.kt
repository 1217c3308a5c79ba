/*
 * Sends a password reset email request and exposes its progress as state. requestPasswordReset
 * sets loading, cancels any earlier request, then launches the repository call in viewModelScope
 * and publishes its result; the analytics start event fires immediately, not after the call
 * finishes.
 */
package com.bravaren.android.jupiter.authentication.ui.passwordreset

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.auth.Token
import com.bravaren.core.domain.repository.AuthenticationRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class EmailPasswordResetViewModel(
  private val repository: AuthenticationRepository,
  private val analyticsManager: AnalyticsManager,
) : ViewModel() {
  private var currentAuthJob: Job? = null

  /**
   * Null until the first request, then loading, then the repository's result.
   */
  private val _uiState = MutableStateFlow<Resource<Token, CosmosError>?>(null)
  val uiState: StateFlow<Resource<Token, CosmosError>?> = _uiState

  fun requestPasswordReset(email: String) {
    _uiState.value = Resource.loading()
    // Cancelling first stops a slower earlier request from overwriting a newer request's state.
    currentAuthJob?.cancel()
    currentAuthJob = viewModelScope.launch {
      _uiState.value = repository.requestResetPasswordEmail(email)
    }
    analyticsManager.send(AnalyticEvent.RESET_PASSWORD_START)
  }
}
