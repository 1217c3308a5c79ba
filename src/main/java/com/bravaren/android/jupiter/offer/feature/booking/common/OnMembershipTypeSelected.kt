/*
 * Adapts the view model's membership-type handler to a three-argument callback, dropping the
 * selected text argument.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.offer.Upsell

internal class OnMembershipTypeSelected<Param, OrderModel : Any>(
    private val viewModel: BookingViewModel<Param, OrderModel>
) : Function3<Upsell.Type, String?, String?, Unit> {

    override fun invoke(type: Upsell.Type, selectedName: String?, selectedText: String?) {
        viewModel.onMembershipTypeSelected(type, selectedName)
    }
}
