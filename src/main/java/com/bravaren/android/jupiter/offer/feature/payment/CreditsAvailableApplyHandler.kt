/*
 * Wraps a no-argument callback as an index handler that ignores the index.
 */
package com.bravaren.android.jupiter.offer.feature.payment

internal class CreditsAvailableApplyHandler(private val onCreditApplyClicked: () -> Unit) :
    (Int) -> Unit {
    override fun invoke(index: Int) {
        onCreditApplyClicked()
    }
}
