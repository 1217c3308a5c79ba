/*
 * Singleton (Int) -> Unit function that ignores its argument and does nothing.
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal object IntArgLambda : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
