package com.bravaren.android.jupiter.authentication.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.model.AccountBlockedError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.GenericError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A helper ViewModel responsible for managing the user blocking countdown timer.
 *
 * This ViewModel receives a remaining blocking time from a CosmosError.TypedError when an
 * AccountBlockedError is detected.
 */
class BlockedUserTimerViewModel : ViewModel() {
    private var job: Job? = null

    // The blocking time remaining, counted down by one every second.
    private val remainingTime: MutableLiveData<Int> = MutableLiveData(0)

    val timerValue: LiveData<Int>
        get() = remainingTime

    // Whether the user is currently blocked.
    private val _isBlocked = MutableLiveData(false)
    val isBlocked: LiveData<Boolean> get() = _isBlocked

    private fun startCountdown() {
        // Cancel any existing job to prevent overlapping countdowns
        job?.cancel()

        // The loop never ends on its own and keeps ticking at zero until cancelled or the
        // ViewModel is cleared.
        job = viewModelScope.launch {
            while (isActive) {
                delay(1000)
                // Example: starting at 3 ticks to 2, 1, 0 over three seconds; isBlocked turns
                // false only on the fourth tick.
                timerValue.value?.let {
                    if (it > 0) {
                        _isBlocked.value = true
                        remainingTime.value = it - 1
                    } else {
                        _isBlocked.value = false
                    }
                }
            }
        }
    }

    /**
     * Sets the initial Blocking Time directly if it detects it's an AccountBLockedError
     * @param error A GenericError error, either a GenericError or a TypedError
     */
    fun tryToSetTimer(error: GenericError?) {
        // Only sets the value and the blocked flag; the countdown runs only after start() is
        // called.
        if (error is CosmosError.TypedError) {
            error.typedErrors.forEach {
                if (it is AccountBlockedError) {
                    // With several AccountBlockedError entries, the last one's time wins.
                    remainingTime.value = it.remainingTime
                    _isBlocked.value = true
                }
            }
        }
    }

    /**
     * Start the blocking time countdown
     */
    fun start() = startCountdown()

    /**
     * Cancels the current countdown job and resets all blocking state.
     */
    fun resetAndStop() {
        // Cancels before resetting so a pending tick cannot overwrite the cleared state.
        job?.cancel()
        remainingTime.value = 0
        _isBlocked.value = false
    }
}
