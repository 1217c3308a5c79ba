/*
 * Configures a child age dialog with its bounds, start value, age formatter, and cancel and
 * confirm callbacks.
 */
package com.bravaren.core.ui.occupancy

class UIChildDialog(
    val childNumber: Int,
    val initialAge: Int,
    val minAge: Int,
    val maxAge: Int,
    val display: ((Int) -> String),
    val onCancel: (() -> Unit),
    val onConfirm: ((Int) -> Unit)
) {
}
