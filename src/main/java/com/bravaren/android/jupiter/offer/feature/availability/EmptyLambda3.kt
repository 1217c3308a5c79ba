/*
 * Singleton zero-argument function; invoking it does nothing and returns Unit.
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal object EmptyLambda3 : Function0<Unit> {
    override fun invoke() {}
}
