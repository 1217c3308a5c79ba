/*
 * Refetches insurance quotes for the chosen senior count, reusing the current quote's cover start
 * and end dates, which are null without a quote, then closes the dialog.
 */
package com.bravaren.feature.insurance

internal class SeniorTravellerSelectionHandler(private val viewModel: InsuranceViewModel) :
    (Int) -> Unit {
    override fun invoke(seniorCount: Int) = viewModel.fetchInsuranceQuotes(
        viewModel.insuranceQuote?.coverStartDate,
        viewModel.insuranceQuote?.coverEndDate,
        seniorCount,
    ).also {
        viewModel._insuranceDialog.tryEmit(null)
    }
}
