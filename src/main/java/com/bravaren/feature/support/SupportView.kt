/*
 * Renders a customer-support block that offers chat, a local call, WhatsApp and an international
 * call, in two variants that differ only in their heading text. Each public entry point passes a
 * fixed trigger string to a private stateful wrapper. That wrapper obtains a ContactUsViewModel
 * through Koin, collects its uiState and, once data is present, hands it to a stateless layout
 * together with click lambdas that forward the trigger to the view model. The stateless layouts
 * show the chat and WhatsApp rows only when the model enables them, and they build every row from
 * the shared ContactView. Nothing is drawn while the data is null.
 */
package com.bravaren.feature.support

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.domain.model.Phone
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.feature.contact.ContactUsUiModel
import com.bravaren.feature.contact.ContactUsViewModel
import org.koin.androidx.compose.koinViewModel

/**
 * Each entry point below only fixes the trigger string that the call and chat actions receive; the
 * Booking ones use the booking heading.
 */
@Composable
fun BookingSupportViewEnterGuests() {
    BookingSupportView("checkout_step1_traveller_details")
}

@Composable
fun BookingSupportViewPaymentDetails() {
    BookingSupportView("checkout_step2_pay")
}

/**
 * Uses the general heading rather than the booking one.
 */
@Composable
fun SupportViewAccountTab() {
    SupportView("account_tab")
}

@Composable
fun SupportViewTrips() {
    SupportView("my_trips")
}

@Composable
fun BookingSupportViewSelectRoom() {
    BookingSupportView("select_room")
}

@Composable
fun BookingSupportViewSelectPackage() {
    BookingSupportView("select_package")
}

@Composable
fun BookingSupportViewRoomPager() {
    BookingSupportView("room_page")
}

@Composable
fun BookingSupportViewOffer() {
    BookingSupportView("offer_page")
}

@Composable
fun BookingSupportViewMonthly() {
    BookingSupportView("check_availability_monthly_calendar")
}

@Composable
fun BookingSupportViewYearly() {
    BookingSupportView("check_availability_yearly_calendar")
}

@Composable
fun SupportViewListingPage() {
    SupportView("listing_page")
}

@Composable
fun SupportViewBNBL() {
    SupportView("bnbl")
}

/**
 * Stateful wrapper for the booking variant. The default view model is resolved through Koin, but a
 * caller can pass one in. While uiState.data is null this emits nothing, so the block appears only
 * after contact data has loaded. The lambdas capture the current Context for callLocal,
 * callInternational and whatsApp. lesaChat gets only the trigger, and whatsApp gets no trigger.
 */
@Composable
private fun BookingSupportView(
    trigger: String,
    viewModel: ContactUsViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    // collectAsState recomposes this wrapper whenever the view model publishes a new state.
    val uiState by viewModel.uiState.collectAsState()
    val data = uiState.data
    if (data != null) {
        BookingSupportView(
            model = data,
            onLocal = { viewModel.callLocal(context, trigger) },
            onInternational = { viewModel.callInternational(context, trigger) },
            onWhatsApp = { viewModel.whatsApp(context) },
            onChat = { viewModel.lesaChat(trigger) },
        )
    }
}

/**
 * A support view for booking pages
 */
@Composable
private fun BookingSupportView(
    model: ContactUsUiModel,
    onLocal: () -> Unit,
    onInternational: () -> Unit,
    onWhatsApp: () -> Unit,
    onChat: () -> Unit,
) {
    Column(
        modifier = Mod.bucket,
        verticalArrangement = Arrangement.spacedBy(Spacing.double),
    ) {
        Text(
            text = stringResource(R.string.support_booking_title),
            style = LuxStyle.pageHeading
        )
        Text(
            text = stringResource(R.string.support_note),
            modifier = Mod.stick,
            style = LuxStyle.body
        )
        // When lesaEnabled is false there is no chat row, and the local call row becomes the first
        // option.
        if (model.lesaEnabled) {
            ChatNow(onChat)
        }
        // Prefers the formatted number and falls back to the raw one when humanReadable is null;
        // for example, humanReadable = null with number "1300 555 555" shows the raw string.
        CallLocal(model.phone.local.humanReadable ?: model.phone.local.number, onLocal)
        // The WhatsApp row, when enabled, sits between the two call rows.
        if (model.whatsAppEnabled) {
            WhatsApp(onWhatsApp)
        }
        CallInternational(
            model.phone.international.humanReadable ?: model.phone.international.number,
            onInternational
        )
    }
}

/**
 * Same flow as the booking wrapper, but it leads to the general layout. Its onChat and onWhatsApp
 * parameters are in a different order, which is harmless because they are passed by name.
 */
@Composable
private fun SupportView(
    trigger: String,
    viewModel: ContactUsViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    val uiState by viewModel.uiState.collectAsState()
    val data = uiState.data
    if (data != null) {
        SupportView(
            model = data,
            onLocal = { viewModel.callLocal(context, trigger) },
            onInternational = { viewModel.callInternational(context, trigger) },
            onChat = { viewModel.lesaChat(trigger) },
            onWhatsApp = { viewModel.whatsApp(context) },
        )
    }
}

/**
 * A generic support view
 */
@Composable
private fun SupportView(
    model: ContactUsUiModel,
    onLocal: () -> Unit,
    onInternational: () -> Unit,
    onChat: () -> Unit,
    onWhatsApp: () -> Unit,
) {
    Column(
        modifier = Mod.bucket,
        verticalArrangement = Arrangement.spacedBy(Spacing.double),
    ) {
        // The general heading is the only difference from the booking layout.
        Text(
            text = stringResource(R.string.support_general_title),
            style = LuxStyle.pageHeading
        )
        Text(
            text = stringResource(R.string.support_note),
            modifier = Mod.stick,
            style = LuxStyle.body
        )
        if (model.lesaEnabled) {
            ChatNow(onChat)
        }
        // Same humanReadable-then-number fallback as the booking layout.
        CallLocal(model.phone.local.humanReadable ?: model.phone.local.number, onLocal)
        if (model.whatsAppEnabled) {
            WhatsApp(onWhatsApp)
        }
        CallInternational(
            model.phone.international.humanReadable ?: model.phone.international.number,
            onInternational
        )
    }
}

/**
 * Uses the same phone icon as CallLocal; only the label string tells the two rows apart.
 */
@Composable
private fun CallInternational(
    phoneNumber: String,
    onClick: () -> Unit,
) {
    ContactView(
        icon = painterResource(R.drawable.ic_phone),
        label = stringResource(R.string.support_overseas_label),
        caption = phoneNumber,
        onClick = onClick,
    )
}

/**
 * Passes a null caption, so ContactView draws the label alone.
 */
@Composable
private fun WhatsApp(
    onClick: () -> Unit,
) {
    ContactView(
        icon = painterResource(R.drawable.ic_whats_app),
        label = stringResource(R.string.support_whatsapp_label),
        caption = null,
        onClick = onClick,
    )
}

/**
 * The caption comes from a string resource rather than from the model.
 */
@Composable
private fun ChatNow(
    onClick: () -> Unit,
) {
    ContactView(
        icon = painterResource(R.drawable.ic_chat),
        label = stringResource(R.string.support_chat_label),
        caption = stringResource(R.string.support_chat_value),
        onClick = onClick,
    )
}

/**
 * Shows the local support label with the already-resolved number as its caption.
 */
@Composable
private fun CallLocal(
    phoneNumber: String,
    onClick: () -> Unit,
) {
    ContactView(
        icon = painterResource(R.drawable.ic_phone),
        label = stringResource(R.string.support_local_label),
        caption = phoneNumber,
        onClick = onClick,
    )
}

/**
 * A clickable row with an icon, a label and an optional caption below it
 */
@Composable
private fun ContactView(
    icon: Painter,
    label: String,
    caption: String?,
    onClick: () -> Unit,
) {
    // Click handling is attached to the full-width row, so tapping the icon, the label or the
    // empty space all fire onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .then(Mod.stick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative for accessibility; the label text carries the meaning.
        Icon(
            painter = icon,
            contentDescription = null,
        )
        Column(
            modifier = Mod.brick,
            verticalArrangement = Arrangement.spacedBy(Spacing.half),
        ) {
            Text(
                text = label,
                style = LuxStyle.bodyMedium.withoutFontPadding()
            )
            // Only null suppresses the caption; an empty string would still add an empty Text.
            if (caption != null) {
                Text(
                    text = caption,
                    style = LuxStyle.body2Lite
                )
            }
        }
    }
}

/**
 * Both flags are true here so that the preview shows all four rows; the callbacks do nothing.
 */
@Preview(device = "id:pixel_9_pro")
@Composable
private fun BookingSupportPreview() {
    BookingSupportView(
        model = ContactUsUiModel(
            phone = Phone(
                "1300 555 555",
                PhoneOptions(
                    number = "1300 555 555",
                    humanReadable = "1300 555 555"
                ),
                PhoneOptions(
                    number = "1300 555 555",
                    humanReadable = "1300 555 555",
                ),
                null,
            ),
            lesaEnabled = true,
            whatsAppEnabled = true,
        ),
        onLocal = {},
        onInternational = {},
        onWhatsApp = {},
        onChat = {},
    )
}

/**
 * Same sample data as the booking preview, rendered with the general heading.
 */
@Preview(device = "id:pixel_9_pro")
@Composable
private fun GeneralSupportPreview() {
    SupportView(
        model = ContactUsUiModel(
            phone = Phone(
                "1300 555 555",
                PhoneOptions(
                    number = "1300 555 555",
                    humanReadable = "1300 555 555"
                ),
                PhoneOptions(
                    number = "1300 555 555",
                    humanReadable = "1300 555 555",
                ),
                null,
            ),
            lesaEnabled = true,
            whatsAppEnabled = true,
        ),
        onLocal = {},
        onInternational = {},
        onChat = {},
        onWhatsApp = {},
    )
}
