/*
 * Wraps a button as a no-argument callback that calls its onClick.
 */
package com.bravaren.core.components.price

import com.bravaren.core.ui.UIButton

private class PriceBlockButtonClick3(private val button: UIButton<*>) : () -> Unit {
    override fun invoke() {
        button.onClick()
    }
}
