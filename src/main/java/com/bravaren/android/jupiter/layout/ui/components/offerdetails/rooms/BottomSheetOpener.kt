package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import com.bravaren.core.ui.BottomSheetContentHolder

/**
 * A new content holder is built on each click, not once up front.
 */
private fun bottomSheetOpener(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) =
    { bottomSheetProvider(BottomSheetContentHolder(content = { roomsSheetContent.invoke(it) })) }
