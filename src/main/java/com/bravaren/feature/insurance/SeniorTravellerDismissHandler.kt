/*
 * Dismisses the insurance dialog by emitting null into its flow without suspending.
 */
package com.bravaren.feature.insurance

internal class SeniorTravellerDismissHandler(private val viewModel: InsuranceViewModel) : () -> Unit {
    override fun invoke() {
        viewModel._insuranceDialog.tryEmit(null)
    }
}
