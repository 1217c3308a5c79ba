/*
 * Adapts the view model's without-membership handler to a three-argument callback, forwarding type
 * and class identifier and dropping the selected text.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.offer.Upsell

internal class OnWithoutMembershipSelected<Param, OrderModel : Any>(
    private val viewModel: BookingViewModel<Param, OrderModel>
) : Function3<Upsell.Type, String?, String?, Unit> {

    override fun invoke(withoutMembershipType: Upsell.Type, classIdentifier: String?, selectedText: String?) {
        viewModel.onWithoutMembershipSelected(withoutMembershipType, classIdentifier)
    }
}
