/*
 * Shows one saved payment card and drives its deletion through a delete state held by a view
 * model. SavedCardDetailsScreen collects that state. It reacts to Success with a snackbar and to
 * Error with a dialog that resets the state. It then passes the same state, plus callbacks, to the
 * stateless CardDetails. CardDetails draws a full-screen spinner while Loading and otherwise draws
 * the card page, adding a confirmation dialog only in Confirmation. The delete flow runs from the
 * delete button to showDeleteConfirmationDialog, then from the dialog's delete action to
 * deleteCard(card), while cancel or dismiss calls hideDeleteConfirmationDialog.
 */
package com.bravaren.android.jupiter.app.feature.account.payments

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravaren.android.jupiter.app.R
import com.bravaren.android.jupiter.offer.ui.getLogoResourceId
import com.bravaren.core.domain.model.offer.CardBrand
import com.bravaren.core.domain.model.offer.CardStatus
import com.bravaren.core.domain.model.offer.CardType
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.components.TopBar
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme

import java.util.Calendar
import java.util.GregorianCalendar

import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

/**
 * The model and provider default to instances resolved by Koin, so callers normally pass only the
 * card and goBack, and other hosts can supply their own. goBack is wired only to the top bar's
 * back action.
 */
@Composable
fun SavedCardDetailsScreen(
    card: StripeCard,
    goBack: () -> Unit,
    model: CardDetailsViewModel = koinViewModel(),
    provider: SnackbarProvider = get(),
) {
    // collectAsState recomposes this function whenever the view model emits a new delete state,
    // and the by delegate reads the current value.
    val deleteCardState by model.deleteCardUiState.collectAsState()

    // Binding the state to a local val lets the is-checks smart cast, which makes uiState.message
    // reachable in the Error branch. Other states need no side effect here, because CardDetails
    // handles them.
    when (val uiState = deleteCardState) {
        is CardDetailsViewModel.UiState.Success -> {
            // This runs once when the state becomes Success. The message names the
            // deleted card as brand plus last four digits, matching the page heading.
            val message = stringResource(R.string.card_delete_success, "${card.brand} ${card.lastFourDigits}")
            LaunchedEffect(uiState) {
                provider.show(
                    message,
                    SnackbarConfig(severity = SnackbarSeverity.Success)
                )
            }
        }
        is CardDetailsViewModel.UiState.Error -> {
            // Both dismissing the dialog and pressing its close button call resetUiState, which is
            // the only way out of Error in this file. A null message leaves the dialog body empty.
            // CardDetails still renders beneath this dialog, because Error is neither Loading nor
            // Confirmation.
            ShowAlertDialog(
                onDismissRequest = { model.resetUiState() },
                title = stringResource(R.string.error),
                text = uiState.message ?: "",
                positive = UIButton(
                    text = stringResource(R.string.card_delete_error_close),
                    onClick = { model.resetUiState() },
                ),
            )
        }
        else -> {}
    }

    // Runs for every state, including Success and Error, so the page stays visible under the
    // snackbar or dialog. The deleteCard lambda captures this screen's card, so confirming always
    // deletes the card being shown.
    CardDetails(
        card = card,
        deleteCardUiState = deleteCardState,
        showDeleteConfirmation = { model.showDeleteConfirmationDialog() },
        hideDeleteConfirmation = { model.hideDeleteConfirmationDialog() },
        deleteCard = { model.deleteCard(card) },
        onBackPressed = goBack,
    )
}

/**
 * Reads only its parameters and reports clicks through callbacks, which lets the preview render it
 * with a fixed state and no view model.
 */
@Composable
private fun CardDetails(
    card: StripeCard,
    deleteCardUiState: CardDetailsViewModel.UiState,
    showDeleteConfirmation: () -> Unit,
    hideDeleteConfirmation: () -> Unit,
    deleteCard: () -> Unit,
    onBackPressed: () -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // While the state is Loading, only the spinner is drawn. The page, the delete button and
        // the confirmation dialog are all left out, so no further delete can be requested until
        // the state changes.
        if (deleteCardUiState == CardDetailsViewModel.UiState.Loading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Palette.black100)
            }
        } else {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TopBar(
                    onBack = onBackPressed
                )
                // The heading is the brand's string form and the last four digits joined by a
                // space. The success snackbar builds the same text for its message.
                Text(
                    text = "${card.brand} ${card.lastFourDigits}",
                    modifier = Modifier.padding(start = Paddings.big),
                    style = LuxStyle.pageHeading
                )

                if (card.isDefaultSource) {
                    Spacer(Modifier.height(Margins.smallest))
                    Text(
                        text = stringResource(R.string.card_default),
                        modifier = Modifier.padding(horizontal = Paddings.big),
                        style = LuxStyle.body2Lite
                    )
                }
                // The red banner and its larger top spacer appear only for CardStatus.Expired, and
                // other statuses add nothing here.
                if (card.status == CardStatus.Expired) {
                    Spacer(Modifier.height(Margins.big))
                    // In the modifier chain, padding comes before background, so the red fill is
                    // inset by Paddings.big on each side instead of spanning the full width. The
                    // grey card box below uses the same order.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = Paddings.big)
                            .background(
                                color = Palette.redLight,
                                shape = RoundedCornerShape(2.dp)
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = stringResource(R.string.card_expired),
                            modifier = Modifier
                                .padding(Paddings.standard),
                            color = Lux.colors.mainContent,
                            style = LuxStyle.body2
                        )
                    }
                }
                Spacer(Modifier.height(Margins.standard))
                Box(
                    modifier = Modifier
                        .padding(horizontal = Paddings.big)
                        .background(
                            color = Palette.black4,
                            shape = RoundedCornerShape(2.dp)
                        )
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier
                            .padding(Paddings.big)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        FullWidthRow {
                            // Draws three groups of four bullets, each followed by a space, then
                            // the real last four digits: "8888" becomes "•••• •••• •••• 8888". The
                            // rest of the number is never drawn.
                            Text(
                                text = ("\u2022".repeat(4) + " ").repeat(3) + card.lastFourDigits,
                                color = Lux.colors.mainContent,
                                style = LuxStyle.control,
                            )
                            // getLogoResourceId maps the card to a drawable. Because
                            // contentDescription is null, accessibility services skip the logo,
                            // leaving the heading to name the brand.
                            Image(
                                painterResource(card.getLogoResourceId()),
                                contentDescription = null,
                                modifier = Modifier.size(width = 45.dp, height = 32.dp)
                            )
                        }
                        Spacer(Modifier.height(12.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Both this column and the CVV column take weight 1f, so expiry and
                            // CVV each get half of the row's width.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = stringResource(R.string.card_expiry_date),
                                    style = TextStyle(
                                        color = Lux.colors.disabledContent,
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight.W500,
                                        lineHeight = 10.sp,
                                    )
                                )
                                // The calendar starts from the current date and time, and day,
                                // month and year are overwritten, with the day set to the first so
                                // the month cannot overflow; the time stays
                                // today's. card.expMonth is 1-based while Calendar.MONTH is
                                // 0-based: expMonth 7 sets MONTH 6, which is July.
                                val calendar = GregorianCalendar.getInstance()
                                calendar.set(Calendar.DAY_OF_MONTH, 1)
                                calendar.set(Calendar.MONTH, card.expMonth - 1)
                                calendar.set(Calendar.YEAR, card.expYear)
                                // The Calendar itself is the format argument, so the string
                                // resource's format pattern decides which date fields are printed.
                                Text(
                                    text = stringResource(R.string.card_expiry, calendar),
                                    style = LuxStyle.body
                                )
                            }
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = stringResource(R.string.card_cvv),
                                    color = Lux.colors.disabledContent,
                                    style = LuxStyle.tagMedium,
                                )
                                // The CVV is never shown: three bullets are drawn whatever the
                                // card.
                                Text(
                                    text = "\u2022".repeat(3),
                                    style = LuxStyle.body
                                )
                            }

                        }
                    }
                }
                Spacer(Modifier.height(Margins.standard))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Paddings.big),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    // This button does not delete. It only asks the view model to show the
                    // confirmation, which this function draws once the state is Confirmation.
                    Button.Tertiary(
                        Button.Size.Large,
                        stringResource(R.string.card_delete),
                        onClick = { showDeleteConfirmation() }
                    )
                }
            }

            // Drawn after the page inside the same Surface, so it appears on top. Only the
            // positive button calls deleteCard. Tapping outside the dialog and pressing cancel
            // both just hide the confirmation.
            if (deleteCardUiState == CardDetailsViewModel.UiState.Confirmation) {
                ShowAlertDialog(
                    onDismissRequest = { hideDeleteConfirmation() },
                    title = stringResource(R.string.card_delete_confirmation_title),
                    text = stringResource(R.string.card_delete_confirmation_desc),
                    positive = UIButton(
                        text = stringResource(R.string.card_delete_confirmation_delete),
                        onClick = { deleteCard() }
                    ),
                    negative = UIButton(
                        text = stringResource(R.string.card_delete_confirmation_cancel),
                        onClick = { hideDeleteConfirmation() }
                    ),
                )
            }
        }
    }
}

/**
 * The preview uses an expired, non-default card in the Initial state, so the banner shows and no
 * dialog or spinner appears.
 */
@Composable
fun CardDetailsPreview() {
    PreviewTheme {
        // All callbacks are empty lambdas, so the delete button and the back arrow do nothing in
        // the preview.
        CardDetails(
            card = StripeCard(
                brand = CardBrand.Visa,
                source = "1",
                isDefaultSource = false,
                maskedPan = "**** **** **** 8888",
                expMonth = 7,
                expYear = 2023,
                country = "AU",
                logo = "",
                lastFourDigits = "8888",
                status = CardStatus.Expired,
                cardType = CardType.Credit,
            ),
            deleteCardUiState = CardDetailsViewModel.UiState.Initial,
            showDeleteConfirmation = {},
            hideDeleteConfirmation = {},
            deleteCard = {},
            onBackPressed = {}
        )
    }
}
