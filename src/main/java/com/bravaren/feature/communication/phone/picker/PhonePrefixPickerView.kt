/*
 * Shows a searchable list of countries with their flags and dialing codes, and hands the search
 * text and the chosen country to the view model. Text typed in the search field goes to
 * updateSearchTerm, and the filtered countries and the term come back through the observed
 * LiveData to redraw the list. The field keeps its own TextFieldValue so the cursor and selection
 * survive recomposition. The term is cleared when the page leaves composition.
 */
package com.bravaren.feature.communication.phone.picker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.components.ClearableTextInputField
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.TopBar
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.feature.communication.R
import com.murgupluoglu.flagkit.FlagKit
import org.koin.androidx.compose.koinViewModel

@Composable
fun PhonePrefixPickerPage(model: PhonePrefixPickerViewModel = koinViewModel()) {

    val countries by model.countries.observeAsState(initial = emptyList())
    val searchTerm by model.searchTerm.observeAsState(initial = "")

    // Remember has no key, so this runs only on the first composition and later changes to the
    // observed searchTerm never reach the field. The cursor starts at the end of the text, so a
    // term of "Spa" gives TextRange(3).
    val searchTermFieldState = remember {
        mutableStateOf(
            TextFieldValue(
                searchTerm,
                TextRange(searchTerm.length)
            )
        )
    }

    DisposableEffect(Unit) {
        // Resets the model's filter to an empty term when this page is disposed, so the term typed
        // here does not stay set in the model after the page is gone.
        onDispose { model.updateSearchTerm("") }
    }
    Column() {
        TopBar(
            onBack = model::onBackPressed
        ) {
            // The negative x offset moves the search field left by Spacing.double inside the
            // TopBar content slot.
            Box(contentAlignment = Alignment.TopStart, modifier = Modifier.offset(x = -Spacing.double)) {
                // onValueChange sends the plain text to the model and stores the full value
                // locally, because the local copy is what keeps the cursor and selection.
                ClearableTextInputField(
                    searchTermFieldState.value,
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        imeAction = ImeAction.Done
                    ),

                    onValueChange = {
                        model.updateSearchTerm(it.text)
                        searchTermFieldState.value = it
                    },
                    label = stringResource(id = R.string.search_country)
                )
            }
        }
        Spacer(modifier = Modifier.height(Margins.standard))
        val listState = rememberLazyListState()
        // Jump back to the top of the list whenever the search term changes
        LaunchedEffect(key1 = searchTerm) {
            listState.scrollToItem(0)
        }
        LazyColumn(
            state = listState,
            modifier = Mod.frame
        ) {
            // Rows are keyed by country code, which keeps each row's identity while the list is
            // filtered. LazyColumn throws if two countries share a code.
            items(
                countries.size,
                key = { countries[it].code }
            ) { index ->
                FullWidthRow(modifier = Modifier.clickable { model.onCountrySelected(countries[index]) }) {
                    val context = LocalContext.current
                    val flagImageId: Int =
                        FlagKit.getResId(context, countries[index].code)
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // FlagKit gives 0 when it has no drawable for the code, so the icon is
                        // skipped. The 8 dp spacer still draws.
                        if (flagImageId != 0) {
                            // Color.Unspecified draws the flag in its own colours instead of
                            // tinting it with the content colour.
                            Icon(
                                painterResource(flagImageId), contentDescription = null,
                                tint = Color.Unspecified
                            )
                        }
                        Spacer(Modifier.width(8.dp))
                        Text(
                            countries[index].name,
                            color = Lux.colors.primaryContent,
                        )
                    }
                    Spacer(Modifier.width(16.dp))
                    // A phoneCode of 44 is shown as "(+44)".
                    Text("(+${countries[index].phoneCode})", style = LuxStyle.body2Lite)
                }
                Spacer(modifier = Modifier.height(Margins.standard))
            }
        }
        // The initial value is emptyList, so this message also shows before the LiveData first
        // emits, and also when no country matches the term.
        if (countries.isEmpty()) {
            Text(
                text = stringResource(R.string.search_country_not_found, searchTerm),
                color = Lux.colors.secondaryContent,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
