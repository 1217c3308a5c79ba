/*
 * Drives the booking flow screen: it collects the booking view model's flows, shows the page for
 * the current booking step under a header, and keeps a modal bottom sheet in step with the view
 * model's dialog state and content. When payment details carry Stripe info, it sets up Stripe and
 * Google Pay launchers. A payment intent the view model emits is sent to the matching launcher or
 * to a PayPal client, and every result goes back to the view model. The header, footers and sheet
 * all call the same view model, so step and dialog changes made from their buttons flow back
 * through its state.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.compose.runtime.livedata.observeAsState
import com.braintreepayments.api.PayPalCheckoutRequest
import com.braintreepayments.api.PayPalClient
import com.bravaren.android.jupiter.base.ui.KeyboardVisibilityEffect
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedInvalidPan
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedNewPrice
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRegular
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRoomSoldOut
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPageViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PayPalProvider
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PaymentIntent
import com.bravaren.android.jupiter.offer.feature.giftcards.RedeemGiftCardModal
import com.bravaren.android.jupiter.offer.feature.payment.PaymentListViewModel
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.snackbarAnchor
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.collectWhenStarted
import com.stripe.android.PaymentConfiguration
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher
import com.stripe.android.googlepaylauncher.rememberGooglePayLauncher
import com.stripe.android.googlepaylauncher.rememberGooglePayPaymentMethodLauncher
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.rememberPaymentLauncher
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel

/**
 * Both Google Pay launcher configs below take this country code and the merchant name that
 * follows.
 */
private const val MERCHANT_CODE = "AU" // 2 alpha country code
private const val MERCHANT_NAME = "Example Travel"

/**
 * Builds the whole booking screen from the given page composables. The view model owns all state,
 * and this function only collects it and forwards user and payment events. The Koin defaults
 * supply the Google Pay environment name, the payment list view model that receives Google Pay
 * readiness, and the PayPal client provider.
 */
@Composable
fun <ParamModel : NavigationDestination.BasicBookParam, OrderModel : Order> BookingScreen(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    payButtonListener: PayButtonListener,
    viewModel: BookingViewModel<ParamModel, OrderModel>,
    bookingModals: @Composable (BookingDialogContent) -> Unit,
    bookingReviewPage: @Composable () -> Unit,
    luxPlusBenefitsPage: @Composable () -> Unit,
    giftRecipientPage: @Composable () -> Unit,
    bookingGuestPage: @Composable (BookingGuestPageViewModel.FieldValidationResult?) -> Unit,
    bookingInsurancePage: @Composable () -> Unit,
    bookingPaymentPage: @Composable () -> Unit,
    bookingPartnershipPage: @Composable () -> Unit,
    bookingMembershipUpgradePage: @Composable () -> Unit,
    properties: KoinProperties = get(),
    model: PaymentListViewModel = getViewModel(),
    provider: PayPalProvider = get(),
) {
    // The sheet moves only between hidden and fully expanded. Any hide the user causes, by
    // dragging or tapping outside, calls onCloseDialogClicked so the view model's dialog state
    // matches the sheet. Returning true accepts every requested change.
    val screenState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { sheetValue ->
            if (sheetValue == ModalBottomSheetValue.Hidden) {
                viewModel.onCloseDialogClicked()
            }
            true
        },
        skipHalfExpanded = true,
    )
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each flow is read through collectWhenStarted, and every later branch of the screen reads
    // these delegated values.
    val order by viewModel.order.collectWhenStarted()
    val orderError by viewModel.orderError.collectWhenStarted()

    val dialogState by viewModel.dialogState.collectWhenStarted()
    val dialogContent by viewModel.dialogContent.collectWhenStarted()

    val bookingStep by viewModel.bookingStep.collectWhenStarted()
    // This is kept as a State object rather than a delegated value, so the transition spec can
    // read the total steps itself.
    val totalBookingStepsState = viewModel.totalBookingSteps.collectWhenStarted()
    val paymentIntent by viewModel.paymentIntent.collectWhenStarted()
    val paymentDetails by viewModel.paymentDetails.collectWhenStarted()

    val uiModel by viewModel.uiModel.collectWhenStarted()
    val loyaltyUiModel by viewModel.loyaltyUiModel.collectWhenStarted()
    // These launchers stay null until the payment details carry Stripe info. The payment intent
    // effect below reads them at that moment and does nothing for a launcher that is still null.
    var googlePayPaymentMethodLauncher: GooglePayPaymentMethodLauncher? = null
    var stripeIntentPaymentLauncher: PaymentLauncher? = null
    var googlePayLauncher: GooglePayLauncher? = null

    // The screen must be hosted in a FragmentActivity, because the PayPal client is built from it;
    // the cast throws for any other context.
    val fragmentActivity: FragmentActivity = LocalContext.current as FragmentActivity
    // Only when the payment config has Stripe info is Stripe configured and are the three
    // launchers created. Each launcher sends its result straight to the matching view model
    // handler.
    paymentDetails.data?.paymentConfig?.stripeInfo?.also { stripeInfo ->
        PaymentConfiguration.init(context = context, publishableKey = stripeInfo.publishableKey, stripeAccountId = stripeInfo.account)
        googlePayPaymentMethodLauncher = rememberGooglePayPaymentMethodLauncher(
            config = GooglePayPaymentMethodLauncher.Config(
                environment = GooglePayEnvironment.valueOf(properties.googlePayEnvironment),
                merchantCountryCode = MERCHANT_CODE,
                merchantName = MERCHANT_NAME,
            ),
            readyCallback = { isReady -> model.onGooglePayReady(isReady) },
            resultCallback = viewModel::handleGooglePaymentMethodResult,
        )
        googlePayLauncher = rememberGooglePayLauncher(
            config = GooglePayLauncher.Config(
                environment = GooglePayEnvironment.valueOf(properties.googlePayEnvironment),
                merchantCountryCode = MERCHANT_CODE,
                merchantName = MERCHANT_NAME,
            ),
            readyCallback = { isReady -> model.onGooglePayReady(isReady) },
            resultCallback = viewModel::handleGooglePaymentResult,
        )
        // This launcher confirms Stripe payment intents with the params the view model builds, and
        // it reports back through handlePaymentResult.
        stripeIntentPaymentLauncher = rememberPaymentLauncher(
            publishableKey = stripeInfo.publishableKey,
            stripeAccountId = stripeInfo.account,
            callback = viewModel::handlePaymentResult,
        )
    }

    // The effect runs again each time the view model emits a new payment intent, and a null intent
    // does nothing. Each kind of intent goes to exactly one payment path.
    LaunchedEffect(paymentIntent) {
        paymentIntent?.also { intent ->
            val googlePayPaymentMethodLauncherNotNull = googlePayPaymentMethodLauncher
            val stripeIntentPaymentLauncherNotNull = stripeIntentPaymentLauncher
            val googlePayLauncherNotNull = googlePayLauncher
            // The when covers the four intent kinds. For the Google Pay payment method, the amount
            // is converted to minor units: a total that multiplies out to 434.9999 rounds to 435,
            // where a plain toInt would give 434.
            when (intent) {
                is PaymentIntent.StripeGooglePaymentMethodIntent ->
                    googlePayPaymentMethodLauncherNotNull?.present(
                        currencyCode = intent.currency,
                        // amount in cents, rounded to avoid floating point truncation
                        amount = Math.round(intent.amount * 100).toInt(),
                    )
                is PaymentIntent.StripeConfirmPaymentIntent ->
                    stripeIntentPaymentLauncherNotNull?.confirm(intent.params)
                is PaymentIntent.StripeGooglePayIntent -> {
                    googlePayLauncherNotNull?.presentForPaymentIntent(intent.clientSecret)
                }
                is PaymentIntent.PayPalPaymentMethodIntent -> {
                    // PayPal takes the amount as its decimal string form rather than in cents,
                    // with the currency set on the request. If the provider returns no client for
                    // this activity, the intent is dropped without any result.
                    val paypalCheckoutRequest = PayPalCheckoutRequest(intent.amount.toString())
                    paypalCheckoutRequest.currencyCode = intent.currency
                    val payPalClient: PayPalClient? = provider.getPayPal(fragmentActivity)

                    if (payPalClient != null) {
                        // The listener is attached before tokenizing so that the result of this
                        // checkout reaches BookingPayPalListener. That listener holds both the
                        // view model and this client.
                        payPalClient.setListener(BookingPayPalListener(viewModel, payPalClient))
                        payPalClient.tokenizePayPalAccount(fragmentActivity, paypalCheckoutRequest)
                    }
                }
            }
        }
    }

    val keyboardController = LocalSoftwareKeyboardController.current
    // Showing and hiding run in the remembered scope, not in the effect's own coroutine. So an
    // animation already started keeps running when dialogState changes again. Before the sheet is
    // shown, the keyboard is hidden.
    LaunchedEffect(dialogState) {
        scope.launch {
            if (dialogState == BookingDialogState.SHOWN) {
                keyboardController?.hide()
                screenState.show()
            } else {
                screenState.hide()
            }
        }
    }
    // The pages each booking step shows: review, benefits, gift recipient, guests, insurance and
    // partnership together on the guest step, payment on the pay step, the membership upgrade on
    // the upgrade step.
    val stepContent = BookingStepContent(
        bookingReviewPage,
        luxPlusBenefitsPage,
        giftRecipientPage,
        bookingGuestPage,
        bookingInsurancePage,
        bookingPartnershipPage,
        bookingPaymentPage,
        bookingMembershipUpgradePage,
        viewModel.order.collectWhenStarted(),
        viewModel.loyaltyUiModel.collectWhenStarted(),
        viewModel,
    )
    // The expired session dialog is drawn whenever its model is present, on top of whatever the
    // sheet layout shows.
    uiModel.expiredTokenUiModel?.also { ExpiredOrderSessionDialog(it) }
    // The sheet first draws this file's modal content for dialogContent, then the caller's modals
    // for the same value, so each content kind can be handled by either one.
    ModalBottomSheetLayout(
        modifier = Modifier
            .fillMaxSize(),
        sheetState = screenState,
        sheetContent = {
            BookingModalContent(dialogContent, viewModel)
            bookingModals(dialogContent)
        },
        content = {
            if (bookingStep == BookingStep.LuxPlusUpgrade && loyaltyUiModel == null) {
                ShowLoading()
            } else if (orderError) {
                ShowError(null)
            } else {
                Column {
                    // The save button is shown on every step except Pay.
                    Header(viewModel, bottomSheetProvider, bookingStep != BookingStep.Pay)
                    // The step page takes all height left between the header and the footer.
                    // AnimatedContent animates from one step to the next using the spec built from
                    // the total step count.
                    Box(modifier = Modifier.weight(1f)) {
                        AnimatedContent(
                            targetState = bookingStep,
                            label = "booking_step_animation",
                            transitionSpec = BookingStepTransitionSpec(totalBookingStepsState),
                        ) {
                            stepContent(this, it)
                        }
                    }
                    // The price footer appears only on the guest entry step, and only once an
                    // order has loaded.
                    if (bookingStep == BookingStep.EnterGuests && order != null) {
                        Footer(viewModel, payButtonListener)
                    }
                }
            }
        },
    )
}

/**
 * Picks the sheet body for the current dialog content kind. The room inclusions, room details and
 * cancellation cases expect a selected room option, with inclusions or a cancellation policy as
 * needed; the !! operators throw when these are missing. The order inclusions and fine print cases
 * draw nothing when the order lacks that data.
 */
@Composable
fun <ParamModel : NavigationDestination.BasicBookParam, OrderModel : Order> BookingModalContent(dialogContent: BookingDialogContent, viewModel: BookingViewModel<ParamModel, OrderModel>) {
    val context = LocalContext.current
    val roomOptionState by viewModel.selectedRoomOption.observeAsState()
    val bookingResultState by viewModel.bookingResult.observeAsState()
    val order by viewModel.order.collectAsState()
    when (dialogContent) {
        BookingDialogContent.ROOM_INCLUSIONS -> {
            val roomOption = roomOptionState!!
            SheetInclusions(
                onCloseClicked = { viewModel.onCloseDialogClicked() },
                inclusions = roomOption.inclusions!!,
            )
        }
        BookingDialogContent.ORDER_INCLUSIONS -> {
            order?.item?.inclusions?.also {
                SheetInclusions(
                    onCloseClicked = { viewModel.onCloseDialogClicked() },
                    inclusions = it,
                )
            }
        }
        BookingDialogContent.BEST_PRICE_GUARANTEE -> {
            SheetBestPriceGuarantee(onCloseClicked = { viewModel.onCloseDialogClicked() })
        }
        BookingDialogContent.ROOM_DETAILS -> {
            val roomOption = roomOptionState!!
            SheetRoomInfo(roomOption.details, onCloseClicked = { viewModel.onCloseDialogClicked() })
        }
        // The failed booking sheet depends on the failure model's type. For a regular failure, the
        // main button retries only when canRetry is true and otherwise just closes the sheet. Both
        // call us buttons also send the failed support analytics.
        BookingDialogContent.BOOKING_FAILED -> when (val uiModel = bookingResultState?.uiSheetPaymentFailed) {
            is UISheetPaymentFailedRegular -> SheetPaymentFailed(
                uiModel = uiModel,
                onActionClicked = if (uiModel.canRetry) viewModel::onTryAgainClicked else viewModel::onCloseDialogClicked,
                onCloseClicked = viewModel::onCloseDialogClicked,
                onCallUsClicked = {
                    viewModel.onCallUsClicked(context)
                    viewModel.sendFailedSupportAnalytics()
                },
            )
            is UISheetPaymentFailedNewPrice -> SheetPaymentNewPrice(
                uiModel = uiModel,
                onAcceptClicked = viewModel::onAcceptNewPrice,
                onCancelClicked = viewModel::onCancelNewPrice,
            )
            is UISheetPaymentFailedRoomSoldOut -> SheetPaymentSoldOut(
                uiModel = uiModel,
                onCancelClicked = viewModel::onCancelSoldOut,
            )
            is UISheetPaymentFailedInvalidPan -> SheetPaymentInvalidPan(
                uiModel = uiModel,
                onButtonClicked = viewModel::onUpdatePanClicked,
                onCallUsClicked = {
                    viewModel.onCallUsClicked(context)
                    viewModel.sendFailedSupportAnalytics()
                },
                onCloseClicked = viewModel::onCloseDialogClicked,
            )
            // With no failure model yet, an empty spacer is drawn in place of a sheet body.
            null -> Spacer(modifier = Mod.stick)
        }
        BookingDialogContent.CANCELLATION -> {
            val roomOption = roomOptionState!!
            SheetChangeMindBody(
                title = roomOption.cancellationPolicy!!.content?.title,
                message = roomOption.cancellationPolicy!!.content?.message,
                onCloseClicked = { viewModel.onCloseDialogClicked() },
            )
        }
        BookingDialogContent.PAN_TOOLTIP -> {
            SheetPanTooltipBody(
                onCloseClicked = { viewModel.onCloseDialogClicked() },
            )
        }
        BookingDialogContent.REDEEM_GIFT_CARD -> {
            RedeemGiftCardModal(
                onClose = { viewModel.onCloseDialogClicked() },
                onSuccess = viewModel::onGiftCardRedeemed,
            )
        }
        // The sheet content here is a single one dp spacer.
        BookingDialogContent.EMPTY ->
            VerticalSpacer(1.dp)
        BookingDialogContent.FINE_PRINT -> {
            order?.item?.finePrint?.also { finePrint ->
                SheetFinePrint(
                    text = finePrint,
                    onCloseClicked = { viewModel.onCloseDialogClicked() },
                )
            }
        }
        // The bedding request and extra surcharge sheets are drawn by the screen's own modals.
        BookingDialogContent.BEDDING_REQUEST, BookingDialogContent.EXTRA_SURCHARGE -> {}
        // The save offer prompt is an alert dialog, not a sheet body. Tapping outside does
        // nothing, closing calls dismissDialog, and the two buttons call saveDialog with true for
        // yes and false for no.
        BookingDialogContent.SAVE_OFFER -> {
            ShowAlertDialog(
                onDismissRequest = {},
                onClose = { viewModel.dismissDialog() },
                title = stringResource(R.string.booking_step_not_ready_title),
                text = stringResource(R.string.booking_step_not_ready_message),
                positive = UIButton(
                    text = stringResource(R.string.booking_step_not_ready_save_yes),
                    onClick = { viewModel.saveDialog(true) },
                ),
                negative = UIButton(
                    text = stringResource(R.string.booking_step_not_ready_save_no),
                    onClick = { viewModel.saveDialog(false) },
                ),
            )
        }
    }
}

/**
 * Draws a centred page title and description for the booking authentication landing, with both
 * texts defaulting to string resources. The standard margin separates the two, and the biggest
 * margin follows the description.
 */
@Composable
fun BookNowAuthLandingHeader(
    title: String = stringResource(R.string.book_now_auth_landing_title),
    description: String = stringResource(R.string.book_now_auth_landing_description),
) {
    Text(
        text = title,
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = LuxStyle.pageHeading,
    )
    VerticalSpacer(Margins.standard)

    Text(
        text = description,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.big),
        textAlign = TextAlign.Center,
        style = LuxStyle.body,
    )
    VerticalSpacer(Margins.biggest)
}

/**
 * Shows the pay button and a secure payment note only once the order has a payment summary. The
 * button label comes from the view model's UI model. A tap first calls the caller's pay listener,
 * if one is set, and then moves the booking to the next step.
 */
@Composable
fun <ParamModel : NavigationDestination.BasicBookParam, OrderModel : Order> PaymentFooter(viewModel: BookingViewModel<ParamModel, OrderModel>, payButtonListener: PayButtonListener) {
    val order by viewModel.order.collectWhenStarted()
    val uiModel by viewModel.uiModel.collectWhenStarted()
    order?.paymentSummary?.also {
        Column(modifier = Mod.stick) {
            Button.Primary(
                size = Button.Size.Large,
                text = uiModel.payButtonTitle,
                modifier = Mod.stick.fillMaxWidth(),
                onClick = {
                    payButtonListener.listener?.invoke()
                    viewModel.onNextStep()
                },
            )
            SecurePaymentInfoRow()
        }
    }
}

/**
 * A shield icon followed by the secure payment text. The icon has no content description, so
 * accessibility services skip it as decorative.
 */
@Composable
private fun SecurePaymentInfoRow() {
    Row(verticalAlignment = Alignment.Top) {
        Icon(
            painter = painterResource(id = R.drawable.ic_shield),
            contentDescription = null,
        )

        HorizontalSpacer(11.dp)
        Text(
            text = stringResource(R.string.secure_payment),
            style = LuxStyle.subscript,
        )
    }
}

/**
 * Draws the price summary and continue button on the guest step. The footer is hidden while the
 * soft keyboard is open, and it stays hidden after a booking result exists. The keyboard effect
 * updates the remembered flag on every visibility change. The outer column is passed to
 * snackbarAnchor with the snackbar provider.
 */
@Composable
private fun <ParamModel : NavigationDestination.BasicBookParam, OrderModel : Order> Footer(
    model: BookingViewModel<ParamModel, OrderModel>,
    listener: PayButtonListener,
    provider: SnackbarProvider = get(),
) {
    val bookingResult by model.bookingResult.observeAsState()
    val order by model.order.collectWhenStarted()
    var isKeyboardVisible by remember { mutableStateOf(false) }
    val uiModel by model.uiModel.collectWhenStarted()
    KeyboardVisibilityEffect { isKeyboardVisible = it }
    // Both a null booking result and a hidden keyboard are required. If either fails, the else
    // branch draws an empty box in place of the footer.
    if (bookingResult == null && !isKeyboardVisible) {
        order?.paymentSummary?.also {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .snackbarAnchor(provider),
            ) {
                Divider()
                Column(
                    modifier = Mod.frame,
                    verticalArrangement = Arrangement.spacedBy(Spacing.normal),
                ) {
                    Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        Column(modifier = Modifier.weight(1f)) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(Spacing.quarter),
                                verticalAlignment = Alignment.Bottom,
                            ) {
                                // The total amount and the total suffix sit on a shared bottom
                                // edge. The amount's font padding is removed for that alignment.
                                Text(uiModel.totalAmount, modifier = Modifier.align(Alignment.Bottom), style = LuxStyle.subHeadingMedium.withoutFontPadding())
                                Text(text = stringResource(R.string.price_total_suffix), style = LuxStyle.caption)
                            }
                            // The caption line under the total appears only when the UI model
                            // provides one.
                            uiModel.totalAmountCaption?.let { totalAmountCaption ->
                                Text(text = totalAmountCaption, style = LuxStyle.captionMedium)
                            }

                            Text(text = stringResource(R.string.label_includes_taxes_and_fees), style = LuxStyle.captionLite)
                        }
                        // The view summary label is drawn as underlined link text. Any tap on it
                        // opens the summary, whatever character was tapped.
                        val clickableLink = buildAnnotatedString {
                            pushStyle(
                                SpanStyle(
                                    color = Palette.black100,
                                    fontWeight = FontWeight.Normal,
                                    textDecoration = TextDecoration.Underline,
                                ),
                            )
                            append(stringResource(R.string.view_summary))
                        }
                        ClickableText(
                            text = clickableLink,
                            style = LuxStyle.noteHeading,
                            onClick = { model.onSummaryClicked() },
                        )
                    }
                    // The continue button follows the same order as the payment footer: the
                    // caller's listener runs first, then the view model advances the step.
                    Button.Primary(
                        size = Button.Size.Large,
                        text = stringResource(R.string.continue_to_payment),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            listener.listener?.invoke()
                            model.onNextStep()
                        },
                    )
                }
            }
        }
    } else {
        Box(contentAlignment = Alignment.TopStart) {}
    }
}

/**
 * Draws the toolbar with back, step counter, save and support buttons. The header, and the system
 * back handler with it, exist only while there is no booking result or the result has failed. So
 * back presses reach onBackPressed only in those states.
 */
@Composable
private fun <ParamModel : NavigationDestination.BasicBookParam, OrderModel : Order> Header(
    model: BookingViewModel<ParamModel, OrderModel>,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    showSaveButton: Boolean,
) {
    // The booking step is kept both as a State, which the support button action reads, and as a
    // delegated value for the counter text.
    val bookingStepState = model.bookingStep.collectWhenStarted()
    val bookingStep by bookingStepState
    val totalBookingSteps by model.totalBookingSteps.collectWhenStarted()
    val bookingResult by model.bookingResult.observeAsState()
    val isOfferSaved by model.isOfferSaved.collectWhenStarted()
    if (bookingResult == null || bookingResult?.result == BookingResultStatus.FAILED) {
        BackHandler {
            model.onBackPressed()
        }
        // The counter shows the step number that the step computes from the total, then the total
        // itself. For example, a step that maps to 2 of 4 fills the format with 2 and 4.
        LuxToolbar(
            startComposable = {
                Button.IconButton(
                    icon = R.drawable.ic_back,
                    onClick = HeaderBackAction(model),
                )
            },
            contentComposable = {
                Text(
                    text = stringResource(R.string.booking_step_header_title),
                    color = Lux.colors.mainContent,
                    style = LuxStyle.control,
                )
                VerticalSpacer(2.dp)
                Text(
                    text = stringResource(
                        R.string.booking_step_format,
                        bookingStep.stepNumber(totalSteps = totalBookingSteps),
                        totalBookingSteps,
                    ),
                    style = LuxStyle.subscriptLite,
                )
            },
            endComposable = {
                if (showSaveButton) {
                    // The heart is solid when the offer is saved and an outline otherwise. Tapping
                    // it runs the save action built from the view model.
                    Button.ImageButton(
                        iconRes = if (isOfferSaved) R.drawable.ic_solid_heart else R.drawable.ic_heart,
                        onClick = HeaderSaveAction(model),
                    )
                }
                Button.IconButton(
                    icon = R.drawable.ic_whats_app,
                    onClick = HeaderBottomSheetAction(bottomSheetProvider, bookingStepState),
                )
            },
        )
    }
}
