/*
 * Shows the account's credit balance and saved payment cards, driven by a UI state flow from the
 * view model. On entry the screen asks the view model to refresh, then picks a spinner, an error
 * view or the content based on the state's status. On success, a scrollable column holds the
 * balance block and then the saved-card list. Tapping a card serializes it to JSON with Moshi and
 * navigates to the saved-card details destination with that string.
 */
package com.bravaren.android.jupiter.app.feature.account.payments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.app.R
import com.bravaren.android.jupiter.offer.ui.CardButton
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.utils.formatCancellationTimeShortFullMonth
import com.bravaren.core.domain.utils.toJson
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.components.TopBar
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.collectWhenStarted
import com.squareup.moshi.Moshi
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext

@Composable
fun PaymentsAndCreditsScreen(
    onBackPressed: () -> Unit,
    viewModel: PaymentsAndCreditsViewModel = koinViewModel(),
    luxNavController: LuxNavController = remember { GlobalContext.get().scopeRegistry.rootScope.get() },
) {
    // Reading state.value below ties recomposition to each new UI state the view model emits.
    val state = viewModel.creditsAndCardsUiState.collectWhenStarted()
    // The key is a constant, so update runs once when the screen enters composition and is not
    // repeated on recomposition; it runs again only if the screen leaves and re-enters
    // composition.
    LaunchedEffect(true) {
        viewModel.update()
    }
    Surface(Modifier.fillMaxSize()) {
        Column {
            TopBar(onBackPressed)
            Text(
                text = stringResource(id = R.string.payments_credits),
                style = LuxStyle.pageHeading,
                modifier = Mod.bucket
            )
            when (state.value.status) {
                ResourceStatus.LOADING -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Palette.black100)
                    }
                }
                // The error view gets null, so no message from the state is passed to it.
                ResourceStatus.ERROR -> ShowError(null)
                ResourceStatus.SUCCESS -> {
                    // A success state with null data returns from the outer Column lambda, leaving
                    // only the top bar and the heading on screen.
                    val data = state.value.data ?: return@Column
                    Column(
                        Mod.brick
                            .verticalScroll(rememberScrollState())
                            .fillMaxWidth()
                    ) {
                        Spacer(Modifier.height(Margins.smallest))
                        CreditBalanceBlock(data)
                        Spacer(Modifier.height(Margins.big))
                        // The destination takes the card as a JSON string, so the StripeCard is
                        // serialized here; a new Moshi instance is built on every tap.
                        SavedCardsBlock(data) { stripeCard ->
                            val json = Moshi.Builder().build()
                                .toJson(stripeCard, StripeCard::class.java)
                            luxNavController.navigateTo(NavigationDestination.SavedCardDetails(json))
                        }
                    }
                }
                else -> {}
            }
        }
    }
}

@Composable
private fun CreditBalanceBlock(data: CreditsAndCardsData) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(Palette.black4),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            Mod.frame,
            verticalArrangement = Arrangement.spacedBy(Spacing.normal),
        ) {
            Text(
                text = stringResource(R.string.credit_balance),
                color = Lux.colors.disabledContent,
                style = LuxStyle.tag
            )
            // The amount is formatted with the currency that comes in the same data object, so
            // both must describe the same balance.
            Text(
                text = data.creditsAmount.amount(data.currency),
                style = LuxStyle.pageHeading
            )
            // The expiry line appears only when a date is present; the label is followed by the
            // formatted date in extra-bold, and the formatter gets null as its second argument.
            if (data.creditsExpiry != null) {
                Text(text = buildAnnotatedString {
                    append(stringResource(R.string.credits_will_expire))
                    withStyle(style = SpanStyle(fontWeight = FontWeight.ExtraBold)) {
                        append(
                            formatCancellationTimeShortFullMonth(
                                data.creditsExpiry,
                                null
                            )
                        )
                    }
                }, style = LuxStyle.subscript)
            }
        }
    }
}

@Composable
private fun SavedCardsBlock(
    data: CreditsAndCardsData,
    openCardDetails: (StripeCard) -> Unit,
) {
    Text(
        text = stringResource(R.string.saved_cards),
        modifier = Mod.slab,
        style = LuxStyle.subHeading
    )
    Spacer(Modifier.height(Spacing.normal))
    // An empty card list shows a single placeholder text instead of the card column.
    if (data.savedCards.isNotEmpty()) {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.double)) {
            data.savedCards.forEach { card ->
                CardButton(
                    card = card,
                    onClick = {
                        openCardDetails(card)
                    }
                )
                // A divider follows every card, including the last one, so the list ends with a
                // rule.
                Divider(thickness = 0.5.dp, color = Lux.colors.secondaryDivider)
            }
        }
    } else {
        Text(stringResource(R.string.no_saved_cards), style = LuxStyle.body2, modifier = Mod.stick)
    }
}
