/*
 * A string callback that ignores every value it is given.
 */
package com.bravaren.core.ui.components

internal object InputFieldBasicLabelOnValueChange : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
