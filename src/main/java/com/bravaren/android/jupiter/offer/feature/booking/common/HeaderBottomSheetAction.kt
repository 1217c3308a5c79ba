package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.runtime.State
import com.bravaren.core.ui.BottomSheetContentHolder

// Shows the bottom sheet for the current booking step from the screen header.
internal class HeaderBottomSheetAction(
    private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    private val bookingStep: State<BookingStep>
) : () -> Unit {
    /**
     * Passes the State itself rather than its current value, so the sheet content can read
     * whichever step is current when it composes.
     */
    override fun invoke() {
        bottomSheetProvider(
            BottomSheetContentHolder(
                content = {
                    HeaderSupportContent(bookingStep)()
                }
            )
        )
    }
}
