/*
 * Binds a cart to a dialog callback, giving a no-argument action that passes that cart to
 * showDialog when run.
 */
package com.bravaren.android.jupiter.layout.ui.components

import com.bravaren.android.jupiter.layout.model.AbandonedCartItemUiModel

internal class CartRemoveAction(
    private val showDialog: (AbandonedCartItemUiModel) -> Unit,
    private val cart: AbandonedCartItemUiModel,
) : () -> Unit {
    override fun invoke() {
        showDialog(cart)
    }
}
