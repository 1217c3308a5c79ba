/*
 * Collects a tour traveller count and forwards it, with the offer, option and package ids, to the
 * date selection step. The text field shows the view model's traveller count, keeps only the
 * digits from each edit and passes them to the view model, which stores the parsed number back as
 * text. The Search button is enabled only while isValid accepts the current value, and its click
 * converts that value to an Int for the TourSelectDate destination.
 */
package com.bravaren.android.jupiter.offer.feature.availability.tour

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

@Composable
fun SelectTourTravelerCountScreen(
    title: String,
    offerId: String,
    optionId: String,
    packageId: String,
    viewModel: SelectTourTravelerCountViewModel = koinViewModel(),
    luxNavController: LuxNavController = get(),
) {
    val travellerCountState = viewModel.travellerCount.observeAsState()
    Column {
        Text(
            text = title,
            style = LuxStyle.pageHeading
        )
        Row(verticalAlignment = Alignment.Top) {
            Text("Number of travellers: ")
            // Typed or pasted letters are dropped before the view model sees them, so "a5b"
            // arrives as "5"; a null state shows as an empty field.
            TextField(
                value = travellerCountState.value ?: "",
                onValueChange = { input -> viewModel.setTravellerCountValue(input.filter { it.isDigit() }) },
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Number
                )
            )
        }
        Spacer(Modifier.height(Margins.big))
        // The button is enabled only when isValid accepts the value, so on click the non-null
        // assertion and toInt receive a number from 1 to 10.
        Button.Primary(
            size = Button.Size.Large,
            text = "Search",
            enabled = viewModel.isValid(travellerCountState.value),
            onClick = {
                luxNavController.navigateTo(
                    NavigationDestination.TourSelectDate(
                        title,
                        offerId,
                        optionId,
                        packageId,
                        travellerCountState.value!!.toInt()
                    )
                )
            }
        )
    }
}
