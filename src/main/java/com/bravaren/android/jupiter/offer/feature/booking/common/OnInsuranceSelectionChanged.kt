/*
 * Passes a changed insurance selection straight to the view model's insurance-selected handler.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.feature.insurance.InsuranceSelection

internal fun BookingViewModel<*, *>.onInsuranceSelectionChanged(insuranceSelection: InsuranceSelection) {
    onInsuranceSelected(insuranceSelection)
}
