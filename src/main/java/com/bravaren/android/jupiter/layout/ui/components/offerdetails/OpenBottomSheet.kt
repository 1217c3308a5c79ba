/*
 * Builds a bottom sheet holder that contains the wishlist name entry screen and gives it to the
 * supplied bottom sheet provider.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import com.bravaren.core.ui.BottomSheetContentHolder

class OpenBottomSheet(
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) : () -> Unit
{
    override fun invoke() {
        bottomSheetProvider(
            BottomSheetContentHolder(content = {
                EnterWishlistName(onCreate = {})
            })
        )
    }
}
