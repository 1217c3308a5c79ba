/*
 * Forwards a tap to the cart's bookNow lambda, reading that property each time it is invoked.
 */
package com.bravaren.android.jupiter.layout.ui.components

import com.bravaren.android.jupiter.layout.model.AbandonedCartItemUiModel

internal class CartBookNowAction(
    private val cart: AbandonedCartItemUiModel,
) : () -> Unit {

    override fun invoke() {
        cart.bookNow.invoke()
    }
}
