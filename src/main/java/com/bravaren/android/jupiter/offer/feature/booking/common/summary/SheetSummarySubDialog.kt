/*
 * Enumerates the three sub-dialog states of a summary sheet, NONE among them.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

enum class SheetSummarySubDialog {
    NONE,
    CHANGE_MIND,
    EXTRA_SURCHARGE,
}
