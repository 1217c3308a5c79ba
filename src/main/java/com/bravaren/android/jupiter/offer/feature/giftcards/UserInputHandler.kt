/*
 * Input callback pairing each new text with the current code for the view model.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards

import androidx.compose.runtime.State

import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardViewModel

private class UserInputHandler(
    private val viewModel: GiftCardViewModel,
    private val code: State<String>,
) : (String) -> Unit {

    override fun invoke(it: String) {
        // Reads code at call time, so its latest value is sent.
        viewModel.onUserInput(code.value, it)
    }
}
