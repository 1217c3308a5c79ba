/*
 * Reacts to an insurance selection by emitting to the view model's option and error flows.
 */
package com.bravaren.feature.insurance

internal class InsuranceSelectionHandler(private val viewModel: InsuranceViewModel) {
    suspend operator fun invoke(selection: InsuranceSelection) {
        when (selection) {
            is InsuranceOption -> Unit // Do nothing
            InsuranceSelection.NotRequired -> {
                // User is not required to make a choice
                viewModel._optionFlow.emit(InsuranceMapper.noInsurance)
                viewModel._showError.emit(false)
            }

            // NotSelected clears the option to null but leaves the error flow as it is.
            InsuranceSelection.NotSelected -> {
                viewModel._optionFlow.emit(null)
            }
        }
    }
}
