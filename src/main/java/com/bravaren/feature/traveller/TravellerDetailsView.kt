/*
 * Renders a scrollable form with a first-name and last-name field for each traveller, backed by a
 * Koin-provided view model that is built from the navigation parameters. Both the system back
 * button and the toolbar back arrow go to the same view model handler. A collected flag shows a
 * confirmation dialog whose two buttons call saveDialog with close set to true or false. The inner
 * view records each traveller block's vertical position as it is laid out, and when the save
 * callback returns a non-negative index it scrolls to that block.
 */
package com.bravaren.feature.traveller

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.insurance.R
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun TravellerDetailsPage(
    param: NavigationDestination.TravellerDetails.TravellersNavModel,
    viewModel: TravellerDetailsViewModel = koinViewModel { parametersOf(param) },
) {
    // The flag is collected as Compose state, so each change recomposes this page and shows or
    // hides the dialog below.
    val showSaveDialog = viewModel.showSaveDialog.collectWhenStarted()
    // Catches the system back gesture so it runs the same view model handler as the toolbar arrow.
    BackHandler(onBack = viewModel::onBack)
    TravellerDetailsView(
        list = viewModel.travellers,
        buttonText = param.buttonText,
        onClick = viewModel::onSave,
        onBack = viewModel::onBack,
    )
    if (showSaveDialog.value) {
        ShowAlertDialog(
            onDismissRequest = {},
            title = stringResource(R.string.traveller_details_dialog_title),
            text = stringResource(R.string.traveller_details_dialog_description),
            positive = UIButton(
                text = stringResource(R.string.traveller_details_dialog_positive_btn),
                onClick = {
                    viewModel.saveDialog(close = true)
                },
            ),
            negative = UIButton(
                text = stringResource(R.string.traveller_details_dialog_negative_btn),
                onClick = {
                    viewModel.saveDialog(close = false)
                },
            ),
        )
    }
}

@Composable
private fun TravellerDetailsView(
    list: List<TravellerUiModel>,
    buttonText: String,
    onClick: () -> Int,
    onBack: () -> Unit,
) {
    // Filled by the onGloballyPositioned callbacks below, one entry per report from a traveller
    // block, and read by the button handler using the error index from onClick.
    val positions = mutableListOf<Int>()
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()

    Column(Modifier.fillMaxHeight()) {
        LuxToolbar(onBack = onBack)
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(scrollState),
        ) {
            Text(
                text = stringResource(R.string.traveller_details_heading),
                modifier = Mod.block,
                style = LuxStyle.pageHeading,
            )
            Text(
                text = stringResource(R.string.traveller_details_note),
                modifier = Mod.block,
                style = LuxStyle.body2Lite,
            )
            // positionInParent gives y inside the scrolling column's content, so it works directly
            // as a scroll offset; for example, a second block laid out at 640 px stores 640, and
            // animateScrollTo(640) brings that block to the top.
            list.forEachIndexed { index, model ->
                Column(Mod.stick.onGloballyPositioned { positions.add(it.positionInParent().y.toInt()) }) {
                    // number is 1-based for the subheading, and count lets the block tell whether
                    // it is the last one.
                    TravellerView(number = index + 1, model = model, count = list.size)
                }
            }
        }
        Button.Primary(
            size = Button.Size.Large,
            text = buttonText,
            modifier = Mod.block.fillMaxWidth(),
        ) {
            // onClick returns the index of the traveller with an error, or a negative value if there is none
            val errorPosition = onClick()
            // For example, a return of 1 scrolls to positions[1], the second traveller, and a
            // return of -1 does nothing.
            if (errorPosition >= 0) {
                // animateScrollTo suspends, so it runs in the scope tied to this composition
                // rather than in the click handler itself.
                coroutineScope.launch {
                    scrollState.animateScrollTo(positions[errorPosition])
                }
            }
        }
    }
}

@Composable
private fun TravellerView(number: Int, model: TravellerUiModel, count: Int) {
    // Each field value and each error flag is collected separately, so a change to one of them
    // recomposes only this traveller's block.
    val firstname = model.firstName.collectWhenStarted()
    val lastName = model.lastName.collectWhenStarted()
    val showErrorFirstName = model.showErrorFirstName.collectWhenStarted()
    val showErrorLastName = model.showErrorLastName.collectWhenStarted()
    Text(
        text = stringResource(R.string.traveller_subheading, number),
        modifier = Mod.hat,
        style = LuxStyle.noteHeadingMedium,
    )
    // A null name from the model is shown as an empty field, and the error text appears only while
    // its flag is true.
    InputField(
        value = firstname.value ?: "",
        label = stringResource(R.string.traveller_firstname_label),
        modifier = Mod.hat,
        onValueChange = model::onChangeFirstname,
        errorText = if (showErrorFirstName.value) stringResource(R.string.traveller_firstname_error) else null,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
    )
    // The last traveller's last-name field uses Done and all other fields use Next; with count 2,
    // traveller 2 gets Done.
    InputField(
        value = lastName.value ?: "",
        label = stringResource(R.string.traveller_lastname_label),
        modifier = Mod.bucket,
        onValueChange = model::onChangeLastname,
        errorText = if (showErrorLastName.value) stringResource(R.string.traveller_lastname_error) else null,
        keyboardOptions = KeyboardOptions(imeAction = if (number == count) ImeAction.Done else ImeAction.Next),
    )
    // Adds space between consecutive traveller blocks.
    VerticalSpacer(Spacing.normal)
}

@Composable
private fun TravellerDetailsPreview() {
    // The same instance is passed twice, so both preview blocks share one set of state; the
    // onClick lambda returns 0, so tapping the button would scroll to the first block.
    val model = TravellerUiModel()
    TravellerDetailsView(
        list = listOf(model, model),
        buttonText = stringResource(R.string.traveller_insurance_add_button),
        onClick = { 0 },
        onBack = {},
    )
}
