/*
 * Builds a developer settings screen whose body switches among debug panels according to the
 * current `DevOption` page held by the view model. `DevOptionsPage` reads that page and renders
 * the toolbar and a scrolling body, which is either the menu of all options or one panel. Back
 * from any panel returns to the menu, and back from the menu leaves the screen. Most panels read
 * flows from the view model and call its actions. Some panels keep their own remembered input
 * state and hand it to the model or to navigation only when a button is tapped.
 */
package com.bravaren.android.jupiter.app.feature.developer

import android.app.DatePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.app.R
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.android.jupiter.push.notification.UINotification
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.RecentOffer
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.utils.formatDayMonthYear
import com.bravaren.core.domain.utils.getDate
import com.bravaren.core.domain.utils.getMonth
import com.bravaren.core.domain.utils.getYear
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.BaseTextInputField
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.InputFieldBasicLabel
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.RadioImage
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import java.util.Calendar
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel

/**
 * Body text of the test notification built in DevNotification.
 */
private const val SAMPLE_TEXT = "Lorem ipsum dolor sit amet."

/**
 * `controller` and `model` default to Koin lookups. `bottomSheetProvider` is only forwarded to the
 * UI playground panel.
 */
@Composable
fun DevOptionsPage(
        bottomSheetProvider: (content: BottomSheetContentHolder) -> Unit,
        controller: LuxNavController = get(),
        model: DevOptionsViewModel = getViewModel()
) {
    // `page` is a DevOption. Its `value` is the toolbar title, and the enum itself selects the
    // panel below.
    val page by collectWhenStarted(model.page)

    // The same lambda serves the toolbar arrow and the system back gesture, so both behave the
    // same: on MAIN they leave the screen, and on any other page they go back to the menu.
    val onBack: () -> Unit = {
        when (page) {
            DevOption.MAIN -> controller.navigateBack()
            else -> model.show(DevOption.MAIN)
        }
    }

    // Without this handler, system back inside a panel would pop the whole screen instead of
    // returning to the option menu.
    BackHandler(onBack = onBack)

    Column {
        LuxToolbar(
                page.value,
                onBack
        )

        Divider(color = Lux.colors.primaryDivider)

        // This Column stays in the composition when `page` changes, so the remembered scroll state
        // is kept across page switches rather than reset.
        Column(
                modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            // Enum values without a branch here fall into `else` and show an empty body under the
            // toolbar.
            when (page) {
                DevOption.MAIN -> DevOptions(model)
                // The view model is cast to DevOptionsCoordinator here and for IN_STAY. If it does
                // not implement that interface, the cast throws ClassCastException.
                DevOption.XMAS_THEME -> XmasTheme(model as DevOptionsCoordinator)
                DevOption.ENVIRONMENT -> DevEnvironment(model)
                DevOption.NOTIFICATION -> DevNotification(model)
                DevOption.RECENT_OFFERS -> DevRecentOffers(model)
                // Unlike most panels, the offer lookup and currency playground take no view model.
                DevOption.FIND_OFFER_BY_ID -> DevSelectOffer()
                DevOption.BOOKING -> DevBooking(model)
                DevOption.CURRENCY_PLAYGROUND -> DevCurrencyPlayground()
                DevOption.UI_PLAYGROUND -> DevUiPlayground(bottomSheetProvider)
                DevOption.IN_STAY -> InStayDebugScene(model as DevOptionsCoordinator)
                DevOption.SAMPLE_OFFERS -> DevSampleOffers(model)
                DevOption.VELOCITY_POINTS -> VelocityPoints(model)
                DevOption.VERIFICATION_TEST -> DevVerification(model)
                DevOption.APP_REVIEW -> AppReview(model)
                DevOption.COMMUNICATION -> DevCommunication(model)
                else -> {
                    //Nuffin
                }
            }
        }
    }
}

@Composable
private fun DevVerification(model: DevOptionsViewModel){
    // Opening the page is left entirely to the view model.
    Button.Primary(Button.Size.Medium, "Show verification page", Mod.frame) {
        model.showVerificationPage()
    }
}

@Composable
private fun AppReview(model: DevOptionsViewModel) {
    Column(modifier = Mod.frame) {
        // `nextDate` is shown as text. Pressing reset changes the label only once the flow emits a
        // new value.
        val nextDate by collectWhenStarted(model.appReviewNextDate)

        Text("Next review request:", style = LuxStyle.body)
        Text(nextDate, style = LuxStyle.body2, modifier = Mod.slab)

        Button.Primary(Button.Size.Medium, "Reset wait time") {
            model.resetAppReview()
        }
    }
}

@Composable
private fun DevOptions(model: DevOptionsViewModel) {
    // Every enum value except MAIN gets a button, in declaration order. A new DevOption therefore
    // appears in the menu automatically, but it opens an empty panel until it gets a branch in
    // DevOptionsPage.
    DevOption.values()
        .filter { it != DevOption.MAIN }
        .forEach {
            Column {
                Button.PreferenceButton(it.value, verticalPadding = Spacing.normal) {
                    model.show(it)
                }

                Divider(modifier = Mod.paver, color = Lux.colors.secondaryDivider)
            }
        }
}

@Composable
private fun DevEnvironment(model: DevOptionsViewModel) {
    // A null override means the build's own environment, which is why the first radio row tests
    // for null.
    val environmentOverride by collectWhenStarted(model.environmentOverride)
    val apiOverride by collectWhenStarted(model.apiOverride)

    // The five rows compare the same value against null and four distinct constants, so at most
    // one radio is selected. Tapping a row only calls the setter and does not persist anything.
    FullWidthRow {
        RadioImage(
                selected = environmentOverride == null,
                onSelect = { model.setEnvironmentOverride(null) }
        )

        Text(
                modifier = Modifier.weight(1f),
                style = LuxStyle.body2,
                text = "Build default"
        )
    }

    FullWidthRow {
        RadioImage(
                selected = environmentOverride == EnvironmentOverride.TEST,
                onSelect = { model.setEnvironmentOverride(EnvironmentOverride.TEST) }
        )

        Text(
                modifier = Modifier.weight(1f),
                style = LuxStyle.body2,
                text = "Test"
        )
    }

    FullWidthRow {
        RadioImage(
                selected = environmentOverride == EnvironmentOverride.CANARY,
                onSelect = { model.setEnvironmentOverride(EnvironmentOverride.CANARY) }
        )

        Text(
                modifier = Modifier.weight(1f),
                style = LuxStyle.body2,
                text = "Canary"
        )
    }

    FullWidthRow {
        RadioImage(
                selected = environmentOverride == EnvironmentOverride.PROD,
                onSelect = { model.setEnvironmentOverride(EnvironmentOverride.PROD) }
        )

        Text(
                modifier = Modifier.weight(1f),
                style = LuxStyle.body2,
                text = "Prod"
        )
    }

    FullWidthRow {
        RadioImage(
                selected = environmentOverride == EnvironmentOverride.CUSTOM,
                onSelect = { model.setEnvironmentOverride(EnvironmentOverride.CUSTOM) }
        )

        Text(
                modifier = Modifier.weight(1f),
                style = LuxStyle.body2,
                text = "Custom Api endpoint"
        )
    }

    // The endpoint field is editable whatever radio is chosen. A null override is shown as an
    // empty field, and each keystroke is sent to `setApiOverride`.
    InputFieldBasicLabel(
            value = apiOverride ?: "",
            label = "", // No place holder
            modifier = Mod.brick,
            onValueChange = { model.setApiOverride(api = it) }
    )

    // Saving is a separate step from the radio and text setters above; only this button calls
    // `persistSettings`.
    Button.Primary(Button.Size.Medium, "Apply settings", Mod.frame) {
        model.persistSettings()
    }

    // Used as vertical spacing between the three groups on this page.
    Divider(
            modifier = Modifier.height(Spacing.normal)
    )

    DevTimeTravel(model)

    Divider(
        modifier = Modifier.height(Spacing.normal)
    )

    DevAnalytics(model)
}

@Composable
private fun DevTimeTravel(model: DevOptionsViewModel) {
    val context = LocalContext.current

    // Null means no time travel is set. The display then falls back to a fresh Calendar for now,
    // created again on each recomposition.
    val devTimeTravel by collectWhenStarted(model.devTimeTravel)

    //Get today or selectedDate
    val currentCalendarInstance = devTimeTravel ?: Calendar.getInstance()

    // Converts the Calendar to a Date so it can be formatted for the read-only field.
    val currentDate = currentCalendarInstance.run {
        time
    }

    val currentDateString = currentDate.run {
        formatDayMonthYear()
    }

    // The field cannot be typed into. Tapping it creates a new DatePickerDialog each time, opened
    // at the date currently shown.
    InputField(
        value = currentDateString,
        label = "Time travel date",
        modifier = Mod.hat,
        readOnly = true,
        onClick = {
            val onDateSetListener =
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    model.setTimeTravelDate(
                        year, month, dayOfMonth
                    )
                }

            DatePickerDialog(
                context,
                R.style.DatePickerTheme,
                onDateSetListener, //Value selected
                currentCalendarInstance.getYear(),
                currentCalendarInstance.getMonth(),
                currentCalendarInstance.getDate()
            ).apply {
                // The dialog is created with the Activity context from LocalContext, which it
                // needs in order to show.
                show()
            }
        }
    )

    // Only the note says the change lasts for the current session.
    Text("Note: Change applies to current session only.", modifier = Mod.frame, style = LuxStyle.tag)


}

@Composable
private fun DevAnalytics(model: DevOptionsViewModel) {
    // A single radio acts as a toggle. `onSelect` passes its value straight to
    // `alwaysSendAnalytics`.
    val sendAnalytics by collectWhenStarted(model.alwaysSendAnalytics)
    Row(
        modifier = Mod.bezel,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioImage(selected = sendAnalytics, onSelect = { model.alwaysSendAnalytics(it) })

        Text(
            style = LuxStyle.body2,
            text = "Always send analytics"
        )
    }
}

@Composable
private fun DevSelectOffer(
        coordinator: LuxNavController = get()
) {
    // rememberSaveable keeps the typed id across configuration changes. It starts empty, and an
    // empty id is still sent when Open offer is tapped.
    val offerId = rememberSaveable { mutableStateOf("") }

    BaseTextInputField(
            modifier = Mod.brick.fillMaxWidth(),
            label = "Offer id",
            value = offerId.value,
            onValueChange = {
                offerId.value = it
            }
    )

    Button.Primary(Button.Size.Medium, "Open offer", Mod.frame) {
        // A fresh destination is built on every tap, paired with default room occupancies.
        val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
        val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                offerId = offerId.value,
                occupancy = Occupancy.defaultRoomOccupancies
        )

        // The nav model travels in the destination bundle as encoded JSON
        destination.bundle.remove("nav_model")
        // The old entry is removed before the new one is put, so only one `nav_model` value is
        // present. Moshi serialises the nav model, and Uri.encode percent-escapes the quotes and
        // braces in the JSON.
        destination.bundle.putString(
                "nav_model",
                Uri.encode(
                        coordinator.moshi
                                .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                                .toJson(navModel)
                )
        )
        // Navigation goes through the injected controller, not through the view model.
        coordinator.navigate(destination)
    }
}

@Composable
private fun DevRecentOffers(model: DevOptionsViewModel) {
    Text("Last viewed offers:", modifier = Mod.block, style = LuxStyle.subHeading)

    // Starts from an empty list, so nothing is listed until the flow first emits.
    model.recentOffers.collectAsState(listOf()).run {
        value.forEach {
            DevOfferView(model, it)
        }
    }
}

@Composable
private fun DevSampleOffers(model: DevOptionsViewModel) {
    // Each section shows its title, its offer rows, and then a divider, so a divider also follows
    // the last section.
    model.sampleOffers.collectAsState(listOf()).run {
        value.forEach {
            Text(it.section, modifier = Mod.block, style = LuxStyle.subHeading)

            it.offers.forEach {
                DevOfferView(model, it)
            }

            Divider(modifier = Mod.stick, color = Lux.colors.primaryDivider)
        }
    }
}

/**
 * Each row draws a divider above itself. Tapping anywhere in the padded row calls `gotoOffer` with
 * the offer's id.
 */
@Composable
private fun DevOfferView(model: DevOptionsViewModel, offer: RecentOffer) {
    Divider(modifier = Mod.brick, color = Lux.colors.secondaryDivider)

    FullWidthRow(
            modifier = Modifier
                    .clickable {
                        model.gotoOffer(offer.offerId)
                    }
                    .padding(Spacing.normal)
    ) {
        // Weights 8 and 2 split the row width 80/20 between the name and the arrow.
        Text(
                modifier = Mod.brick.weight(8f),
                style = LuxStyle.body2,
                text = offer.name
        )

        Icon(
                modifier = Mod.block.weight(2f),
                painter = painterResource(id = R.drawable.ic_preference_arrow_right),
                contentDescription = null
        )
    }
}

@Composable
private fun DevNotification(
        model: DevOptionsViewModel,
        notificationController: NotificationController = get(),
        localUserDataStorage: LocalUserDataStorage = get()
) {
    Column {
        // Plain `remember`, so edits are lost on configuration change or when leaving this page,
        // and the field goes back to the prefilled URL.
        val image = remember { mutableStateOf("https://image.shutterstock.com/image-vector/sample-stamp-rubber-style-red-260nw-1811246308.jpg") }

        InputField(
                value = image.value,
                label = "Image URL",
                modifier = Mod.frame,
                onValueChange = { image.value = it }
        )

        Button.Primary(Button.Size.Medium, "Show notification", Mod.frame) {
            // Each tap builds a new UINotification from the fixed title, SAMPLE_TEXT and the URL
            // currently in the field.
            notificationController.showNotification(
                    model = UINotification(
                            title = "Lorem ipsum title",
                            text = SAMPLE_TEXT,
                            imageUrl = image.value
                    )
            )
        }

        Divider(modifier = Mod.frame)

        // The same context is used for the clipboard service and the toasts below.
        val context = LocalContext.current

        Text("Your push token", modifier = Mod.brick, style = LuxStyle.body2Medium)
        Text("Tap to copy", modifier = Mod.brick, style = LuxStyle.subscript)

        VerticalSpacer(Spacing.double)

        // The push token is read from storage during composition and is not observed, so the text
        // updates only on recomposition. When the token is null, the label shows a hint and
        // tapping copies an empty string.
        Text(
                modifier = Mod.brick
                        .clickable {
                            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                                    .setPrimaryClip(
                                            ClipData.newPlainText("Push token",
                                                    localUserDataStorage.pushToken ?: "")
                                    )

                            Toast
                                    .makeText(
                                            context,
                                            "Push token copied to clipboard",
                                            Toast.LENGTH_SHORT
                                    )
                                    .show()
                        },
                text = localUserDataStorage.pushToken ?: "Not saved, reinstall the app",
                style = LuxStyle.body2Lite
        )

        Divider(modifier = Mod.frame)

        // collectAsState is called with no initial value, so `installationID` is a StateFlow.
        // While it holds null, the copy row below is hidden.
        val installationId by model.installationID.collectAsState()

        Button.Primary(Button.Size.Medium, "Load installation id", Mod.frame) {
            model.loadInstallationID()
        }

        // The row appears only after `loadInstallationID` has set a value. Tapping copies exactly
        // the shown id.
        installationId?.let {
            Text(
                    modifier = Mod.brick
                            .clickable {
                                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                                        .setPrimaryClip(
                                                ClipData.newPlainText("Firebase installation id",
                                                        it)
                                        )

                                Toast
                                        .makeText(
                                                context,
                                                "Installation id is copied to clipboard",
                                                Toast.LENGTH_SHORT
                                        )
                                        .show()
                            },
                    text = it,
                    style = LuxStyle.body2Lite
            )
        }
    }
}

@Composable
private fun DevBooking(model: DevOptionsViewModel) {
    // All three buttons only call view-model actions, and the panel shows no result of its own.
    Button.Primary(Button.Size.Medium, "Load last order", Mod.frame) {
        model.loadLastOrder()
    }

    Button.Primary(Button.Size.Medium, "Expire last order", Mod.frame) {
        model.expireLastOrder()
    }

    Button.Primary(Button.Size.Medium, "Velocity Login", Mod.frame) {
        model.velocityLogin()
    }
}

@Composable
private fun VelocityPoints(model: DevOptionsViewModel) {
    Column(modifier = Mod.paver) {
        // The four inputs are remembered only while this page is shown, so leaving the panel
        // resets them to the defaults written here.
        val pointsBalance = remember { mutableStateOf(105700) }

        val balanceToPay = remember { mutableStateOf(700.0) }

        val minPointsToSpend = remember { mutableStateOf(5000) }

        val burnRate = remember { mutableStateOf(0.0075) }

        // Input that does not parse becomes 0: clearing the field gives "", toIntOrNull returns
        // null, the value becomes 0 and the field shows "0".
        InputField(
                value = pointsBalance.value.toString(),
                label = "Points balance",
                onValueChange = {
                    pointsBalance.value = it.toIntOrNull() ?: 0
                }
        )

        InputField(
                value = minPointsToSpend.value.toString(),
                label = "Min points to spend",
                onValueChange = {
                    minPointsToSpend.value = it.toIntOrNull() ?: 0
                }
        )

        // The Double fields use the same fallback, so any text that is not a valid number resets
        // the value to 0.0.
        InputField(
                value = balanceToPay.value.toString(),
                label = "Balance to pay",
                onValueChange = {
                    balanceToPay.value = it.toDoubleOrNull() ?: 0.0
                }
        )

        InputField(
                value = burnRate.value.toString(),
                label = "Burn rate",
                onValueChange = {
                    burnRate.value = it.toDoubleOrNull() ?: 0.0
                }
        )

        VerticalSpacer(Spacing.normal)

        // The four current values are read at tap time and passed together in one call.
        Button.Primary(Button.Size.Medium, "Go") {
            model.velocityPoints(
                    pointsBalance = pointsBalance.value,
                    minimumPointsToSpend = minPointsToSpend.value,
                    balanceToPay = balanceToPay.value,
                    burnRate = burnRate.value)
        }
    }
}

@Composable
private fun XmasTheme(coordinator: DevOptionsCoordinator) {
    // Uses the coordinator interface rather than the view model, so the preview can supply a no-op
    // implementation.
    val forceXmasThemeChecked = collectWhenStarted(flow = coordinator.forceXmasTheme)

    val forceDefaultThemeChecked = collectWhenStarted(flow = coordinator.forceDefaultTheme)

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The checkbox is controlled: it shows the flow's value, and a tap only tells the
            // coordinator. The box changes only when the flow emits.
            Checkbox(checked = forceXmasThemeChecked.value, onCheckedChange = {
                coordinator.forceXmasThemeChecked(it)
            })
            Text(text = "Force xmas theme")
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The two checkboxes are independent here; any link between forcing one theme and the
            // other is left to the coordinator.
            Checkbox(checked = forceDefaultThemeChecked.value, onCheckedChange = {
                coordinator.forceDefaultThemeChecked(it)
            })
            Text(text = "Force default theme")
        }
    }
}

@Composable
@Preview(showSystemUi = true)
private fun XmasThemePreview() {
    // NO_OP lets the preview render without a view model or Koin.
    XmasTheme(coordinator = DevOptionsCoordinator.NO_OP)
}
