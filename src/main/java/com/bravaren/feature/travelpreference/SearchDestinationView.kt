/*
 * Composes a full-screen destination search with a text field, a done action, and a list of
 * suggestions, each shown with a checkbox. Typed text goes to viewModel.onInput, and the view
 * model's input and searchSuggestions values are collected back to drive the field and the list.
 * Each suggestion carries its own isSelected value and onClick callback, so this view only
 * displays selection and forwards taps. When the view first appears it clears the input and
 * focuses the field; back and done both just call onClose.
 */
package com.bravaren.feature.travelpreference

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType

import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.components.ClearableTextInputField
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted

@Composable
fun SearchDestinationView(viewModel: DestinationsViewModel, onClose: () -> Unit) {

    val input by viewModel.input.collectWhenStarted()
    val searchSuggestions by viewModel.searchSuggestions.collectWhenStarted()

    // Remembered so the same requester survives recomposition; it must be attached to the field
    // through focusRequester before requestFocus is called.
    val inputFocus = remember { FocusRequester() }

    // Keyed on Unit, so this runs once when the view enters composition, not on each keystroke.
    // Effects run after composition, so the field's focusRequester is already attached when focus
    // is requested.
    LaunchedEffect(Unit) {
        viewModel.clearInput()
        inputFocus.requestFocus()
    }

    // Sends system back to onClose while this view is shown.
    BackHandler(onBack = { onClose() })

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        FullWidthRow(
            modifier = Mod.block
        ) {
            ClearableTextInputField(
                modifier = Modifier
                    .focusRequester(inputFocus)
                    .weight(1f),
                value = input,
                onValueChange = viewModel::onInput,
                label = stringResource(id = R.string.travel_pref_search),
                leadingIcon = {
                    Icon(imageVector = Icons.Default.Search, contentDescription = null)
                },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    autoCorrect = true,
                    keyboardType = KeyboardType.Text
                )
            )

            ClickableText(
                text = stringResource(id = R.string.travel_pref_done).asAnnotated(),
                modifier = Modifier.padding(
                    start = Spacing.double,
                    top = Spacing.half
                ),
                onClick = { onClose() }
            )
        }

        LazyColumn(
            modifier = Mod.block
                .fillMaxWidth()
                .fillMaxHeight(1f)
        ) {
            // A null suggestions value is treated as an empty list, so no rows are shown.
            val suggestions = searchSuggestions ?: listOf()

            items(suggestions) { suggestion ->
                val isSelected by suggestion.isSelected.collectWhenStarted()
                FullWidthRow(
                    modifier = Modifier.clickable { suggestion.onClick(suggestion) }
                ) {
                    Text(
                        text = suggestion.value.name,
                        modifier = Modifier.weight(1f)
                    )
                    Checkbox(
                        checked = isSelected,
                        onCheckedChange = { suggestion.onClick(suggestion) }
                    )
                }
            }
        }
    }
}
