/*
 * Renders the payment card section from the view model's payment details as an error message, a
 * loading indicator, or a bordered column holding at most one card button. The card shown is the
 * default payment method's card when that method is a card, and otherwise the details' own default
 * card. The composable also installs a pay-button callback that scrolls the card into view when
 * its CVV still has to be entered. Taps on the card and on its CVV prompt go back to the view
 * model.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.PayButtonListener
import com.bravaren.android.jupiter.offer.ui.CardButton
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.launch

@Composable
fun PaymentCardListView(
    viewModel: PaymentListViewModel,
    payButtonListener: PayButtonListener
) {
    val paymentDetails by viewModel.paymentDetails.collectWhenStarted()
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()

    val state = paymentDetails

    when (state.status) {
        ResourceStatus.ERROR -> {
            // Uses a localized unknown-error text when the error carries no message.
            val paymentError = state.errorData ?: stringResource(R.string.err_unknown)
            ShowError(
                paymentError
            )
        }

        ResourceStatus.LOADING -> ShowLoading()
        ResourceStatus.SUCCESS -> {
            // A success with null data renders nothing.
            state.data?.apply {
                Column(
                    modifier = Modifier.roundedBorder(
                        color = Lux.colors.secondaryDivider,
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A default payment method that is not a card counts as absent, so the
                    // fallback card is shown and marked unselected.
                    val defaultPayment = (defaultPaymentMethod as? DefaultPaymentMethod.CardPaymentMethod)
                    val defaultCard = defaultPayment?.card ?: this@apply.defaultCard
                    val isDefaultCard = defaultPayment != null

                    // A new card skips the CVV check, and so does the fallback card; both leave
                    // showCVVError null rather than false.
                    val isCardNew = defaultPayment?.card?.isNew == true
                    // A saved default card needs its CVV re-entered before paying
                    val showCVVError = if (!isCardNew && isDefaultCard) {
                        defaultPayment?.card?.cvv.isNullOrEmpty()
                    } else {
                        null
                    }
                    // Keying on showCVVError and the listener replaces the callback when the CVV
                    // state changes, so the listener never acts on a stale value. The remembered
                    // scope is needed because bringIntoView suspends and the listener is called
                    // outside composition.
                    LaunchedEffect(key1 = showCVVError, key2 = payButtonListener) {
                        payButtonListener.listener = {
                            scope.launch {
                                if (showCVVError == true) {
                                    // Scrolls the card button, which carries this requester, into
                                    // view so the missing CVV prompt is visible before payment.
                                    bringIntoViewRequester.bringIntoView()
                                }
                            }
                        }
                    }

                    if (defaultCard != null) {
                        CardButton(
                            modifier = Mod.frame.bringIntoViewRequester(bringIntoViewRequester),
                            card = defaultCard,
                            selected = isDefaultCard,
                            showCVVErrorButton = showCVVError,
                            onCVVErrorButtonClick = {
                                viewModel.onCardCVVEditClicked()
                            }
                        ) {
                            // Passes the displayed card, which may be the fallback rather than the
                            // selected default.
                            viewModel.onCardClicked(defaultCard)
                        }
                    }
                }
            }
        }

        else -> ShowLoading()
    }
}
