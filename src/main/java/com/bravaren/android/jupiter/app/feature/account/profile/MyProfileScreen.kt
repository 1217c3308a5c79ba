/*
 * Builds the profile editing screen as a Compose function that reads every value from LiveData on
 * MyProfileViewModel and sends every edit, click and back press back to it. The view model's
 * uiState chooses between the form and a full-screen country picker. A bottom sheet explains the
 * support code. A dialog about unsaved changes is drawn on top when showSaveDialog is true. Shared
 * BottomNavBarVisibilityController state is changed as the keyboard opens and closes, and is reset
 * when the screen leaves composition.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.app.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.bravaren.android.jupiter.app.R
import com.bravaren.android.jupiter.app.feature.account.profile.MyProfileViewModel.UiState
import com.bravaren.android.jupiter.app.feature.main.BottomNavBarVisibilityController
import com.bravaren.android.jupiter.base.ui.KeyboardVisibilityEffect
import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.core.components.phone.PhoneNumberEditView
import com.bravaren.core.domain.utils.getTodayCalendar
import com.bravaren.core.ui.CloseCross
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

@Composable
fun MyProfileScreen(
    viewModel: MyProfileViewModel = koinViewModel(),
    bottomNavBarVisibilityController: BottomNavBarVisibilityController = get(),
    onBackPressed: () -> Unit
) {
    // The initial value is true, so the first composition shows only the spinner until the view
    // model posts false.
    val isLodaing by viewModel.isLoading.observeAsState(true)

    // The early return skips all later calls while loading, including BackHandler and the effects
    // below, so a back press during loading goes to whatever handler sits outside this screen.
    if (isLodaing) {
        ShowLoading()
        return
    }

    // Taken from Koin only to give phoneCountry a starting country before its LiveData emits.
    val phoneCountriesProvider: CountriesProvider = get()
    val dobEditEnabled by viewModel.dobEditEnabled.observeAsState(false)
    val phoneValid by viewModel.phoneValid.observeAsState(true)
    val givenNameValid by viewModel.givenNameValid.observeAsState(true)
    val surNameValid by viewModel.surNameValid.observeAsState(true)

    // Each error text stays null while its field is valid and is passed as errorText to that
    // field's InputField.
    val givenNameErrorText =
        if (!givenNameValid) stringResource(R.string.empty_first_name_error) else null
    val surnameErrorText =
        if (!surNameValid) stringResource(R.string.empty_last_name_error) else null

    val firstName by viewModel.firstname.observeAsState("")
    val lastName by viewModel.lastname.observeAsState("")
    val email by viewModel.email.observeAsState("")
    val phoneNumber by viewModel.phoneNumber.observeAsState("")
    // This initial country is shown only until the view model posts its own value.
    val phoneCountry by viewModel.phoneCountry.observeAsState(phoneCountriesProvider.getFirstCountry())
    val dateOfBirth by viewModel.dateOfBirth.observeAsState("")
    val supportCode by viewModel.supportCode.observeAsState("")
    val country by viewModel.country.observeAsState()

    // This is kept as the State holder rather than read through a delegate, so
    // OpenDatePickerAction receives the holder instead of a copy of today's calendar.
    val selectedDate = viewModel.selectedDate.observeAsState(getTodayCalendar())

    val showSaveButton by viewModel.showSaveButton.observeAsState(false)
    val showSaveDialog by viewModel.showSaveDialog.observeAsState(false)

    // A hard cast: composing this screen in a context that is not an androidx.core
    // ComponentActivity throws ClassCastException.
    val context = LocalContext.current as ComponentActivity
    // No initial value is given, so uiState.value is null until the view model posts a state, and
    // the when below then draws nothing.
    val uiState = viewModel.uiState.observeAsState()
    // System back goes through the view model with the screen's callback, the same path used by
    // the toolbar icon and by both country picker callbacks.
    BackHandler {
        viewModel.onBackPressed(onBackPressed)
    }
    // While the keyboard is open, the bottom bar is disallowed so it does not cover the focused
    // field.
    KeyboardVisibilityEffect(onKeyboardStateChanged = { open ->
        if (open) {
            bottomNavBarVisibilityController.disallowBottomBar()
        } else {
            bottomNavBarVisibilityController.allowBottomBar()
        }
    })
    // The Unit key runs this effect once per entry into composition, so onDispose fires only when
    // the screen leaves.
    DisposableEffect(Unit) {
        onDispose {
            // This re-allows the bottom bar, so leaving while the keyboard is open does not leave
            // the bar hidden on the next screen.
            bottomNavBarVisibilityController.allowBottomBar()
        }
    }

    // One sheet state is shared by the close cross, which hides the sheet, and the info icon,
    // which shows it; both calls suspend, so they run in this composition-bound scope.
    val modalSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    Box(modifier = Modifier.fillMaxSize()) {
        // CountryPicker replaces the whole form rather than overlaying it, and null or any other
        // state shows an empty box.
        when (uiState.value) {
            UiState.Main -> {
                ModalBottomSheetLayout(
                    sheetContent = {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(Paddings.small),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Hiding animates, so it is launched in a coroutine rather than
                                // called from the click directly.
                                CloseCross(onClick = {
                                    scope.launch {
                                        modalSheetState.hide()
                                    }
                                })
                            }
                            Column(
                                modifier = Modifier.padding(
                                    start = Spacing.double,
                                    end = Spacing.double,
                                    bottom = Spacing.double
                                )
                            ) {
                                Text(
                                    text = stringResource(R.string.customer_support_code_dialog_title),
                                    style = LuxStyle.subHeadingMedium
                                )
                                Spacer(modifier = Modifier.height(Spacing.normal))
                                Text(
                                    text = stringResource(R.string.customer_support_code_dialog_text),
                                    style = LuxStyle.body
                                )
                            }
                        }
                    }, sheetState = modalSheetState
                ) {

                    Column(modifier = Modifier.fillMaxSize()) {

                        // The toolbar back icon calls the same view model method as BackHandler,
                        // so both ways of going back behave the same.
                        LuxToolbar(
                            startComposable = {
                                IconButton(
                                    onClick = {
                                        viewModel.onBackPressed(onBackPressed)
                                    }) {
                                    Icon(
                                        painter = painterResource(R.drawable.back),
                                        contentDescription = stringResource(id = R.string.back_cd),
                                        tint = Color.Black
                                    )
                                }
                            },
                            contentComposable = {
                                Text(
                                    text = stringResource(R.string.my_profile_title),
                                    style = LuxStyle.subHeading
                                )
                            },
                            endComposable = {
                                if (showSaveButton) {
                                    Column(
                                        Modifier
                                            .padding(
                                                end = Spacing.normal
                                            )
                                            .fillMaxHeight(),
                                        verticalArrangement = Arrangement.Center
                                    ) {
                                        // Save appears only while showSaveButton is true; the view
                                        // model sets that flag when a field changes.
                                        Button(
                                            onClick = {
                                                viewModel.saveClicked()
                                            },
                                            modifier = Modifier
                                                .height(
                                                    dimensionResource(id = R.dimen.buttonHeightSmall)
                                                ),
                                            colors = ButtonDefaults.buttonColors(
                                                backgroundColor = Color.Red,
                                                contentColor = Color.White,
                                                disabledContentColor = Color.Red,
                                                disabledBackgroundColor = Color.Red
                                            ),
                                            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp)
                                        ) {
                                            Text(
                                                text = stringResource(R.string.save),
                                                style = LuxStyle.body
                                            )
                                        }
                                    }
                                }
                            },
                        )
                        // Only this column scrolls, so the toolbar above stays fixed while the
                        // fields move.
                        Column(
                            modifier = Modifier
                                .padding(
                                    start = Spacing.double + Spacing.half,
                                    end = Spacing.double + Spacing.half,
                                    bottom = Spacing.double
                                )
                                .fillMaxWidth()
                                .verticalScroll(rememberScrollState())
                        ) {

                            // The field shows firstName from LiveData, so each keystroke appears
                            // only after updateFirstName leads the view model to post the new
                            // text.
                            InputField(
                                value = firstName,
                                label = stringResource(R.string.my_profile_first_name),
                                onValueChange = { viewModel.updateFirstName(it) },
                                errorText = givenNameErrorText
                            )
                            Spacer(modifier = Modifier.height(Margins.biggest))

                            // Works like the first name field, with errors driven by surNameValid.
                            InputField(
                                value = lastName,
                                label = stringResource(R.string.my_profile_last_name),
                                onValueChange = { viewModel.updateLastName(it) },
                                errorText = surnameErrorText
                            )
                            Spacer(modifier = Modifier.height(Margins.biggest))

                            // Display only: it is disabled and the change handler discards input,
                            // so the email cannot be edited here.
                            InputField(
                                value = email,
                                label = stringResource(R.string.my_profile_email),
                                onValueChange = { },
                                enabled = false
                            )
                            Spacer(modifier = Modifier.height(Margins.biggest))

                            // Typing passes the current text to the view model; the prefix opens
                            // the country code picker.
                            PhoneNumberEditView(
                                phoneNumber = phoneNumber,
                                country = phoneCountry,
                                onNumberChanged = UpdatePhoneCallback(viewModel),
                                onPrefixClicked = PhonePrefixClickCallback(viewModel)
                            )

                            // The error line and its spacer appear only while phoneValid is false,
                            // so the layout below shifts by that height.
                            if (!phoneValid) {
                                Spacer(modifier = Modifier.height(6.dp))
                                ErrorText(
                                    text = stringResource(id = R.string.invalid_phone_number)
                                )
                            }

                            Spacer(modifier = Modifier.height(Margins.biggest))

                            // The birth date cannot be typed, since edits are ignored. It changes
                            // only through the picker opened by a click on the field, and editing
                            // is gated by dobEditEnabled.
                            InputField(
                                value = dateOfBirth,
                                label = stringResource(R.string.my_profile_dob),
                                onValueChange = { },
                                readOnly = true,
                                enabled = dobEditEnabled,
                                onClick = OpenDatePickerAction(context, viewModel, selectedDate)
                            )

                            // The caption appears only while no birth date is set and disappears
                            // once the view model posts a non-empty date.
                            if (dateOfBirth.isEmpty()) {
                                Spacer(modifier = Modifier.height(6.dp))
                                Text(
                                    text = stringResource(R.string.my_profile_dob_caption),
                                    style = LuxStyle.subscriptLite
                                )
                            }
                            Spacer(modifier = Modifier.height(Margins.biggest))

                            // A null country is shown as empty text. Clicks go to
                            // CountryClickAction, and typing is blocked because the field is
                            // read-only.
                            InputField(
                                value = country?.name ?: "",
                                label = stringResource(R.string.my_profile_country),
                                onValueChange = { },
                                readOnly = true,
                                onClick = CountryClickAction(viewModel)
                            )
                            Spacer(modifier = Modifier.height(Margins.biggest))

                            // The code is shown in upper case whatever case the view model holds,
                            // and the field is disabled so only the info icon responds.
                            InputField(
                                value = supportCode.uppercase(),
                                label = stringResource(R.string.my_profile_support_code),
                                trailingIcon = {
                                    // Opens the bottom sheet explaining the support code
                                    IconButton(onClick = {
                                        scope.launch {
                                            // Showing animates, so it is launched in a coroutine
                                            // like the hide call on the close cross.
                                            modalSheetState.show()
                                        }
                                    }) {
                                        Icon(
                                            imageVector = Icons.Default.Info,
                                            contentDescription = null
                                        )
                                    }
                                },
                                enabled = false,
                            )
                        }
                    }
                }
            }
            UiState.CountryPicker -> {
                // Without an initial value, regionList is null until the view model posts the
                // regions, and nothing is drawn in the meantime.
                val regionList by viewModel.regionsList.observeAsState()
                regionList?.let { regions ->
                    CountryPicker(
                        countries = regions,
                        settings = CountryPickerSettings.profile(),
                        onCancel = {
                            viewModel.onBackPressed(
                                onBackPressed
                            )
                        },
                        onCountryPicked =
                        { region ->
                            viewModel.updateCountry(region)
                            viewModel.onBackPressed(onBackPressed)
                        },
                    )
                }
            }
            else -> {}
        }
    }
    // Drawn outside the Box, so the dialog sits over whichever state the Box currently shows.
    if (showSaveDialog) {
        // The empty dismiss handler means a tap outside the dialog does not close it; only the two
        // buttons change showSaveDialog.
        Dialog(onDismissRequest = { }) {
            Surface() {
                Column(modifier = Modifier.padding(Spacing.normal)) {
                    Text(
                        text = stringResource(R.string.unsaved_changes_warning),
                        style = LuxStyle.subHeading,
                        textAlign = TextAlign.Center
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = Spacing.half,
                                end = Spacing.half,
                                top = Spacing.double
                            )
                    ) {
                        // The first button hides the dialog and leaves without saving.
                        Button(
                            onClick = {
                                viewModel.dialogDontSaveClicked(onBackPressed)
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(dimensionResource(id = R.dimen.buttonHeight))
                                .padding(
                                    start = Spacing.half,
                                    end = Spacing.half,
                                    bottom = Spacing.double
                                ),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = Color.Red,
                                contentColor = Color.White,
                                disabledContentColor = Color.White,
                                disabledBackgroundColor = Color.Red
                            )
                        ) {
                            Text(text = stringResource(id = R.string.override_dialog_ok_button))
                        }

                        // This button writes to the view model's LiveData directly, and postValue
                        // applies on a later main-thread dispatch, so the dialog closes a frame
                        // later while the edits stay in the form.
                        Button(
                            onClick = {
                                viewModel.showSaveDialog.postValue(false)
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(dimensionResource(id = R.dimen.buttonHeight))
                                .padding(
                                    start = Spacing.double,
                                    end = Spacing.half,
                                    bottom = Spacing.double
                                ),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = Color.Red,
                                contentColor = Color.White,
                                disabledContentColor = Color.White,
                                disabledBackgroundColor = Color.Red
                            )
                        ) {
                            Text(text = stringResource(id = R.string.override_dialog_cancel_button))
                        }
                    }
                }
            }
        }
    }

}
