/*
 * Function object whose empty invoke performs no action when called.
 */
package com.bravaren.core.ui.components

internal object ButtonComposable3Click : () -> Unit {
    override operator fun invoke() {}
}
