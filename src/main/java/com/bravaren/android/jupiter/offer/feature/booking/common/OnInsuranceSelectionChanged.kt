package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.feature.insurance.InsuranceSelection

/**
 * Forwards the selection unchanged to onInsuranceSelected.
 */
internal fun <Param, OrderModel : Any> BookingViewModel<Param, OrderModel>.onInsuranceSelectionChanged(insuranceSelection: InsuranceSelection) {
    onInsuranceSelected(insuranceSelection)
}
