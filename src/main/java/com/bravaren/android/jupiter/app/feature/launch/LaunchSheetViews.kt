/*
 * Collects the launch view model's sheet state while started and, when it is a promo sheet, passes
 * up a bottom sheet holder that shows it and closes through its onClose. Afterwards it always
 * tells the view model the state was consumed.
 */
package com.bravaren.android.jupiter.app.feature.launch

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.marketing.promo.PromoSheetUiModel
import com.bravaren.feature.marketing.promo.PromoSheetView
import org.koin.androidx.compose.koinViewModel

@Composable
fun LaunchSheetView(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: LaunchSheetViewModel = koinViewModel(),
) {
    val state by viewModel.launchSheet.collectWhenStarted()
    when (state) {
        is PromoSheetUiModel -> {
            // The first promo sheet seen is kept for the lifetime of this composition
            val uiModel = remember { state as PromoSheetUiModel }
            bottomSheetProvider(
                BottomSheetContentHolder(
                    onClose = uiModel.onClose,
                ) {
                    PromoSheetView(uiModel)
                },
            )
        }
        else -> Unit
    }
    // Runs on every composition, whatever state was seen, including when no sheet was shown.
    viewModel.consume()
}
