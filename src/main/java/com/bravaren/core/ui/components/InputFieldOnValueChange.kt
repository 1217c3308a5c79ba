/*
 * A string callback that discards each value it receives and returns Unit.
 */
package com.bravaren.core.ui.components

internal object InputFieldOnValueChange : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
