/*
 * Contract between the developer screen and its host for forcing themes and opening an order: the
 * two flows hold switch states, the Checked methods receive toggles.
 */
package com.bravaren.android.jupiter.app.feature.developer

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface DevOptionsCoordinator {
    val forceDefaultTheme: StateFlow<Boolean>
    val forceXmasTheme: StateFlow<Boolean>

    fun forceDefaultThemeChecked(checked: Boolean)
    fun forceXmasThemeChecked(checked: Boolean)
    fun openOrder(orderId: String)

    companion object {
        // Inert implementation: both flows start false and nothing changes them, since every
        // method body is empty.
        val NO_OP = object : DevOptionsCoordinator {
            override val forceDefaultTheme = MutableStateFlow(false)
            override val forceXmasTheme = MutableStateFlow(false)

            override fun forceDefaultThemeChecked(checked: Boolean) {}
            override fun forceXmasThemeChecked(checked: Boolean) {}
            override fun openOrder(orderId: String) {}
        }
    }
}
