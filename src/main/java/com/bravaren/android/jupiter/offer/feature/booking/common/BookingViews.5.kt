package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import org.koin.core.context.GlobalContext

/**
 * The whole row is clickable, so the tooltip icon needs no content description of its own.
 */
@Composable
private fun PaymentFeeRow(
    model: PaymentFeeUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    // Resolved from Koin's root scope unless supplied
    manager: AnalyticsManager = run {
        // Remembered so the Koin lookup runs once when this row enters composition, not on every
        // recomposition.
        remember {
            GlobalContext.get().scopeRegistry.rootScope.get<AnalyticsManager>()
        }
    }
) {
    PaymentItemRow(
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = model.label, style = LuxStyle.body2)
                Image(
                    painterResource(R.drawable.ic_tooltip),
                    contentDescription = null,
                    modifier = Modifier.padding(start = Spacing.half)
                )
            }
            Text(text = model.value, style = LuxStyle.body2)
        },
        modifier = Modifier.clickable {
            // The view event is sent before the sheet is requested, so it is recorded on every
            // tap.
            manager.send(
                AnalyticEvent.MERCHANT_FEE_VIEW_MODAL,
                mapOf(
                    AnalyticsParam.ITEM_ID to model.offerId,
                    AnalyticsParam.ITEM_TYPE to model.offerType.toAnalytics()
                )
            )
            bottomSheetProvider.invoke(
                BottomSheetContentHolder(sheetContent = {
                    PaymentFeeSheetContent(model)
                })
            )

        }
    )
}

@Composable
private fun CreditsRow(model: CreditsUiModel?) {
    // A null model or creditsApplied not true renders nothing, so no empty credits row or divider
    // appears.
    model.takeIf { it?.creditsApplied == true }?.also { model ->
        PaymentItemRow(
            content = {
                Text(text = stringResource(R.string.credits), style = LuxStyle.body2)
                Text(
                    text = "-${model.appliedCreditsAmount}",
                    color = Lux.colors.discountContent,
                    style = LuxStyle.body2
                )
            }
        )
        // The divider sits inside the same block, so it only appears beneath a visible credits
        // row.
        PaymentItemDivider()
    }
}
