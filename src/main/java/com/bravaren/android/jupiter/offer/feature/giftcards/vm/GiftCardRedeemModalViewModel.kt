/*
 * Supplies the redeem-modal variant of the gift card view model. It passes every dependency
 * straight to GiftCardViewModel and overrides only the redemption, snackbar and back hooks. A
 * successful redemption shows a success snackbar worded as applied to the order. A currency
 * mismatch shows a warning that offers only a way to close it. None of these overrides navigates
 * or touches the bottom sheet.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards.vm

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.provider.SnackbarAction
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.GiftCardsRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.resources.GiftCardsResources

/**
 * [GiftCardViewModel] for the redeem modal. Unlike [GiftCardScreenViewModel],
 * this VM does not navigate back and does nothing after a gift card is redeemed;
 * going back only hides the snackbar.
 */
class GiftCardRedeemModalViewModel(
    giftCardsRepository: GiftCardsRepository,
    giftCardsResources: GiftCardsResources,
    configRepository: ConfigRepository,
    metadataRepository: MetadataRepository,
    bottomSheetViewModel: BottomSheetViewModel,
    luxNavController: LuxNavController,
    snackbarProvider: SnackbarProvider,
    webUriBuilder: WebUriBuilder,
    analyticsManager: AnalyticsManager,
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
     * Left empty, so a redemption neither closes the bottom sheet nor moves elsewhere, unlike the
     * screen variant, which closes the sheet here.
     */
    override fun onGiftCardRedeemed(amount: Double) = Unit

    /**
     * No actions or duration are set, so how long this snackbar stays and whether it can be
     * dismissed come from the SnackbarConfig defaults.
     */
    override fun showSuccessSnackbar(currency: Currency, amount: Double) {
        snackbarProvider.show(
            message = giftCardsResources.snackbarSuccessAppliedToOrder(currency, amount),
            config = SnackbarConfig(severity = SnackbarSeverity.Success),
        )
    }

    /**
     * With INFINITE duration the warning stays until the user closes it, either by the built-in
     * dismiss button or by the action, whose onClick is the hide function reference. currency may
     * be null and is passed through unchanged to the message builder.
     */
    override fun showWrongCurrencySnackbar(currency: Currency?, amount: Double, targetRegionName: String) {
        snackbarProvider.show(
            message = giftCardsResources.snackbarSuccessWrongCurrency(currency, amount, targetRegionName),
            config = SnackbarConfig(
                severity = SnackbarSeverity.Warning,
                duration = SnackbarDuration.INFINITE,
                actions = listOf(
                    SnackbarAction(
                        title = giftCardsResources.snackbarSuccessWrongCurrencyActionDismiss,
                        onClick = snackbarProvider::hide,
                    )
                ),
                withDismissAction = true,
            ),
        )
    }

    /**
     * Hiding is needed here because an INFINITE wrong-currency warning would otherwise stay
     * visible after back is pressed.
     */
    override fun onBackClicked() {
        snackbarProvider.hide()
    }
}
