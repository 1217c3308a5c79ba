/*
 * Wraps a bottom-sheet provider in a callback that opens a sheet showing the booking support room
 * pager.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.feature.support.BookingSupportViewRoomPager

/**
 * Nothing is shown when this is called; the sheet content is built only when the returned lambda
 * runs.
 */
internal fun bottomSheetOpener(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) =
    { bottomSheetProvider(BottomSheetContentHolder(content = { BookingSupportViewRoomPager() })) }
