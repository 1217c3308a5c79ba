/*
 * Callback that opens the gift card bottom sheet via the supplied provider.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards

import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardScreenViewModel
import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardViewModel
import com.bravaren.core.ui.BottomSheetContentHolder

private class ShowSheetAction(
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    private val viewModel: GiftCardScreenViewModel,
) : () -> Unit {
    override fun invoke() {
        // Precondition: the view model must actually be a GiftCardViewModel, else this cast
        // throws.
        showSheet(bottomSheetProvider, viewModel as GiftCardViewModel)
    }
}
