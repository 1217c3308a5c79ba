/*
 * Renders the checkout payment step of a booking flow with Jetpack Compose. The top-level page
 * collects flows and LiveData from the shared booking view model and its own payment view model,
 * then picks one of three screens from the booking result status: a pending screen, the main
 * payment form, or a loading indicator. It also overlays a Stripe setup sheet and an alert dialog
 * whenever those streams hold a value. The main form is built top to bottom: header, filtered
 * payment methods, cancellation policy, divider, and then the summary with totals, confirmation
 * items and the terms checkbox. No user action is handled here; each one is passed back to the
 * view models as a callback or a UIButton click.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.ui.booking.BookingHowMuchYouSave
import com.bravaren.android.jupiter.base.ui.booking.BookingMembershipSave
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.AccommodationRow
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResultStatus
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.CancellationPolicyElement
import com.bravaren.android.jupiter.offer.feature.booking.common.ConfirmationItemUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.DepositUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.DueNowRow
import com.bravaren.android.jupiter.offer.feature.booking.common.PayButtonListener
import com.bravaren.android.jupiter.offer.feature.booking.common.PaymentItemDivider
import com.bravaren.android.jupiter.offer.feature.booking.common.PaymentItemRow
import com.bravaren.android.jupiter.offer.feature.booking.common.PendingResultUiModel
import com.bravaren.android.jupiter.offer.feature.booking.common.SubtotalRow
import com.bravaren.android.jupiter.offer.feature.booking.common.TotalPriceModifiers
import com.bravaren.android.jupiter.offer.feature.booking.common.TotalRow
import com.bravaren.android.jupiter.offer.feature.booking.common.TravelInsuranceRow
import com.bravaren.android.jupiter.offer.ui.CardButton
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.PaymentMethod
import com.bravaren.core.domain.model.order.PaymentMethodCondition
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.LoadingIndicator
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ConfirmationItemRow
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.components.TermsAndConditionsText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.clickableIf
import com.bravaren.core.ui.utils.collectWhenStarted
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetContract
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * Entry point for the payment step. The payment view model is resolved through Koin with the
 * booking view model as its parameter, so it is built around the same booking instance this page
 * reads from. Every stream is collected at the top, so a change in any of them recomposes
 * whichever branch below is showing.
 */
@Composable
internal fun <T : NavigationDestination.BasicBookParam, OrderModel : Order> BookingPaymentPage(
    bookingViewModel: BookingViewModel<T, OrderModel>,
    model: BookingPaymentViewModel = koinViewModel { parametersOf(bookingViewModel) },
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    belowPaymentHeader: @Composable () -> Unit,
    belowTotalPaymentSummary: @Composable () -> Unit,
    paymentFooter: @Composable () -> Unit,
    payButtonListener: PayButtonListener
) {
    // Metadata can be null until it loads, so currentRegion is nullable too; the main form needs
    // both a region and an order, and shows a loader until both are present.
    val metadata by bookingViewModel.metadata.collectAsState()
    val currentRegion = metadata?.currentRegion
    val paymentDetails by model.paymentDetails.collectWhenStarted()
    val bookingResult by bookingViewModel.bookingResult.observeAsState()
    val order by bookingViewModel.order.collectAsState()
    val dialog by model.dialog.collectWhenStarted()
    val uiModel by bookingViewModel.uiModel.collectWhenStarted()
    val velocity by model.velocity.collectWhenStarted()
    // Read as a plain property on each composition rather than collected as a stream, unlike the
    // buttons around it.
    val newCreditCardButton = model.newCreditCardButton
    val addPromoCodeButton by bookingViewModel.addPromoCodeButton.collectAsState()
    val removePromoCodeButton by bookingViewModel.removePromoCodeButton.collectAsState()
    val addGiftCardButton by bookingViewModel.addGiftCardButton.collectAsState()
    val removeGiftCardButton by bookingViewModel.removeGiftCardButton.collectAsState()
    val stripeSetup by model.stripeSetup.collectWhenStarted()

    // A null result (no attempt yet) shares the FAILED branch, so the same form shows before the
    // first attempt and after a failed one. Any other status value draws nothing from this block.
    when (bookingResult?.result) {
        // On success this block draws only a 1 dp spacer; the Stripe sheet and dialog below still
        // appear if their streams hold values.
        BookingResultStatus.SUCCESS -> {
            // TODO: What to show here?
            VerticalSpacer(height = 1.dp)
        }
        BookingResultStatus.PENDING -> {
            // A PENDING result without a pendingResultUiModel draws nothing from this block.
            val pendingResultUiModel = bookingResult?.pendingResultUiModel
            pendingResultUiModel?.let { uiModel ->
                PaymentPendingPage(
                    uiModel = uiModel,
                    onCloseClicked = {
                        bookingViewModel.onBackPressed()
                    }
                )
            }
        }
        BookingResultStatus.FAILED, null -> {
            // order is a delegated state property, so Kotlin cannot smart-cast it; the let below
            // rebinds it to a non-null local. currentRegion is a plain local val, so the null
            // check alone is enough for it.
            if (order != null && currentRegion != null) {
                order?.let { order ->
                    MainPaymentPage(
                        order = order,
                        region = currentRegion,
                        paymentDetails = paymentDetails,
                        newCreditCardButton = newCreditCardButton,
                        addPromoCodeButton = addPromoCodeButton,
                        removePromoCodeButton = removePromoCodeButton,
                        addGiftCardButton = addGiftCardButton,
                        removeGiftCardButton = removeGiftCardButton,
                        onCreditApplyClicked = bookingViewModel::onCreditApplyClicked,
                        onCreditRemoveClicked = bookingViewModel::onCreditRemoveClicked,
                        onSummaryClicked = bookingViewModel::onSummaryClicked,
                        onConfirmationItemSelected = bookingViewModel::onConfirmationItemSelected,
                        onTermsCheckChanged = bookingViewModel::onTermsCheckChanged,
                        bottomSheetProvider = bottomSheetProvider,
                        belowPaymentHeader = belowPaymentHeader,
                        belowTotalPaymentSummary = belowTotalPaymentSummary,
                        paymentFooter = paymentFooter,
                        uiModel = uiModel,
                        velocityUiModel = velocity,
                        payButtonListener = payButtonListener
                    )
                }
            } else {
                // Shown while either the order or the region is still null: a full-size column
                // holding a centred loading indicator.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        LoadingIndicator()
                    }
                }
            }
        }
        else -> {}
    }

    // This sits outside the status switch, so the Stripe sheet is composed whenever setup data
    // exists, whatever the booking result is.
    stripeSetup?.let {
        StripePaymentSheet(it)
    }

    // Dismissing the dialog runs the same click handler as its button, so both paths lead to the
    // same view model action.
    dialog?.let { dialog ->
        ShowAlertDialog(
            onDismissRequest = { dialog.button.onClick(Unit) },
            title = dialog.title.orEmpty(),
            text = dialog.message,
            positive = dialog.button
        )
    }
}

// Builds the Stripe payment sheet: it registers the result launcher and,
// once a setup intent exists, opens the sheet.
@Composable
private fun StripePaymentSheet(model: StripSetupUiModel)
{
    // Captured during composition because PaymentConfiguration.init needs a Context inside the
    // effect below.
    val context = LocalContext.current

    // The launcher is registered on every composition of this function, even when there is no
    // setup intent yet, so it is ready before launch is called. The sheet result goes straight to
    // model.onResult.
    val stripeLauncher = rememberLauncherForActivityResult(
        contract = PaymentSheetContract()
    ) { model.onResult(it) }

    // Positional order: primary, surface, component, componentBorder, componentDivider,
    // onComponent, onSurface, subtitle, placeholderText, appBarIcon, error
    val stripeColor = PaymentSheet.Colors(
        Lux.colors.primaryContent,
        Lux.colors.material.surface,
        Lux.colors.material.background,
        Lux.colors.primaryDivider,
        Lux.colors.primaryDivider,
        Lux.colors.material.onBackground,
        Lux.colors.primaryContent,
        Lux.colors.disabledContent,
        Lux.colors.primaryContent,
        Lux.colors.primaryContent,
        Lux.colors.material.error
    )

    // The same primary-button colours are passed for both the light and the dark appearance
    // further down.
    val stripePrimaryButtonColors = PaymentSheet.PrimaryButtonColors(
        background = Lux.colors.material.secondary,
        onBackground = Lux.colors.material.onSecondary,
        border = Lux.colors.material.surface
    )

    // With no setup intent nothing is launched, but the launcher above stays registered.
    model.setupIntent?.let {
        // Keyed on the setup intent, so recomposing with an equal intent does not reopen the
        // sheet; a new, unequal intent initialises Stripe and launches again.
        LaunchedEffect(it) {
            // Stripe is set up with this intent's publishable key and account id before the sheet
            // is built, so each launch uses the credentials of the current intent.
            PaymentConfiguration.init(
                context = context,
                publishableKey = it.publishableKey,
                stripeAccountId = it.accountId
            )
            // The customer is attached through its id and ephemeral key secret. Delayed payment
            // methods are allowed. The same Colors object is passed as both the light and the dark
            // palette, so the sheet uses the app palette in either mode.
            val paymentSheetConfiguration = PaymentSheet.Configuration(
                merchantDisplayName = "Example Travel",
                customer = PaymentSheet.CustomerConfiguration(
                    it.customerId,
                    it.ephemeralKeySecret
                ),
                allowsDelayedPaymentMethods = true,
                appearance = PaymentSheet.Appearance(
                    stripeColor,
                    stripeColor,
                    PaymentSheet.Shapes(
                        cornerRadiusDp = 4.0f,
                        borderStrokeWidthDp = 1.0f
                    ),
                    PaymentSheet.Typography(
                        sizeScaleFactor = 1.0f,
                        fontResId = R.font.suisseintl_book
                    ),
                    PaymentSheet.PrimaryButton(
                        stripePrimaryButtonColors,
                        stripePrimaryButtonColors,
                        PaymentSheet.PrimaryButtonShape(2.0f, 2.0f)
                    )
                )
            )

            // Setup-intent arguments make the sheet collect and save a payment method against the
            // client secret, rather than charge an amount.
            val stripeArgs = PaymentSheetContract.Args.createSetupIntentArgs(
                it.clientSecret,
                paymentSheetConfiguration
            )
            // The outcome arrives through the launcher callback registered above.
            stripeLauncher.launch(stripeArgs)
        }
    }
}

// The pending-payment screen: a toolbar, a centered loading
// indicator and the pending message.
@Composable
private fun PaymentPendingPage(
    uiModel: PendingResultUiModel,
    onCloseClicked: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When backButtonEnabled is false, onBack is null, so the toolbar gets no back handler and
        // the user cannot leave from this screen.
        LuxToolbar(
            onBack = if (uiModel.backButtonEnabled) {
                onCloseClicked
            } else {
                null
            },
        )
        // The inner column is centred inside a full-size box, so the indicator and message sit in
        // the middle of the space below the toolbar.
        Box(Modifier.fillMaxSize()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.align(Alignment.Center)) {
                Box(Mod.stick.align(Alignment.CenterHorizontally)) {
                    LoadingIndicator()
                }
                Text(
                    modifier = Mod.stick,
                    text = uiModel.text,
                    style = LuxStyle.body2,
                    textAlign = TextAlign.Center,
                )

            }
        }

    }
}

// Main payment page layout: payment header, payment methods, cancellation policy,
// divider and payment summary.
@Composable
private fun MainPaymentPage(
    order: Order,
    region: CurrentRegion,
    paymentDetails: Resource<PaymentDetails, String>,
    newCreditCardButton: UIButton<Unit>,
    addPromoCodeButton: UIButton<Unit>?,
    removePromoCodeButton: UIButton<Unit>?,
    addGiftCardButton: UIButton<Unit>?,
    removeGiftCardButton: UIButton<Unit>?,
    onCreditApplyClicked: () -> Unit,
    onCreditRemoveClicked: () -> Unit,
    onSummaryClicked: () -> Unit,
    onConfirmationItemSelected: (ConfirmationItemUiModel, Boolean) -> Unit,
    onTermsCheckChanged: (Boolean) -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    belowPaymentHeader: @Composable () -> Unit,
    belowTotalPaymentSummary: @Composable () -> Unit,
    paymentFooter: @Composable () -> Unit,
    uiModel: BookingUiModel,
    velocityUiModel: VelocityUiModel,
    payButtonListener: PayButtonListener,
) {
    // One vertical scroll wraps the whole form. The outer column has zero horizontal padding so
    // the divider below spans the full width, while the two inner columns apply their own
    // modifier.
    Column(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = Spacing.double)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // Slot order is fixed: the caller's belowPaymentHeader content always comes directly under
        // the heading and above the payment methods.
        PaymentHeader()
        belowPaymentHeader()
        Column(
            modifier = Mod.brick,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            PaymentMethods(
                order,
                paymentDetails,
                newCreditCardButton,
                addPromoCodeButton,
                removePromoCodeButton,
                addGiftCardButton,
                removeGiftCardButton,
                onCreditApplyClicked,
                onCreditRemoveClicked,
                uiModel = uiModel,
                velocityUiModel = velocityUiModel,
                payButtonListener = payButtonListener
            )
            // The error appears with an animation under the methods whenever the booking UI model
            // sets showPaymentError, and hides again when the flag clears.
            AnimatedVisibility(visible = uiModel.showPaymentError) {
                ErrorPaymentItem()
            }
            VerticalSpacer(Spacing.triple)
            // The cancellation policy comes straight from the order's payment summary, not from
            // the UI model.
            val elementModel = order.paymentSummary.cancellationPolicy
            CancellationPolicyElement(
                policy = elementModel,
                bottomSheetProvider = bottomSheetProvider
            )
        }
        // A divider as thick as Spacing.normal, with no start indent, separates the payment
        // methods from the summary.
        Divider(
            modifier = Modifier.padding(vertical = Spacing.double),
            startIndent = 0.dp,
            thickness = Spacing.normal
        )
        Column(
            modifier = Mod.brick,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // The summary is followed by the caller's footer inside the same padded column.
            PaymentSummary(
                order,
                region,
                onSummaryClicked = onSummaryClicked,
                onConfirmationItemSelected = onConfirmationItemSelected,
                onTermsCheckChanged = onTermsCheckChanged,
                belowTotalPaymentSummary = belowTotalPaymentSummary,
                model = uiModel,
                bottomSheetProvider = bottomSheetProvider
            )
            paymentFooter()
        }
    }
}

// Shown under the payment methods when pay is pressed without a usable payment method.
@Composable
private fun ErrorPaymentItem() {
    ErrorText(
        text = stringResource(R.string.payment_method_error),
        modifier = Mod.stick,
    )
}

// Lays out the full payment and deposit payment options, followed by the optional form warning.
// The deposit schedule details are only shown while the deposit form is enabled.
@Composable
internal fun PaymentDeposit(
    model: DepositUiModel?,
    onFullPaymentSelected: () -> Unit,
    onDepositPaymentSelected: () -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // A null model draws nothing at all, including the trailing spacers and divider.
    if (model == null) return
    // When the deposit form is disabled every row gets the disabled colour; otherwise
    // Color.Unspecified lets each Text keep the colour from its own style.
    val style =
        TextStyle(
            color =
                if (!model.depositFormEnabled) {
                    Lux.colors.disabledContent
                } else {
                    Color.Unspecified
                }
        )

    Column(Mod.brick, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        VerticalSpacer(Spacing.double)
        // The first block always has bottom content, so it is always split by a divider.
        DepositBlock(
            topContent = { FullWidthRow { FullPaymentContent(style, model, onFullPaymentSelected) } },
            bottomContent = { FullWidthRow(Mod.stick) { DepositSummaryContent(style, model) } },
        )
        VerticalSpacer(Spacing.double)
        // Built here but passed to the second block only when the deposit form is enabled.
        val bottomContent: @Composable () -> Unit = {
            Column(
                Mod.stick.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                FullWidthRow { ScheduleHeaderContent(style, model) }
                VerticalSpacer(Spacing.normal)
                FullWidthRow { ScheduleDetailsContent(model, style) }
                // The more-info button appears only when the label model carries a schedule
                // overlay. DepositInfoSheetAction receives the bottom-sheet provider together with
                // that overlay.
                model.depositLabelUiMode.scheduleInfoOverlay?.let { scheduleInfoOverlay ->
                    VerticalSpacer(Spacing.normal)
                    Button.Tertiary(
                        size = Button.Size.Small,
                        text = stringResource(R.string.deposit_payment_more_info),
                        enabled = model.depositFormEnabled,
                        onClick = DepositInfoSheetAction(bottomSheetProvider, scheduleInfoOverlay),
                    )
                    VerticalSpacer(Spacing.half)
                }
                VerticalSpacer(Spacing.normal)
            }
        }
        // With the form disabled the second block gets null bottom content, so DepositBlock pads
        // it with a spacer instead of a divider and the schedule rows are hidden.
        DepositBlock(
            {
                FullWidthRow(Mod.stick, verticalAlignment = Alignment.Top) {
                    DepositOptionContent(model, onDepositPaymentSelected, style, bottomSheetProvider)
                }
            },
            if (model.depositFormEnabled) bottomContent else null,
        )
    }
    // Spacing works out as double spacer, warning, triple spacer when a warning exists, or just a
    // triple spacer when it does not. Both cases then end with the same divider and double spacer.
    val formWarningText = model.formWarningText
    if (formWarningText != null) {
        VerticalSpacer(Spacing.double)
        Text(
            text = formWarningText,
            modifier = Mod.brick,
            style = LuxStyle.subscript,
        )
        VerticalSpacer(Spacing.triple)
    } else {
        VerticalSpacer(Spacing.triple)
    }
    Divider(thickness = Spacing.normal)
    VerticalSpacer(Spacing.double)
}

// The rows of the deposit form; each one draws into the caller's row.
@Composable
private fun RowScope.FullPaymentContent(style: TextStyle, model: DepositUiModel, onFullPaymentSelected: () -> Unit) =
    PaymentDepositFullPaymentRow(style, model, onFullPaymentSelected)(this)

/**
 * Same pattern as the row above: the builder returns a RowScope content lambda, which is invoked
 * at once with this row's scope.
 */
@Composable
private fun RowScope.DepositSummaryContent(style: TextStyle, model: DepositUiModel) =
    PaymentDepositTodayPayRow(style, model)(this)

@Composable
private fun RowScope.ScheduleHeaderContent(style: TextStyle, model: DepositUiModel) =
    PaymentDepositTodayRow(style, model)(this)

@Composable
private fun RowScope.ScheduleDetailsContent(model: DepositUiModel, style: TextStyle) =
    PaymentDepositSecondRow(model, style)(this)

@Composable
private fun RowScope.DepositOptionContent(
    model: DepositUiModel,
    onDepositPaymentSelected: () -> Unit,
    style: TextStyle,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) = PaymentDepositDepositRow(model, onDepositPaymentSelected, style, bottomSheetProvider)(this)

/**
 * A bordered column: the top content always shows. When bottom content is present it comes after a
 * divider; when it is null a double spacer takes its place. The run branch fires only for null,
 * because the let block returns Unit, which is not null.
 */
@Composable
private fun DepositBlock(
    topContent: @Composable () -> Unit,
    bottomContent: @Composable (() -> Unit)?
) {
    // Because the border comes first in the chain, the Mod.brick modifier added by then applies
    // within the bordered area.
    Column(
        modifier = Modifier
            .roundedBorder(color = Lux.colors.secondaryDivider)
            .then(Mod.brick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        topContent()
        bottomContent?.let {
            Divider()
            it()
        } ?: run {
            VerticalSpacer(Spacing.double)
        }
    }
}

/**
 * Declared on ColumnScope so that the summary link below can use align(Alignment.End) inside the
 * caller's column.
 */
@Composable
private fun ColumnScope.PaymentSummary(
    order: Order,
    region: CurrentRegion,
    onSummaryClicked: () -> Unit,
    onConfirmationItemSelected: (ConfirmationItemUiModel, Boolean) -> Unit,
    onTermsCheckChanged: (Boolean) -> Unit,
    belowTotalPaymentSummary: @Composable () -> Unit,
    model: BookingUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // Remembered across recompositions and attached to the terms error text, so the effect below
    // can scroll to that text.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val currency = region.currency
    // Keyed on the whole UI model, so it runs again for every new model instance. While
    // showTermsError stays true, any model change scrolls the terms error back into view.
    LaunchedEffect(model) {
        if (model.showTermsError) {
            bringIntoViewRequester.bringIntoView()
        }
    }

    // Accommodation, membership fee and insurance rows each appear only when their value in the
    // model is non-null; the subtotal row always appears.
    model.accommodationAmount?.let {
        AccommodationRow(accommodationAmount = it)
    }

    model.luxPlusMembershipAmount?.let {
        LuxPlusFeeRow(amount = it)
    }

    model.insuranceRow?.let {
        TravelInsuranceRow(model = it)
    }

    SubtotalRow(subtotalAmount = model.subtotalAmount)

    // Fees, credits and Velocity adjustments sit between the subtotal and the total, priced in the
    // region's currency.
    TotalPriceModifiers(
        currency = currency,
        paymentSummary = order.paymentSummary,
        paymentFeeUiModel = model.paymentFeeUiModel,
        creditsUiModel = model.creditsUiModel,
        velocityRowUiModel = model.velocityRowUiModel,
        bottomSheetProvider = bottomSheetProvider
    )

    // The caller's belowTotalPaymentSummary slot goes between the total and the due-now row.
    TotalRow(totalAmount = model.totalAmount, caption = model.totalAmountCaption)

    belowTotalPaymentSummary()

    DueNowRow(model = model.dueNowUiModel, bottomSheetProvider = bottomSheetProvider)

    // Three savings banners, each shown only when its value exists. The app-saving banner reuses
    // the generic component with its own string format and colours.
    model.savingValue?.let {
        BookingHowMuchYouSave(saveValue = it)
    }
    model.savingMemberValue?.let {
        BookingMembershipSave(saveValue = it)
    }
    model.savingAppValue?.let {
        BookingHowMuchYouSave(
            saveValue = it,
            saveFormat = R.string.how_much_you_save_app_format,
            backgroundColor = Lux.colors.primaryOnDarkSurface,
            textColor = Lux.colors.extraContent,
        )
    }
    // An underlined black span is pushed before the text, so the whole label is drawn as a link.
    val annotatedString = buildAnnotatedString {
        pushStyle(
            SpanStyle(
                color = Palette.black100,
                fontWeight = FontWeight.Normal,
                textDecoration = TextDecoration.Underline
            )
        )
        append(stringResource(id = R.string.view_summary))
    }
    // The click offset is ignored, so tapping anywhere on the text opens the summary.
    ClickableText(
        text = annotatedString,
        modifier = Mod.stick.align(Alignment.End),
        style = LuxStyle.noteHeading,
        onClick = {
            onSummaryClicked()
        }
    )

    // Confirmation checkboxes are drawn only when the model provides a list; an empty list draws
    // an empty column.
    model.confirmationItems?.let {
        ConfirmationItems(
            items = it,
            onCheckChanged = onConfirmationItemSelected
        )
    }

    // The terms row comes last, so the scroll effect above usually has to move down to reach its
    // error text.
    TermsAndConditionsRow(
        termsChecked = model.termsChecked,
        showTermsError = model.showTermsError,
        regionCode = region.code,
        termsErrorRequester = bringIntoViewRequester,
        onTermsCheckChanged = { onTermsCheckChanged(it) }
    )

}

/**
 * A label-and-amount row for the membership fee, followed by the standard item divider.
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
 * The bottom-sheet view model and the navigation controller come from Koin through default
 * arguments, so callers pass only the items and the callback.
 */
@Composable
private fun ConfirmationItems(
    items: List<ConfirmationItemUiModel>,
    bottomSheetViewModel: BottomSheetViewModel = get(),
    luxNavController: LuxNavController = get(),
    onCheckChanged: (item: ConfirmationItemUiModel, isChecked: Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.normal)) {
        // Each row's callback captures its own item, so the parent gets back the exact item
        // together with the new checked state.
        items.forEach { item ->
            ConfirmationItemRow(
                text = item.text,
                isSelected = item.isSelected,
                hasError = item.hasError,
                errorMessage = item.errorMessage,
                onCheckChanged = { checked -> onCheckChanged(item, checked) },
                onUriClicked = { url ->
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

/**
 * The terms and conditions row, with its checkbox, terms text and optional error message.
 */
@OptIn(
    ExperimentalFoundationApi::class,
    ExperimentalMaterialApi::class,
)
/**
 * The checkbox drives nothing locally; its checked state comes from termsChecked, and every toggle
 * goes up through onTermsCheckChanged.
 */
@Composable
private fun TermsAndConditionsRow(
    termsChecked: Boolean,
    showTermsError: Boolean,
    regionCode: String?,
    termsErrorRequester: BringIntoViewRequester,
    onTermsCheckChanged: (Boolean) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.quarter),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Turning off minimum interactive size enforcement stops Material from padding the
            // checkbox out to its 48 dp touch target, which keeps it tight against the terms text.
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                val checkboxColor = Lux.colors.secondaryContent
                Checkbox(
                    checked = termsChecked,
                    onCheckedChange = onTermsCheckChanged,
                    colors = CheckboxDefaults.colors(
                        checkedColor = Lux.colors.primaryContent,
                        uncheckedColor = checkboxColor,
                        checkmarkColor = Lux.colors.material.primary,
                    ),
                )
            }

            TermsAndConditionsText(
                fullText = stringResource(id = R.string.terms_label_checkout),
                regionCode = regionCode.orEmpty(),
                style = LuxStyle.subscriptLite,
            )
        }
        // The error text exists only while showTermsError is true, the same condition the scroll
        // effect in PaymentSummary checks, so the requester has a target whenever it is asked to
        // scroll.
        if (showTermsError) {
            ErrorText(
                text = stringResource(id = R.string.terms_error),
                modifier = Modifier.bringIntoViewRequester(termsErrorRequester),
            )
        }
    }
}

// Lays out the payment options: the deposit note, the credits section, the card and wallet methods,
// and the promo and gift card buttons.
@Composable
private fun PaymentMethods(
    order: Order,
    paymentDetails: Resource<PaymentDetails, String>,
    newCreditCardButton: UIButton<Unit>,
    addPromoCodeButton: UIButton<Unit>?,
    removePromoCodeButton: UIButton<Unit>?,
    addGiftCardButton: UIButton<Unit>?,
    removeGiftCardButton: UIButton<Unit>?,
    onCreditApplyClicked: () -> Unit,
    onCreditRemoveClicked: () -> Unit,
    paymentListViewModel: PaymentListViewModel = koinViewModel(),
    koinProperties: KoinProperties = remember { GlobalContext.get().scopeRegistry.rootScope.get() },
    uiModel: BookingUiModel,
    velocityUiModel: VelocityUiModel,
    payButtonListener: PayButtonListener
) {
    // The order's own supportedPaymentMethods, when present, is used as is. Otherwise the config
    // conditions are filtered: one with a limit is dropped when the due-now amount exceeds it
    // (limit 1000, due 1200 removes it). With a deposit chosen, only conditions that accept
    // deposits remain; a null deposit model counts as full payment. If both sources are null, the
    // list is null and no method section is drawn.
    val paymentMethods = (order.supportedPaymentMethods ?: paymentDetails.data?.paymentConfig?.paymentMethodConditions?.filter { paymentMethodCondition ->
        paymentMethodCondition.limit == null || order.paymentSummary.dueNow <= paymentMethodCondition.limit!!
    }?.filter { paymentMethodCondition ->
        if (uiModel.depositUiModel?.fullPaymentSelected == false) {
            paymentMethodCondition.acceptsDeposit
        } else {
            true
        }
    }?.map { paymentMethodCondition -> paymentMethodCondition.name })?.toMutableList()

    // Once Velocity points are applied, the list is narrowed to the Velocity condition's allowed
    // methods: [Stripe, PayPal] with allowed [Stripe] becomes [Stripe]. If no Velocity condition
    // or allowed list exists, the list is unchanged. This also narrows a list taken from
    // supportedPaymentMethods.
    if (velocityUiModel is VelocityUiModel.AppliedState) {
        paymentDetails.data?.paymentConfig?.paymentMethodConditions?.firstOrNull { condition ->
            condition.name == PaymentMethod.Velocity
        }?.allowedOtherPaymentMethods?.let { allowedOtherPaymentMethods ->
            paymentMethods?.retainAll(allowedOtherPaymentMethods)
        }
    }

    // In production, drop the filtered-out payment methods.
    if (koinProperties.isProductionEnvironment() && paymentMethods != null) {
        // This runs after the Velocity narrowing and changes the same mutable list that drives
        // every method check below.
        paymentMethods.removeAll(ShopBackPaymentMethodFilter)
    }
    // The deposit heading depends on the order's deposit details, not on the deposit UI model.
    if (order.paymentSummary.depositDetails != null) {
        Text(
            text = stringResource(id = R.string.deposit_payment_method),
            modifier = Mod.slab,
            style = LuxStyle.bodyMedium
        )
    }

    Row(
        modifier = Modifier.padding(bottom = Spacing.double),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painter = painterResource(id = R.drawable.ic_shield), contentDescription = null)
        HorizontalSpacer(11.dp)
        Text(
            text = stringResource(id = R.string.secure_payments),
            style = LuxStyle.subscript
        )
    }

    // Shows an apply card while credits are unused, and the applied amount with a remove link once
    // applied. The pay-remaining line sits inside this block, so showPayRemaining has no effect
    // when there is no credits model.
    uiModel.creditsUiModel?.let { creditsUiModel ->
        if (!creditsUiModel.creditsApplied) {
            CreditsAvailableView(
                Mod.slab, creditsUiModel.creditsBalanceAmount, onCreditApplyClicked
            )
        } else {
            CreditsAppliedView(
                Mod.slab,
                creditsUiModel.appliedCreditsAmount,
                creditsUiModel.creditsBalanceAmount,
                onCreditRemoveClicked
            )
        }

        if (uiModel.showPayRemaining) {
            Spacer(Mod.stick)
            Text(
                stringResource(R.string.pay_remaining_format, uiModel.leftToPayAmount),
                modifier = Mod.slab,
                style = LuxStyle.body2Medium
            )
        }
    }

    // All card and wallet methods sit in one group that animates in and out with
    // showCardPaymentMethods.
    AnimatedVisibility(visible = uiModel.showCardPaymentMethods) {
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // Google Pay is always drawn first, before the saved cards, whatever its position in
            // the list.
            val googlePay = paymentMethods?.contains(PaymentMethod.GooglePay) ?: false
            if (googlePay) {
                GooglePayPaymentMethod(
                    viewModel = paymentListViewModel,
                    paymentConditionCopy = paymentDetails.data?.getPaymentConditionCopy(PaymentMethod.GooglePay)
                )
            }
            // Stripe adds the saved-card list and the add-card entry. Both view models handle the
            // flow behind them.
            if (paymentMethods?.contains(PaymentMethod.Stripe) == true) {
                PaymentCardListView(paymentListViewModel, payButtonListener)
                AddCreditCardView(
                    newCreditCardButton,
                    paymentDetails.data?.getPaymentConditionCopy(PaymentMethod.Stripe)
                )
            }

            // This shadowing copy drops Google Pay so it is not drawn twice. Stripe is still in
            // it, so Stripe and any method without a branch below reach else and only log a
            // warning.
            val paymentMethods = paymentMethods?.filter { it != PaymentMethod.GooglePay }
            paymentMethods?.forEach { paymentMethod ->
                when (paymentMethod) {
                    PaymentMethod.Atome -> AtomePaymentMethod(viewModel = paymentListViewModel)
                    PaymentMethod.ShopBack -> {
                        ShopBackPaymentMethod(model = paymentListViewModel)
                    }

                    PaymentMethod.PayPal -> PayPalPaymentMethod(
                        viewModel = paymentListViewModel, paymentConditionCopy = paymentDetails.data?.getPaymentConditionCopy(
                            PaymentMethod.PayPal
                        )
                    )

                    else -> Timber.w("Unused payment method: $paymentMethod")
                }
            }
        }
    }
    // Called whatever methods are allowed; the NotAvailable state draws nothing.
    VelocityView(velocityUiModel, Mod.slab)

    // The applied-promo card shows only when a remove button exists, with the promo description
    // from the order.
    if (removePromoCodeButton != null) {
        RemovePromoCodeButton(
            removePromoCodeButton, order.paymentSummary.promo?.description
        )
    }

    // The 1 dp spacer holds the first slot when there is no promo button, so the gift-card button
    // keeps its place after it. The row wraps onto new lines when space runs out, with no per-row
    // item limit.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Spacing.double),
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = Int.MAX_VALUE
    ) {
        // if we have a promo button, show it on the left.
        if (addPromoCodeButton != null) {
            AddPromoCodeButton(addPromoCodeButton)
        } else {
            // otherwise keep the space empty so the gift card button will be on the right.
            Spacer(modifier = Modifier.size(1.dp))
        }

        if (addGiftCardButton != null) {
            AddGiftCardButton(addGiftCardButton)
        }
    }
}

/**
 * Maps each Velocity state to its card; every card receives the caller's modifier, so they all
 * share the same outer spacing.
 */
@Composable
private fun VelocityView(model: VelocityUiModel, modifier: Modifier = Modifier) {
  when (model) {
    VelocityUiModel.NotAvailable -> {}
    is VelocityUiModel.InitialState -> VelocityInitialState(model, modifier)
    is VelocityUiModel.PreLoginState -> VelocityPreLoginState(model, modifier)
    is VelocityUiModel.PreBurnState -> VelocityPreBurnState(model, modifier)
    is VelocityUiModel.AppliedState -> VelocityAppliedState(model, modifier)
  }
}

/**
 * clickable comes first in the chain, so the tap area covers the border and padding as well as the
 * content. The weighted spacer pushes the arrow to the end.
 */
@Composable
private fun VelocityInitialState(state: VelocityUiModel.InitialState, modifier: Modifier = Modifier) {
  Row(
    modifier =
      modifier
        .clickable { state.button.onClick() }
        .roundedBorder(Lux.colors.secondaryDivider)
        .padding(Spacing.double)
        .fillMaxWidth(),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Image(
      painterResource(id = R.drawable.ic_velocity_checkout),
      contentDescription = null,
    )
    Text(
      state.button.text,
      modifier = Mod.brick,
      style = LuxStyle.body,
    )
    Spacer(Modifier.weight(1f))
    Icon(
      painterResource(id = R.drawable.ic_preference_arrow_right),
      contentDescription = null,
      modifier = Mod.brick.align(Alignment.CenterVertically),
    )
  }
}

// Velocity pre-login card: title row with a close icon, a message and a button
// that shows a disabled loading state while the login is in progress.
@Composable
private fun VelocityPreLoginState(
    state: VelocityUiModel.PreLoginState,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier =
            modifier
                .roundedBorder(Lux.colors.secondaryDivider)
                .padding(Spacing.double)
                .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Mod.slab,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_velocity_checkout),
                contentDescription = null,
            )
            Text(
                text = state.title,
                modifier = Mod.brick,
                style = LuxStyle.body,
            )
            Spacer(modifier = Modifier.weight(1f))
            // Only the cross icon runs onClose; the rest of the title row does not respond to
            // taps.
            Icon(
                painter = painterResource(id = R.drawable.ic_cross),
                contentDescription = null,
                modifier = Mod.paver.clickable(onClick = state.onClose),
                tint = Lux.colors.primaryContent,
            )
        }
        Text(
            text = state.message,
            modifier = Mod.stick,
            style = LuxStyle.subscript,
        )
        // loading is read through .value during composition, so flipping that state swaps the two
        // buttons without the whole model changing.
        if (state.loading.value) {
            Button.Primary(
                Button.Size.Medium,
                Modifier.fillMaxWidth(),
                false,
            ) {
                CircularProgressIndicator()
            }
        } else {
            Button.Primary(
                text = state.button.text,
                size = Button.Size.Medium,
                modifier = Modifier.fillMaxWidth(),
                onClick = { state.button.onClick() },
            )
        }
    }
}

/**
 * A header row with the logo, title, note and an unlink link pushed to the end, followed by the
 * message and a full-width button to use points.
 */
@Composable
private fun VelocityPreBurnState(state: VelocityUiModel.PreBurnState, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .roundedBorder(Lux.colors.secondaryDivider)
            .padding(Spacing.double)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        FullWidthRow(Mod.slab) {
            Image(
                painter = painterResource(R.drawable.ic_velocity_checkout),
                contentDescription =  null
            )
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Mod.brick) {
                Text(
                    text = state.title,
                    style = LuxStyle.body
                )
                Text(
                    text = state.note,
                    style = LuxStyle.captionLite,
                    modifier = Modifier.padding(
                        top = Spacing.half
                    )
                )
            }
            Spacer(Modifier.weight(1f))
            // The plain unlink label is turned into an annotated string for ClickableText; the tap
            // offset is ignored.
            ClickableText(
                text = state.unlink.text.asAnnotated(),
                modifier = Mod.stick,
                style = LuxStyle.body2Link,
                onClick = { state.unlink.onClick() },
            )
        }
        Text(
            text = state.message,
            style = LuxStyle.subscript,
            modifier = Mod.stick,
        )
        Button.Primary(
            Button.Size.Medium,
            text = state.usePoints.text,
            modifier = Modifier
                .padding(top = Spacing.normal)
                .fillMaxWidth(),
            onClick = { state.usePoints.onClick() },
        )
    }
}

/**
 * The text column takes all the leftover width with weight 1f, so long titles wrap while the
 * remove link stays at the end, centred vertically.
 */
@Composable
private fun VelocityAppliedState(state: VelocityUiModel.AppliedState, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .roundedBorder(Lux.colors.secondaryDivider)
            .padding(Spacing.double)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        Image(painter = painterResource(R.drawable.ic_velocity_checkout), contentDescription = null)

        Column(modifier = Mod.brick.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = state.title, style = LuxStyle.body)

            Text(text = state.subtitle, style = LuxStyle.subscript, modifier = Modifier.padding(vertical = Spacing.half))
            Text(text = state.note, style = LuxStyle.captionLite)
        }

        // Removing goes only through state.onRemove. Removing Velocity also ends the method
        // narrowing in PaymentMethods, once the view model stops reporting AppliedState.
        ClickableText(
            text = stringResource(id = R.string.velocity_applied_remove).asAnnotated(),
            onClick = { state.onRemove() },
            style = LuxStyle.body2Link,
            modifier = Mod.stick.align(Alignment.CenterVertically)
        )
    }
}

/**
 * The selected state comes from the view model's default payment method type, so a tap shows as
 * selected only after onShopBackClicked updates the payment details. Details that are not loaded
 * yet leave it unselected.
 */
@Composable
private fun ShopBackPaymentMethod(model: PaymentListViewModel) {
    val paymentDetails by model.paymentDetails.collectWhenStarted()

    val paymentMethod = paymentDetails.data?.defaultPaymentMethod
    Box(
        modifier = Mod.slab
            .roundedBorder(Lux.colors.secondaryDivider),
        contentAlignment = Alignment.TopStart
    ) {
        CardButton(
            modifier = Mod.block,
            selected = paymentMethod is DefaultPaymentMethod.ShopBackPaymentMethod,
            text = stringResource(R.string.payment_method_shopback),
            icon = R.drawable.ic_shopback,
            onClick = model::onShopBackClicked
        )
    }
}

/**
 * Same selection rule as ShopBack: selected only when the loaded default method is the Atome type.
 */
@Composable
private fun AtomePaymentMethod(viewModel: PaymentListViewModel) {
    val paymentDetailsState by viewModel.paymentDetails.collectWhenStarted()
    val paymentDetails = paymentDetailsState.data
    val defaultPaymentMethod = paymentDetails?.defaultPaymentMethod

    val isSelected = defaultPaymentMethod is DefaultPaymentMethod.AtomePaymentMethod

    Box(
        modifier = Mod.slab.roundedBorder(color = Lux.colors.secondaryDivider),
        contentAlignment = Alignment.TopStart
    ) {
        CardButton(
            modifier = Mod.block,
            selected = isSelected,
            text = stringResource(R.string.payment_method_atome),
            icon = R.drawable.ic_atome,
            onClick = viewModel::onAtomeClicked
        )
    }
}

@Composable
private fun GooglePayPaymentMethod(
    viewModel: PaymentListViewModel,
    paymentConditionCopy: PaymentMethodCondition.Copy?
) {
    val isGooglePayReady by viewModel.isGooglePayReady.collectWhenStarted()
    val paymentDetailsState by viewModel.paymentDetails.collectWhenStarted()
    val paymentDetails = paymentDetailsState.data
    val defaultPaymentMethod = paymentDetails?.defaultPaymentMethod
    // Nothing is drawn until the view model reports Google Pay as ready, even when the filtered
    // list allows it.
    if (isGooglePayReady) {
        val isSelected = defaultPaymentMethod is DefaultPaymentMethod.GooglePaymentMethod
        Box(
            modifier = Mod.slab.roundedBorder(color = Lux.colors.secondaryDivider),
            contentAlignment = Alignment.TopStart
        ) {
            CardButton(
                modifier = Mod.block,
                selected = isSelected,
                text = stringResource(R.string.google_pay),
                icon = R.drawable.ic_method_google_pay,
                statusText = paymentConditionCopy?.description,
                statusTextColor = Lux.colors.secondaryContent,
                onClick = viewModel::onGooglePayClicked
            )
        }
    }
}

/**
 * Selected only when the loaded default method is PayPal. The condition copy's description, if
 * any, appears as secondary status text.
 */
@Composable
private fun PayPalPaymentMethod(
    viewModel: PaymentListViewModel,
    paymentConditionCopy: PaymentMethodCondition.Copy?
) {
    val paymentDetailsState by viewModel.paymentDetails.collectWhenStarted()
    val paymentDetails = paymentDetailsState.data
    val defaultPaymentMethod = paymentDetails?.defaultPaymentMethod
    val isSelected = defaultPaymentMethod is DefaultPaymentMethod.PayPalPaymentMethod
    Box(
        modifier = Mod.slab.roundedBorder(color = Lux.colors.secondaryDivider),
        contentAlignment = Alignment.TopStart
    ) {
        CardButton(
            modifier = Mod.block,
            selected = isSelected,
            text = stringResource(R.string.payment_method_paypal),
            icon = R.drawable.ic_method_paypal,
            statusText = paymentConditionCopy?.description,
            statusTextColor = Lux.colors.secondaryContent,
            onClick = viewModel::onPayPalClicked
        )
    }
}

/**
 * The UIButton's text is the promo code shown on the card, and its click is wired to the Remove
 * link. The card itself gets no onClick, so only the link responds to taps.
 */
@Composable
fun RemovePromoCodeButton(promoCodeButton: UIButton<Unit>, description: String?) {
    CardView(
        textContent = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Mod.stick
            ) {
                // The code is shown in quotes at medium weight on one line, so a long code is cut
                // off with an ellipsis instead of wrapping.
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                            append("Promo")
                        }
                        append(" ")
                        withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
                            append("‘${promoCodeButton.text}’")
                        }
                    },
                    color = Lux.colors.extraContent,
                    style = LuxStyle.body2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                description?.let {
                    Text(
                        text = it,
                        style = LuxStyle.captionLite,
                    )
                }
            }
        },
        buttonContent = {
            ClickableText(
                text = buildAnnotatedString {
                    append("Remove")
                },
                style = LuxStyle.body2Link,
                onClick = { promoCodeButton.onClick() }
            )
        },
        cardIcon = R.drawable.ic_promo
    )
}

/**
 * Long and short codes side by side, to check the one-line ellipsis.
 */
@Preview
@Composable
private fun PreviewRemovePromoCodeButton() {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = Mod.frame
            .background(Color.White)
    ) {
        RemovePromoCodeButton(
            promoCodeButton = UIButton("VERY_LONG_PROMO_CODE_TEXT"),
            description = "Promo description"
        )
        VerticalSpacer(20.dp)
        RemovePromoCodeButton(
            promoCodeButton = UIButton("SHORT_PROMO"),
            description = "Promo description"
        )
    }
}

/**
 * The promo and gift-card buttons share one large tertiary style and forward their click
 * unchanged.
 */
@Composable
private fun AddPromoCodeButton(button: UIButton<Unit>) {
    Button.Tertiary(
        size = Button.Size.Large,
        text = button.text,
        modifier = Mod.stick,
        onClick = { button.onClick() }
    )
}

@Composable
private fun AddGiftCardButton(button: UIButton<Unit>) {
    Button.Tertiary(
        size = Button.Size.Large,
        text = button.text,
        modifier = Mod.stick,
        onClick = { button.onClick() }
    )
}

/**
 * The whole card is clickable through onClick, and the trailing button slot is left empty. The
 * Stripe condition copy description shows below the label when present.
 */
@Composable
private fun AddCreditCardView(
    newCreditCardButton: UIButton<Unit>,
    paymentConditionCopy: PaymentMethodCondition.Copy?,
) {
    CardView(
        modifier = Mod.slab,
        cardIcon = R.drawable.ic_card,
        textContent = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(newCreditCardButton.text, style = LuxStyle.body)
                paymentConditionCopy?.description?.let {
                    Text(it, style = LuxStyle.captionLite)
                }
            }
        },
        buttonContent = {},
        onClick = { newCreditCardButton.onClick() },
    )
}

/**
 * Formats the applied amount and the remaining balance into two lines; only the Remove link runs
 * onCreditRemoveClicked.
 */
@Composable
private fun CreditsAppliedView(modifier: Modifier, appliedAmount: String, balanceAmount: String, onCreditRemoveClicked: () -> Unit) {
    CardView(
        modifier = modifier,
        cardIcon = R.drawable.ic_credits,
        textContent = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.credit_applied_format, appliedAmount),
                    style = LuxStyle.body2,
                    color = Lux.colors.extraContent,
                )
                Text(text = stringResource(R.string.balance_format, balanceAmount), style = LuxStyle.captionLite)
            }
        },
        buttonContent = {
            ClickableText(
                text = buildAnnotatedString { append(stringResource(R.string.remove)) },
                style = LuxStyle.body2Link,
                onClick = { onCreditRemoveClicked() },
            )
        },
    )
}

/**
 * Shows the balance with an Apply link that runs onCreditApplyClicked; the card itself is not
 * clickable.
 */
@Composable
private fun CreditsAvailableView(
        modifier: Modifier,
        creditsBalanceAmount: String,
        onCreditApplyClicked: () -> Unit
) {

    CardView(
            modifier = modifier,
            textContent = { Text(stringResource(R.string.credit_format, creditsBalanceAmount)) },
            buttonContent = {
                val text = buildAnnotatedString { append(stringResource(R.string.apply)) }
                ClickableText(
                        text = text,
                        style = LuxStyle.body2Link,
                        onClick = { onCreditApplyClicked() }
                )
            },
            cardIcon = R.drawable.ic_credits
    )
}

// Bordered card with an icon, text content and a trailing button; clickable only when onClick is set.
@Composable
private fun CardView(
        modifier: Modifier = Modifier,
        textContent: @Composable () -> Unit,
        buttonContent: @Composable () -> Unit,
        cardIcon: Int,
        onClick: (() -> Unit)? = null
) {
    // clickableIf comes before the border and padding, so when onClick is set the whole card,
    // padding included, responds to taps.
    Box(
            modifier =
                    modifier.clickableIf(onClick)
                            .roundedBorder(Lux.colors.secondaryDivider)
                            .fillMaxWidth()
                            .padding(Spacing.double),
            contentAlignment = Alignment.TopStart
    ) {
        Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and text group takes the remaining width with weight 1f, so the trailing
            // button keeps its natural size at the end.
            Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painter = painterResource(cardIcon), contentDescription = null)
                HorizontalSpacer(width = Spacing.double)
                textContent()
            }
            HorizontalSpacer(width = Spacing.normal)
            buttonContent()
        }
    }
}

/**
 * Draws one card for each Velocity state except NotAvailable, using fixed sample data and empty
 * callbacks; loading is a remembered false state.
 */
@Composable private fun VelocityPreview() {
    Column(Mod.stick, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        VelocityInitialState(
            state = VelocityUiModel.InitialState(UIButton(text = "Use Velocity Points")),
            modifier = Mod.block,
        )
        VelocityPreLoginState(
            state =
                VelocityUiModel.PreLoginState(
                    title = stringResource(id = R.string.velocity_pre_login_title),
                    message = stringResource(id = R.string.velocity_pre_login_message),
                    button =
                        UIButton(
                            text = stringResource(id = R.string.velocity_pre_login_button),
                            onClick = {},
                        ),
                    onClose = {},
                    loading = remember { mutableStateOf(false) },
                ),
            modifier = Mod.block,
        )
        VelocityPreBurnState(
            state =
                VelocityUiModel.PreBurnState(
                    title = stringResource(id = R.string.velocity_pre_burn_title),
                    note = "Velocity number: 1958018242".asAnnotated(),
                    message = stringResource(id = R.string.velocity_pre_burn_message),
                    unlink =
                        UIButton(text = stringResource(id = R.string.velocity_pre_burn_unlink)),
                    usePoints =
                        UIButton(text = stringResource(id = R.string.velocity_pre_burn_use_points)),
                ),
            modifier = Mod.block,
        )
        VelocityAppliedState(
            state =
                VelocityUiModel.AppliedState(
                    title = "285,571 points applied",
                    subtitle = "Saving A$385",
                    note = "Velocity number: 1958018242".asAnnotated(),
                    onRemove = {},
                ),
            modifier = Mod.block,
        )
    }
}

/**
 * The page heading plus a normal spacer, placed above the caller's belowPaymentHeader slot.
 */
@Composable
private fun PaymentHeader() {
    Text(
        text = stringResource(R.string.payment_method),
        modifier = Mod.brick,
        style = LuxStyle.pageHeading,
    )
    VerticalSpacer(height = Spacing.normal)
}

@Composable
private fun PaymentPendingPagePreview() {
    // backButtonEnabled is false here, so the preview toolbar has no back action.
    PaymentPendingPage(PendingResultUiModel("Pending", false), {})
}
