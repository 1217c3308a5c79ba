package com.bravaren.feature.notification.ui

/**
 * A follow-up a notification asks the screen to show.
 */
sealed class NotificationAction {

    /**
     * The abandoned-cart sheet: continue the booking, view the offer, or cancel. Each choice ends
     * the action.
     */
    class AbandonedCart(
        private val onContinueBooking: () -> Unit,
        private val onViewOffer: () -> Unit,
        private val onEnd: () -> Unit,
    ) : NotificationAction() {
        fun continueBooking() = onContinueBooking()

        fun viewOffer() = onViewOffer()

        val cancel: () -> Unit = onEnd
    }
}
