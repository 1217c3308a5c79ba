/*
 * An action with no effect, returning Unit each time it is invoked.
 */
package com.bravaren.core.ui.components

internal object InputFieldEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
