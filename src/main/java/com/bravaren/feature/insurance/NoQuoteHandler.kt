/*
 * Either marks insurance as not required or shows the quotes error snackbar, depending on whether
 * insuranceFlow holds a value.
 */
package com.bravaren.feature.insurance

import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarSeverity

internal class NoQuoteHandler(private val viewModel: InsuranceViewModel) {
    suspend operator fun invoke() {
        // With nothing in insuranceFlow the selection is set to NotRequired; otherwise the error
        // snackbar appears with medium duration.
        if (viewModel.insuranceFlow.value == null) {
            viewModel.insuranceSelection.emit(InsuranceSelection.NotRequired)
        } else {
            viewModel.snackbarProvider.show(
                viewModel.resources.quotesError,
                SnackbarConfig(
                    SnackbarSeverity.Error,
                    SnackbarDuration.MEDIUM,
                )
            )
        }
    }
}
