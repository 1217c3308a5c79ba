package com.bravaren.android.jupiter.offer.feature.payment

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.ConfirmationItemUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.PaymentItemDivider
import com.bravaren.android.jupiter.offer.feature.booking.common.PaymentItemRow
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.components.ConfirmationItemRow
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.get
import timber.log.Timber

/**
 * Renders the membership fee as a label and amount pair followed by a divider. The amount is shown
 * exactly as passed, so callers supply it already formatted.
 */
@Composable
fun LuxPlusFeeRow(amount: String) {
    PaymentItemRow {
        Text(stringResource(R.string.booking_membership), style = LuxStyle.body2)
        Text(amount, style = LuxStyle.body2)
    }
    PaymentItemDivider()
}

/**
 * The bottom sheet view model and nav controller default to Koin lookups, so callers normally pass
 * only the items and the check callback.
 */
@Composable
private fun ConfirmationItems(
    items: List<ConfirmationItemUiModel>,
    bottomSheetViewModel: BottomSheetViewModel = get(),
    luxNavController: LuxNavController = get(),
    onCheckChanged: (item: ConfirmationItemUiModel, isChecked: Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.normal)) {
        // Each checkbox change reports the item it came from. A link click closes the bottom sheet
        // before opening the web link screen.
        items.forEach { item ->
            ConfirmationItemRow(
                text = item.text,
                isSelected = item.isSelected,
                hasError = item.hasError,
                errorMessage = item.errorMessage,
                onCheckedChange = { checked -> onCheckChanged(item, checked) },
                onLinkClick = { url ->
                    bottomSheetViewModel.close()
                    // The URL is passed to the web link screen as an encoded JSON nav model
                    val destination: NavigationDestination = NavigationDestination.WebLink.EnterModal
                    destination.bundle.remove("nav_model")
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(url))
                    )
                    luxNavController.navigate(destination)
                    Timber.d("Clicked on URL: $url")
                }
            )
        }
    }
}
