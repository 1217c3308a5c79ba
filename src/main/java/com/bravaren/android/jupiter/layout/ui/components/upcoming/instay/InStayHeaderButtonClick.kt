/*
 * Wraps a UIButton as a plain no-argument callback that forwards each invocation to the button's
 * onClick.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import com.bravaren.core.ui.UIButton

private class InStayHeaderButtonClick(private val button: UIButton<Unit>) : () -> Unit {
    override fun invoke() {
        button.onClick()
    }
}
