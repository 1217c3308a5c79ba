/*
 * An action taking no arguments that does nothing and always returns null.
 */
package com.bravaren.android.jupiter.layout.viewmodel

internal object ShowLuxPlusPricingAction : () -> Nothing? {
    // do nothing
    override fun invoke(): Nothing? = null
}
