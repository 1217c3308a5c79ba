/*
 * Provides the full-screen gift card flow on top of GiftCardViewModel, configured by a navigation
 * parameter. On creation it records a page view with that parameter's viewTrigger and reports a
 * Snowplow screen view tagged with an Account page of category GiftCard. After a redemption it
 * closes the bottom sheet. Its snackbars offer follow-up routes: to payments and credits on
 * success, or to the region picker on a currency mismatch. Back navigates away and then hides any
 * snackbar.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards.vm

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.provider.SnackbarAction
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.GiftCardsRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.GiftCardsResources

/**
 * Compared with the modal variant, the extra parameters are navParam and snowplowRepository. Both
 * are read only in init, so neither is stored as a property.
 */
class GiftCardScreenViewModel(
    navParam: NavigationDestination.GiftCards.Param,
    giftCardsRepository: GiftCardsRepository,
    giftCardsResources: GiftCardsResources,
    configRepository: ConfigRepository,
    metadataRepository: MetadataRepository,
    bottomSheetViewModel: BottomSheetViewModel,
    luxNavController: LuxNavController,
    snackbarProvider: SnackbarProvider,
    webUriBuilder: WebUriBuilder,
    analyticsManager: AnalyticsManager,
    snowplowRepository: SnowplowRepository,
) : GiftCardViewModel(
    giftCardsRepository = giftCardsRepository,
    configRepository = configRepository,
    metadataRepository = metadataRepository,
    bottomSheetViewModel = bottomSheetViewModel,
    giftCardsResources = giftCardsResources,
    luxNavController = luxNavController,
    snackbarProvider = snackbarProvider,
    webUriBuilder = webUriBuilder,
    analyticsManager = analyticsManager,
) {
    /**
     * Runs after the superclass initialiser, so base members used by sendViewPageEvent are already
     * set. Each instance therefore reports exactly one page view and one Snowplow screen view.
     */
    init {
        sendViewPageEvent(navParam.viewTrigger)
        snowplowRepository.trackScreen(
            screen = SnowplowScreen.GiftCard,
            contexts = listOf(
                SnowplowContextBuilder.page(
                    type = SnowplowPage.Type.Account,
                    category = SnowplowPage.Category.GiftCard,
                )
            ),
        )
    }

    /**
     * Hides the snackbar after navigating, so nothing shown by this screen, including the INFINITE
     * wrong-currency warning, stays over the destination returned to.
     */
    override fun onBackClicked() {
        luxNavController.navigateBack()
        snackbarProvider.hide()
    }

    /**
     * amount is ignored; the only effect of a redemption here is closing the bottom sheet owned by
     * bottomSheetViewModel.
     */
    override fun onGiftCardRedeemed(amount: Double) {
        bottomSheetViewModel.close()
    }

    /**
     * The message says the card was added to the account. The single action hides the snackbar
     * before opening PaymentsAndCredits, so it does not linger over the new destination.
     * withDismissAction gives a second way to close it.
     */
    override fun showSuccessSnackbar(currency: Currency, amount: Double) {
        snackbarProvider.show(
            message = giftCardsResources.snackbarSuccessAddedToAccount(currency, amount),
            config = SnackbarConfig(
                severity = SnackbarSeverity.Success,
                actions = listOf(
                    SnackbarAction(
                        title = giftCardsResources.snackbarSuccessAddedToAccountAction,
                        onClick = {
                            snackbarProvider.hide()
                            luxNavController.navigateTo(
                                destination = NavigationDestination.MainScreen.Account.PaymentsAndCredits,
                            )
                        },
                    )
                ),
                withDismissAction = true,
            ),
        )
    }

    /**
     * Same message and INFINITE warning as the modal variant, but the action hides the snackbar
     * and then opens RegionPicker instead of only hiding it. A null currency goes to the message
     * builder as is.
     */
    override fun showWrongCurrencySnackbar(currency: Currency?, amount: Double, targetRegionName: String) {
        snackbarProvider.show(
            message = giftCardsResources.snackbarSuccessWrongCurrency(currency, amount, targetRegionName),
            config = SnackbarConfig(
                severity = SnackbarSeverity.Warning,
                duration = SnackbarDuration.INFINITE,
                actions = listOf(
                    SnackbarAction(
                        title = giftCardsResources.snackbarSuccessWrongCurrencyActionChangeRegion,
                        onClick = {
                            snackbarProvider.hide()
                            luxNavController.navigateTo(destination = NavigationDestination.MainScreen.Account.RegionPicker)
                        },
                    )
                ),
                withDismissAction = true,
            ),
        )
    }
}
