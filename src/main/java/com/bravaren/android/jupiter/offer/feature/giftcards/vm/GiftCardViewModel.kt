/*
 * Keeps the state of a gift card redeem form as read-only StateFlows and turns user actions into
 * redemption, navigation and analytics events. Typed text arrives through onUserInput, which
 * applies length limits, decides whether a PIN is needed and clears errors. The apply button's
 * click runs onRedeemClicked, which validates the fields and then launches redeem. redeem drives
 * the button's loading flag and label, and maps failures to field errors or snackbars. On success
 * it passes the amount to the subclass hooks and the optional listener, then picks a success or
 * wrong-currency snackbar by comparing currencies.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards.vm

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.offer.feature.giftcards.GiftCardViewModelListener
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.GiftCardsRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.HelpSheetUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.GiftCardsResources
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Base view model for gift cards.
 * You MUST NOT call it directly. Instead provide
 * the child class such as [GiftCardScreenViewModel] or
 * [GiftCardRedeemModalViewModel].
 */
abstract class GiftCardViewModel constructor(
    private val giftCardsRepository: GiftCardsRepository,
    private val configRepository: ConfigRepository,
    private val metadataRepository: MetadataRepository,
    internal val bottomSheetViewModel: BottomSheetViewModel,
    internal val giftCardsResources: GiftCardsResources,
    internal val luxNavController: LuxNavController,
    internal val snackbarProvider: SnackbarProvider,
    private val webUriBuilder: WebUriBuilder,
    internal val analyticsManager: AnalyticsManager,
) : ViewModel() {

    companion object {
        /**
         * Also sets the PIN threshold: the PIN field turns on once the code has one character
         * fewer than this limit.
         */
        private const val codeMaxLength = 19
        private const val pinMaxLength = 10
        /**
         * Milliseconds the checkmark label stays shown before redeem goes on to the hooks and
         * snackbars.
         */
        private const val buttonAnimationDelay = 750L
        /**
         * A 400 error whose message equals this text shows the general error snackbar instead of
         * the server message.
         */
        private const val placeholderApiErrorMessage = "failed"
    }

    /**
     * Stays null until setListener is called; until then redeem skips the listener notification.
     */
    private var _listener: GiftCardViewModelListener? = null

    private val _code = MutableStateFlow("")
    val code: StateFlow<String> = _code.asStateFlow()

    private val _pin = MutableStateFlow("")
    val pin: StateFlow<String> = _pin.asStateFlow()

    /**
     * The button's onClick calls onRedeemClicked on this instance. redeem and reset swap its text
     * between the apply and checkmark labels through the flow, while loading is a Compose state
     * changed in place.
     */
    private val _applyButton = MutableStateFlow<UIButton<Unit>>(
        UIButton(
            text = giftCardsResources.buttonApply,
            enabled = true,
            loading = mutableStateOf(false),
            onClick = { onRedeemClicked() },
        )
    )
    val applyButton: StateFlow<UIButton<Unit>> = _applyButton.asStateFlow()

    private val _usePin = MutableStateFlow(false)
    val usePin: StateFlow<Boolean> = _usePin.asStateFlow()

    private val _codeFieldError = MutableStateFlow<String?>(null)
    val codeFieldError: StateFlow<String?> = _codeFieldError.asStateFlow()

    private val _pinFieldError = MutableStateFlow<String?>(null)
    val pinFieldError: StateFlow<String?> = _pinFieldError.asStateFlow()

    private val _assistanceComponent = MutableStateFlow<HelpSheetUiModel?>(null)
    val assistanceComponent: StateFlow<HelpSheetUiModel?> = _assistanceComponent.asStateFlow()

    abstract fun onBackClicked()
    /**
     * redeem calls these three hooks after a SUCCESS response. onGiftCardRedeemed runs first, then
     * exactly one of the two snackbar hooks.
     */
    internal abstract fun onGiftCardRedeemed(amount: Double)
    internal abstract fun showSuccessSnackbar(currency: Currency, amount: Double)
    internal abstract fun showWrongCurrencySnackbar(currency: Currency?, amount: Double, targetRegionName: String)

    fun setListener(listener: GiftCardViewModelListener) {
        _listener = listener
    }

    /**
     * Restores an empty form and the apply label; the button's loading flag is left as it is.
     */
    fun reset() {
        _code.value = ""
        _pin.value = ""
        _usePin.value = false
        _applyButton.update { button -> button.copy(text = giftCardsResources.buttonApply) }
        resetErrors()
    }

    /**
     * View in Compose is allowed to be dumb,
     * so no business logic should be implemented there.
     * We receive raw input from the user and
     * put it in the gift card UI model. Then
     * only the ViewModel can operate with that model.
     */
    fun onUserInput(codeInput: String, pinInput: String) {
        // Input over the limit is dropped whole and the previous value stays, so a 20-character
        // paste leaves the code unchanged.
        if (codeInput.length <= codeMaxLength) {
            _code.value = codeInput
        }
        if (pinInput.length <= pinMaxLength) {
            _pin.value = pinInput
        }
        // Uses the stored code, not the raw input. A code of 18 characters gives 19 >= 19, so the
        // PIN is required; 17 characters gives 18, so it is not.
        _usePin.value = _code.value.length + 1 >= codeMaxLength
        resetErrors()
    }

    private fun onRedeemClicked() {
        // Both checks run before the combined test, so an empty code and a missing PIN are flagged
        // in the same click.
        if (code.value.isEmpty()) {
            _codeFieldError.value = giftCardsResources.errorEmptyCode
        }
        if (usePin.value && pin.value.isEmpty()) {
            _pinFieldError.value = giftCardsResources.errorEmptyPin
        }
        if (_codeFieldError.value == null && _pinFieldError.value == null) {
            // The PIN is sent only while the PIN field is shown; otherwise null is passed even if
            // PIN text exists.
            launch { redeem(_code.value, if (_usePin.value) _pin.value else null) }
        }
    }


    /**
     * Opens the region's gift-card web page; for example, region code "DE" gives the path
     * "/de/gift-cards". When no region code is known, nothing is opened, but the buy event is
     * still sent.
     */
    fun onBuyClicked() {
        // Get country code
        val countryCode = metadataRepository.metadata.value?.currentRegion?.code

        // This is when we have country code
        if (countryCode != null) {
            val destination: NavigationDestination = NavigationDestination.WebLink.EnterModal

            // Build arguments
            val args = webUriBuilder.build("/${countryCode.lowercase()}/gift-cards")

            // Removing the key first means that if build returns null, navigation goes ahead with
            // no nav_model in the bundle.
            destination.bundle.remove("nav_model")
            if (args != null) {
                // The built value is turned into a JSON string with Moshi and then URI-encoded
                // before it is stored.
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(args))
                )
            }
            luxNavController.navigate(destination)
        }

        sendBuyEvent()
    }

    fun onCallUsClicked() {
        // Nothing happens if metadata has not been loaded yet.
        val metadata = metadataRepository.metadata.value ?: return
        luxNavController.navigateToDial(metadata.currentRegion.phone.local)
    }

    fun onWhatsAppClicked() {
        // Does nothing unless metadata, the current region and its WhatsApp config are all
        // present.
        metadataRepository.metadata.value?.currentRegion?.whatsAppConfig?.let {
            luxNavController.navigateToWhatsApp(it)
        }
    }

    /**
     * Also hides the help sheet, so any edit or reset removes the assistance shown after a failed
     * redeem.
     */
    private fun resetErrors() {
        _codeFieldError.value = null
        _pinFieldError.value = null
        _assistanceComponent.value = null
    }

    /**
     * Inside with(_applyButton), value is the button current at each access, so the loading
     * changes go to that instance.
     */
    private suspend fun redeem(code: String, pin: String?) = with(_applyButton) {
        value.loading.value = true
        // Loading is turned on before the call. The SUCCESS and ERROR branches turn it off again;
        // the LOADING branch keeps it on.
        val redeemResponse = giftCardsRepository.redeem(code, pin)

        when (redeemResponse.status) {
            ResourceStatus.SUCCESS -> {
                value.loading.value = false

                // Enter success state to show a checkmark icon
                _applyButton.update { button ->
                    button.copy(text = giftCardsResources.buttonCheckMark)
                }

                // Wait for button state to change
                delay(buttonAnimationDelay)
            }
            ResourceStatus.ERROR -> {
                value.loading.value = false

                // Reads the status through a safe cast. Errors that are not TextError give null
                // and fall through to the general snackbar.
                when ((redeemResponse.errorData as? CosmosError.TextError)?.status) {
                    // A 404 is shown under the code field, with wording that depends on whether a
                    // PIN was sent.
                    404 -> _codeFieldError.value = if (pin != null) {
                        giftCardsResources.snackbarErrorIssueCodeOrPin
                    } else {
                        giftCardsResources.snackbarErrorIssueCode
                    }
                    400 -> {
                        // This cast matches the earlier one, since status 400 can only come from a
                        // TextError.
                        val serverError = redeemResponse.errorData as CosmosError.TextError
                        if (serverError.message != placeholderApiErrorMessage) {
                            snackbarProvider.show(serverError.message, SnackbarConfig(severity = SnackbarSeverity.Error))
                        } else {
                            snackbarProvider.show(
                                giftCardsResources.snackbarErrorGeneral,
                                SnackbarConfig(severity = SnackbarSeverity.Error)
                            )
                        }
                    }
                    else -> snackbarProvider.show(
                        giftCardsResources.snackbarErrorGeneral,
                        SnackbarConfig(severity = SnackbarSeverity.Error)
                    )
                }

                // The help sheet appears after every error branch, using the WhatsApp feature flag
                // from remote config.
                _assistanceComponent.value = HelpSheetUiModel(configRepository.featureFlagsConfig.value.whatsApp)

                return@with
            }
            // Ends without calling the hooks, the listener or analytics, leaving the spinner
            // running.
            ResourceStatus.LOADING -> {
                value.loading.value = true
                return@with
            }
            else -> {
                return@with
            }
        }

        // Reached only after SUCCESS. The !! on the next line throws if the response has no data.
        val currentCurrency = metadataRepository.metadata.value?.currentRegion?.currency
        val redeemCredits = redeemResponse.data!!.credits

        // If the currency lookup returns null, the region lookup is given orEmpty() instead.
        val redeemCurrency = metadataRepository.getCurrencyByCode(redeemCredits.currency)
        val redeemRegion = metadataRepository.getRegionByCurrencyCode(redeemCurrency?.code.orEmpty())

        // Fixed order: subclass hook, then listener, then analytics, then one snackbar.
        onGiftCardRedeemed(redeemCredits.amount)
        _listener?.onGiftCardRedeemed(currencyCode = redeemCredits.currency, amount = redeemCredits.amount)
        sendRedeemEvent(redeemCredits.currency, redeemCredits.amount)

        // For example, with a region currency of EUR, EUR credits show the success snackbar. USD
        // credits show the wrong-currency snackbar with the looked-up USD currency and its region
        // name, or an empty name if no region is found. An unknown region currency always takes
        // the wrong-currency path.
        if (currentCurrency != null && redeemCredits.currency == currentCurrency.code) {
            showSuccessSnackbar(currentCurrency, redeemCredits.amount)
        } else {
            showWrongCurrencySnackbar(redeemCurrency, redeemCredits.amount, redeemRegion?.name.orEmpty())
        }
    }

    private fun sendRedeemEvent(currency: String, amount: Double) {
        // The trigger depends on the concrete subclass; any other subclass sends a null trigger.
        val trigger = when (this) {
            is GiftCardScreenViewModel -> "gift_card_page"
            is GiftCardRedeemModalViewModel -> "order_payment"
            else -> null
        }
        analyticsManager.send(
            AnalyticEvent.GIFT_CARD_REDEEM_SUCCESS,
            mapOf(
                AnalyticsParam.GIFT_CARD_SUM to amount,
                AnalyticsParam.GIFT_CARD_CURRENCY to currency,
                AnalyticsParam.GIFT_CARD_REDEEM_TRIGGER to trigger,
            )
        )
    }

    private fun sendBuyEvent() {
        // onBuyClicked sends this event whether or not it navigated.
        analyticsManager.send(AnalyticEvent.GIFT_CARD_PURCHASE_WEBVIEW)
    }

    /**
     * The given trigger is passed through unchanged as the page-trigger parameter.
     */
    fun sendViewPageEvent(trigger: String) {
        analyticsManager.send(
            AnalyticEvent.GIFT_CARD_PAGE_VIEW,
            mapOf(AnalyticsParam.GIFT_CARD_PAGE_TRIGGER to trigger)
        )
    }
}
