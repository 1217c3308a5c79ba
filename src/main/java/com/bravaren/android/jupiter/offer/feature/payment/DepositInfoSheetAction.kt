/*
 * Opens the deposit info bottom sheet: each call hands the provider a new content holder holding
 * the stored model.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositInfoUiModel
import com.bravaren.core.ui.BottomSheetContentHolder

internal class DepositInfoSheetAction(
  private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
  private val model: OfferDepositInfoUiModel,
) : () -> Unit {
  override fun invoke() {
    bottomSheetProvider(
      BottomSheetContentHolder(
        content = {
          DepositInfoOverlayContent(model = model)()
        },
      ),
    )
  }
}
