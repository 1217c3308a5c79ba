/*
 * Wraps a back-press callback as a plain no-argument function object.
 */
package com.bravaren.android.jupiter.offer.feature.search

private class BackButtonPressedAction(private val onBackButtonPressed: () -> Unit) : () -> Unit {
    override fun invoke() {
        onBackButtonPressed()
    }
}
