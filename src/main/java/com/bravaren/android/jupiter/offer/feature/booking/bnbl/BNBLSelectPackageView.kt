/*
 * Renders the BNBL package list by passing the view model's state and packages to the shared
 * offer-packages view.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.offer.feature.availability.OfferPackagesView
import com.bravaren.core.ui.BottomSheetContentHolder

@Composable
fun BNBLSelectPackageView(
    viewModel: BNBLSelectPackageViewModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    // Nothing is drawn while state is null, which holds until the view model's init runs.
    viewModel.state.value?.let {
        OfferPackagesView(
            model = it,
            packages = viewModel.packages.value,
            bottomSheetProvider = bottomSheetProvider,
            selectAirport = {
            }
        )
    }
}
