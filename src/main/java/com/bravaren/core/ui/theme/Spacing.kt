/*
 * Spacing steps derived from an 8dp base, giving 2, 4, 8, 16, 24 and 32dp.
 */
package com.bravaren.core.ui.theme

import androidx.compose.ui.unit.dp

object Spacing {
    private const val BASE: Int = 8

    val quarter = (BASE / 4).dp
    val half = (BASE / 2).dp
    val normal = BASE.dp
    val double = (BASE * 2).dp
    val triple = (BASE * 3).dp
    val quadruple = (BASE * 4).dp
}
