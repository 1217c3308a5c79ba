/*
 * Compose UI for gift cards: a screen that explains them and offers buy and redeem actions, a
 * redeem form shown either as a bottom sheet or inside a modal, and a banner block that opens the
 * gift card screen. The redeem form reads code, pin, button, error and assistance state from a
 * GiftCardViewModel and sends every edit back through onUserInput with both current values. The
 * screen hands its own view model to the sheet through showSheet, so both work on one instance.
 * The modal instead gets a GiftCardRedeemModalViewModel plus a listener that reports success and
 * then closes. Both redeem entry points call reset when first composed.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardRedeemModalViewModel
import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardScreenViewModel
import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardViewModel
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.NeedAssistanceComponent
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Length in milliseconds of the tween used for both the fade-in and the fade-out of the pin field.
 */
private const val PIN_CODE_ANIMATION_DURATION = 250

/**
 * The toolbar variant depends on isModal (close cross when modal, back arrow otherwise), but both
 * variants call onBackClicked. Content scrolls above a fixed footer that holds the redeem and buy
 * buttons.
 */
@Composable
fun GiftCardsScreen(
    isModal: Boolean,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    navParam: NavigationDestination.GiftCards.Param?,
    model: GiftCardScreenViewModel = koinViewModel {
        // navParam may be null. It is passed as the view model's injected parameter, so whatever
        // the view model does with it comes from this argument.
        parametersOf(
            navParam
        )
    }
) {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {

        if (isModal) {
            LuxToolbar(
                onClose = {
                    model.onBackClicked()
                }
            )
        } else {
            LuxToolbar(
                onBack = {
                    model.onBackClicked()
                }
            )
        }

        // weight(1f) gives the scrolling column all height left after the toolbar and footer, so
        // the footer stays pinned at the bottom however long the text is.
        Column(
            modifier = Mod.bucket
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {

            Text(
                stringResource(id = R.string.gift_cards_screen_title),
                style = LuxStyle.bigHeading,
            )

            Image(
                painter = painterResource(id = R.drawable.gift_card),
                contentDescription = null,
                modifier = Mod.stick.fillMaxWidth(),
                alignment = Alignment.Center,
                contentScale = ContentScale.FillWidth
            )
            VerticalSpacer(height = Spacing.triple + Spacing.normal)
            Text(
                stringResource(id = R.string.gift_cards_screen_subtitle),
                style = LuxStyle.pageHeading,
            )

            VerticalSpacer(height = Spacing.normal)

            Text(
                stringResource(id = R.string.gift_cards_screen_description),
                style = LuxStyle.body,
            )
        }


        // The footer sits outside the scroll column, so the divider and buttons stay visible while
        // the content above scrolls.
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Divider()

            FullWidthRow(
                modifier = Mod.frame,
            ) {

                Button.Tertiary(
                    size = Button.Size.Large,
                    text = stringResource(id = R.string.gift_cards_screen_redeem),
                ) {
                    // The sheet is given this screen's view model, so the redeem form and the
                    // screen share its state.
                    showSheet(bottomSheetProvider, model)
                }
                Button.Primary(
                    size = Button.Size.Large,
                    text = stringResource(id = R.string.gift_cards_screen_buy),
                    onClick = model::onBuyClicked
                )
            }
        }
    }
}

/**
 * Wraps the redeem form in a BottomSheetContentHolder and gives it to the provider. The form is
 * composed later, by whoever shows the sheet, and always uses the viewModel passed here.
 */
internal fun showSheet(
    sheetPopupProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: GiftCardViewModel
) {
    sheetPopupProvider(
        BottomSheetContentHolder {
            RedeemGiftCardSheet(
                viewModel = viewModel,
            )
        },
    )
}

@Composable
fun RedeemGiftCardModal(
    onClose: () -> Unit,
    onSuccess: (title: String, amount: Double) -> Unit
) {
    // Resolved without parameters, unlike the screen's view model. It gets its behaviour on
    // success only from the listener set below.
    val model: GiftCardRedeemModalViewModel = koinViewModel()

    // Keyed on Unit, so this runs once when the modal enters composition. The embedded sheet also
    // calls reset from its own one-time effect.
    LaunchedEffect(Unit) {
        model.reset()
        model.setListener(
            object : GiftCardViewModelListener {
                // The currency code is passed to onSuccess as its title argument. The modal closes
                // only after onSuccess returns, so the caller sees the result before onClose runs.
                override fun onGiftCardRedeemed(currencyCode: String, amount: Double) {
                    onSuccess.invoke(currencyCode, amount)
                    onClose.invoke()
                }
            }
        )
    }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            modifier = Mod.block.fillMaxWidth()
        ) {
            CloseCrossNoPadding(
                onClick = onClose,
                modifier = Modifier.align(Alignment.End)
            )
        }
        VerticalSpacer(height = Spacing.normal)
        RedeemGiftCardSheet(viewModel = model)
    }
}

/**
 * Each collected flow recomposes the form when it changes. While button.loading is true, both
 * inputs are disabled and the apply button shows a spinner.
 */
@Composable
private fun RedeemGiftCardSheet(viewModel: GiftCardViewModel) {
    val code by viewModel.code.collectAsState()
    val pin by viewModel.pin.collectAsState()
    val button by viewModel.applyButton.collectAsState()
    val showPinField by viewModel.usePin.collectAsState()
    val inputFieldError by viewModel.codeFieldError.collectAsState()
    val pinFieldError by viewModel.pinFieldError.collectAsState()

    val componentUiModel by viewModel.assistanceComponent.collectAsState()

    // Remembered so that one requester stays attached to the code field across recompositions. A
    // new requester would not be attached when requestFocus runs.
    val focusRequester = remember {
        FocusRequester()
    }

    // Runs once per entry into composition. Reopening the sheet therefore clears whatever the
    // shared view model held from the last attempt, and puts focus on the code field.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        viewModel.reset()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        Column(
            modifier = Mod.bucket
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                text = stringResource(id = R.string.redeem_gift_card_title),
                style = LuxStyle.pageHeading
            )
            VerticalSpacer(height = Spacing.normal)
            Text(
                text = stringResource(id = R.string.redeem_gift_card_subtitle),
                style = LuxStyle.body2Lite
            )

            VerticalSpacer(Spacing.triple)

            // Each change sends the new code together with the current pin, so the view model
            // always checks the pair rather than one field alone.
            InputField(
                value = code,
                label = stringResource(id = R.string.redeem_gift_card_code_hint),
                onValueChange = {
                    viewModel.onUserInput(it, pin)
                },
                enabled = !button.loading.value,
                errorText = inputFieldError,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Text,
                ),
                focusRequester = focusRequester
            )

            // The pin field fades in and out over 250 ms whenever usePin changes.
            AnimatedVisibility(
                visible = showPinField, enter = fadeIn(
                    animationSpec = tween(PIN_CODE_ANIMATION_DURATION)
                ), exit = fadeOut(
                    animationSpec = tween(PIN_CODE_ANIMATION_DURATION)
                )
            ) {
                VerticalSpacer(Spacing.normal)

                // Has no focus requester, so it gets focus only when the user taps it. Edits send
                // the current code with the new pin.
                InputField(
                    value = pin,
                    label = stringResource(id = R.string.redeem_gift_card_pin_hint),
                    onValueChange = {
                        viewModel.onUserInput(code, it)
                    },
                    errorText = pinFieldError,
                    enabled = !button.loading.value,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrect = false,
                    )
                )
            }

            // The assistance block appears only when the view model exposes a non-null model. Its
            // call and WhatsApp actions go straight to the view model.
            componentUiModel?.let {

                VerticalSpacer(height = Spacing.double)

                NeedAssistanceComponent(
                    sheetUiModel = it,
                    onCallUsClicked = viewModel::onCallUsClicked,
                    onWhatsAppClicked = viewModel::onWhatsAppClicked,
                    modifier = Modifier
                )
            }
        }
        // One modifier is shared by both button variants, so the button keeps its frame and full
        // width when it switches to the spinner.
        val modifier = Mod.frame.fillMaxWidth()
        // While loading, the button is disabled and shows a progress indicator instead of text.
        // onClick stays bound but cannot fire while the button is disabled.
        if (button.loading.value) {
            Button.Primary(
                size = Button.Size.Large,
                modifier = modifier,
                enabled = false,
                onClick = button::onClick
            ) {
                CircularProgressIndicator()
            }
        } else {
            Button.Primary(
                size = Button.Size.Large,
                text = button.text,
                modifier = modifier,
                onClick = button::onClick
            )
        }
    }

}

/**
 * The navigation controller and the analytics manager default to Koin lookups, so callers usually
 * pass nothing. The block draws a tinted box with a gift icon, a heading and a linked sentence.
 */
@Composable
fun RenderGiftCardBlock(
    controller: LuxNavController = get(),
    manager: AnalyticsManager = get()
) {
    Box(modifier = Modifier.background(Lux.colors.backgrounds.lowlight)) {
        Column(
            modifier = Mod.frame.padding(vertical = Spacing.triple)
        ) {
            Row(modifier = Mod.slab) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_gift),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                )
                HorizontalSpacer(width = Spacing.normal)
                Text(
                    text = stringResource(id = R.string.gift_cards_sheet_title),
                    style = LuxStyle.subHeading
                )
            }
            // The full sentence and its clickable part are separate strings. TextWithLink receives
            // both, the full one as the text and the other as the link.
            val hyperLinkString = stringResource(id = R.string.gift_cards_sheet_link_full)
            val clickableHyperLinkString =
                stringResource(id = R.string.gift_cards_sheet_link_clickable)

            // On tap, the link serializes a Param tagged "explore_banner" with the controller's
            // Moshi adapter. It writes the result into the nav_model entry of the GiftCards
            // destination's bundle, replacing any earlier value, then navigates. It sends the
            // analytics event tagged "gift_card_banner" after navigate is called.
            TextWithLink(
                text = hyperLinkString.asAnnotated(),
                link = LinkUiModel(
                    text = clickableHyperLinkString,
                    onClick = {
                        val destination: NavigationDestination = NavigationDestination.GiftCards
                        val param = NavigationDestination.GiftCards.Param("explore_banner")
                        // The nav param travels as URL-encoded JSON in the destination bundle
                        destination.bundle.remove("nav_model")
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(
                                controller.moshi.adapter(NavigationDestination.GiftCards.Param::class.java)
                                    .toJson(param)
                            )
                        )
                        controller.navigate(destination)
                        manager.send(
                            AnalyticEvent.TAP_EXPLORE_COMPONENT, mapOf(
                                Pair(
                                    AnalyticsParam.EXPLORE_COMPONENT,
                                    "gift_card_banner"
                                )
                            )
                        )
                    }
                ),
                modifier = Modifier,
                style = LuxStyle.body2
            )
        }
    }

}
