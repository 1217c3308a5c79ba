/*
 * Shows a promo code entry page for an order and reports the order once the code is accepted.
 * Input text, request state, apply button model and error text all come from PromoCodeViewModel.
 * Typing goes to changedPromoCode, and the apply button calls onApplyPromoCodeClicked. The view
 * model must first receive param and orderPrice, which the first effect sets. When uiState carries
 * an order, it is passed to onPromoCodeValidated.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

@Composable
fun <T : Order, Param : NavigationDestination.BasicBookParam> PromoCodePage(
    param: Param,
    orderPrice: Double,
    viewModel: PromoCodeViewModel<T, Param>,
    onCloseClicked: () -> Unit,
    onPromoCodeValidated: (order: T) -> Unit
) {
    // Each view model stream is read through collectWhenStarted, so the page recomposes as the
    // text, request state, button model and error change.
    val promoCode by viewModel.promoCode.collectWhenStarted()
    val uiState by viewModel.uiState.collectWhenStarted()
    val applyButton by viewModel.applyButton.collectWhenStarted()
    val errorText by viewModel.errorText.collectWhenStarted()

    // Remembered so the same requester survives recomposition. InputField, the uiState effect and
    // the apply button all share it.
    val inputFieldFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    BackHandler(
        onBack = onCloseClicked,
        enabled = false
    )

    // Keyed on param only, so both values reach the view model on first composition and again only
    // when param changes.
    LaunchedEffect(key1 = param) {
        viewModel.param = param
        viewModel.orderPrice = orderPrice
    }

    // Hand over the validated order, otherwise refocus the input and bring up the keyboard
    LaunchedEffect(key1 = uiState) {
        // The effect also runs on first composition, where a state without data focuses the input
        // as the page opens.
        val order = uiState?.data

        if (order != null) {
            onPromoCodeValidated.invoke(order)
        } else {
            inputFieldFocusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    Column {
        LuxToolbar(title = null, onClose = onCloseClicked)

        Column(
            Mod.bucket.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Column {
                Text(
                    text = stringResource(R.string.promo_code_page_title),
                    style = LuxStyle.pageHeading,
                    modifier = Mod.stick
                )
                VerticalSpacer(height = Spacing.normal)
                InputField(
                    value = promoCode,
                    label = stringResource(R.string.promo_code_label),
                    onValueChange = viewModel::changedPromoCode,
                    errorText = errorText,
                    modifier = Mod.stick,
                    focusRequester = inputFieldFocusRequester
                )
            }

            // While the request is loading, a disabled button with a spinner replaces the tappable
            // one, so apply cannot be pressed again until loading ends.
            if (!applyButton.loading.value) {
                // The tap starts the apply request first and then releases the input's focus.
                Button.Primary(
                    modifier = Modifier.fillMaxWidth(),
                    text = applyButton.text,
                    size = Button.Size.Large,
                    onClick = {
                        viewModel.onApplyPromoCodeClicked()
                        inputFieldFocusRequester.freeFocus()
                    }
                )
            } else {
                Button.Primary(
                    modifier = Modifier.fillMaxWidth(),
                    size = Button.Size.Large,
                    enabled = false
                ) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}
