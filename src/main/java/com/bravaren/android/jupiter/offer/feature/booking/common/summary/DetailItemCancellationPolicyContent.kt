/*
 * Wraps a cancellation-policy payment item as a composable callable. Invoking it renders
 * LuxPlusCancellationPopup with the policy's title and description, and maps each policy item
 * one-to-one to a CancellationPolicyUiModel.Item.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

import androidx.compose.runtime.Composable
import com.bravaren.core.components.loyalty.CancellationPolicyUiModel
import com.bravaren.core.components.loyalty.LuxPlusCancellationPopup
import com.bravaren.core.domain.model.order.PaymentDetailItem

class DetailItemCancellationPolicyContent(private val policy: PaymentDetailItem.CancellationPolicy) {

    @Composable
    operator fun invoke() {
        LuxPlusCancellationPopup(
            policy.content.title,
            policy.content.description,
            policy.content.items.map {
                CancellationPolicyUiModel.Item(
                    it.title,
                    it.description,
                )
            }
        )
    }

}
