/*
 * An action taking no arguments that does nothing when invoked.
 */
package com.bravaren.android.jupiter.layout.viewmodel

private object SelectRoomCtaClickAction : () -> Unit {
    // do nothing
    override fun invoke() = Unit
}
