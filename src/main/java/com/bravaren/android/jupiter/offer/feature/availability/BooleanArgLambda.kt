/*
 * Singleton (Boolean) -> Unit function that ignores its argument entirely.
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal object BooleanArgLambda : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
