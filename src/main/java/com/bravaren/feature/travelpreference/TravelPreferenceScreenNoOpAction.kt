/*
 * Callback of type () -> Unit that does nothing when invoked.
 */
package com.bravaren.feature.travelpreference

internal object TravelPreferenceScreenNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
