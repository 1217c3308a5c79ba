package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bravaren.android.jupiter.base.ui.CancellationLabel
import com.bravaren.android.jupiter.base.ui.NonRefundableCancellationLabel
import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.isNonRefundable
import com.bravaren.core.domain.model.isRefundableInAnyway
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.theme.Spacing

// Picks a label based on the policy; tapping a refundable-in-any-way label
// opens a bottom sheet with the policy details.
@Composable
fun CancellationPolicyElement(
    policy: CancellationPolicy?,
    modifier: Modifier = Modifier,
    offerType: HotelType = HotelType.UNKNOWN,
    isPromoted: Boolean = false,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    // A null policy renders nothing.
    policy?.let { nonNullPolicy ->
        if (nonNullPolicy.isRefundableInAnyway()) {
            val paddings = Spacing.Double + Spacing.Half
            CancellationLabel(
                cancellationPolicy = nonNullPolicy,
                offerType = offerType,
                isPromoted = isPromoted,
                modifier = modifier,
                onClick = {
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            content = {
                                RefundableInAnywayContent(nonNullPolicy, paddings)
                            },
                        )
                    )
                }
            )
        } else if (nonNullPolicy.isNonRefundable()) {
            // A policy that is neither refundable-in-any-way nor non-refundable renders nothing.
            NonRefundableCancellationLabel(modifier)
        }
    }
}

/**
 * The caller handles the click itself; this overload never builds a bottom sheet, and offer type
 * and promotion use the label's defaults.
 */
@Composable
fun CancellationPolicyElement(
    policy: CancellationPolicy?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    policy?.let { nonNullPolicy ->
        if (nonNullPolicy.isRefundableInAnyway().not())
            NonRefundableCancellationLabel(modifier)
        else
            CancellationLabel(nonNullPolicy, modifier = modifier, onClick = onClick)
    }
}
