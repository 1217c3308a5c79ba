/*
 * A single shared no-argument callback that does nothing when invoked.
 */
package com.bravaren.core.components.price

private object PriceBlockEmptyLambda : () -> Unit {
    override fun invoke() {}
}
