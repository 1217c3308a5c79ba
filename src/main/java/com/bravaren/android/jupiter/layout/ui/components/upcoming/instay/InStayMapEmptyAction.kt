/*
 * A no-op callback; invoking it does nothing and returns Unit.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

private object InStayMapEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
