/*
 * Moves the booking view model to its next step when a LoggedIn status arrives; every other login
 * status is ignored.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.repository.AuthenticationDataController.LoginStatus
import kotlinx.coroutines.flow.FlowCollector

internal class LoggedInCollector(
    private val viewModel: BookingViewModel<*, *>
) : FlowCollector<LoginStatus> {

    override suspend fun emit(loginStatus: LoginStatus) {
        if (loginStatus == LoginStatus.LoggedIn) {
            viewModel.onNextStep()
        }
    }
}
