/*
 * Wraps a hide callback as a function object and forwards each invocation.
 */
package com.bravaren.android.jupiter.layout.ui.stories

class HideInclusionsAction(
    private val onHideInclusions: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onHideInclusions()
    }

}
