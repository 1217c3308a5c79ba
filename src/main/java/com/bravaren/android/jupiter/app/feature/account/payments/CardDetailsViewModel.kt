/*
 * Holds the delete-card flow for the card details screen as a single UiState stream. The dialog
 * methods move the state between Initial and Confirmation. deleteCard sets Loading and calls the
 * repository in viewModelScope. It then ends in Error, or on success resets to Initial and
 * navigates back.
 */
package com.bravaren.android.jupiter.app.feature.account.payments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.ui.navigation.LuxNavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CardDetailsViewModel(
    private val bookingRepository: BookingRepository,
    private val luxNavController: LuxNavController
) : ViewModel() {

    private val _deleteCardUiState = MutableStateFlow<UiState>(UiState.Initial)
    val deleteCardUiState: StateFlow<UiState> = _deleteCardUiState.asStateFlow()

    sealed class UiState {
        data object Initial : UiState()
        data object Confirmation : UiState()
        data object Loading : UiState()
        // A plain class rather than a data class, so each new Error compares unequal to the last
        // one. The StateFlow therefore emits it even when the message repeats.
        class Error(val message: String? = null) : UiState()
        data object Success : UiState()
    }

    fun showDeleteConfirmationDialog(){
        _deleteCardUiState.value = UiState.Confirmation
    }

    /**
     * Has the same effect as resetUiState: both return the state to Initial.
     */
    fun hideDeleteConfirmationDialog(){
        _deleteCardUiState.value = UiState.Initial
    }

    fun resetUiState(){
        _deleteCardUiState.value = UiState.Initial
    }

    fun deleteCard(card : StripeCard){
        _deleteCardUiState.value = UiState.Loading
        viewModelScope.launch {
            val resource = bookingRepository.deleteCard(card)
            // Any status other than SUCCESS or ERROR leaves the state at Loading.
            when(resource.status){
                ResourceStatus.SUCCESS -> {
                    _deleteCardUiState.value = UiState.Success
                    // Success is replaced by Initial right away, before the screen is popped.
                    resetUiState()
                    luxNavController.navigateBack()
                }
                ResourceStatus.ERROR -> {
                    // failureReason may be null, which gives an Error with no message.
                    val message = resource.errorData?.failureReason
                    _deleteCardUiState.value = UiState.Error(message = message)
                }
                else -> { /* No-op */ }
            }
        }
    }
}
