/*
 * Binds a UIButton of any type argument to a no-argument click callback.
 */
package com.bravaren.core.ui.occupancy

import com.bravaren.core.ui.UIButton

private class ButtonClickAction(
    private val button: UIButton<*>,
) : () -> Unit {
    override fun invoke() = button.onClick()
}
