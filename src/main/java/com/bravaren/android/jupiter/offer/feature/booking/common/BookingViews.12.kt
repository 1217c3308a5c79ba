package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.CoreText
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

// Full-screen sheet with a heading, a description, a close control, a text field
// limited to 500 characters with a live counter, and a save button.
@Composable
private fun InputTextSheet(
    heading: String,
    description: String,
    text: String,
    onCloseClicked: () -> Unit,
    onSaveClicked: (String) -> Unit,
) {
    // Keyed on text, so a new text from the caller throws away unsaved edits and puts the cursor
    // back at the end of the new text.
    var specialRequestSavable by remember(text) {
        mutableStateOf(
            TextFieldValue(
                text = text,
                selection = TextRange(
                    text.length
                )
            )
        )
    }
    val focusRequester = remember {
        FocusRequester()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = Spacing.double),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) gives this column all the height the save area doesn't use, which keeps the
        // button pinned to the bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = Spacing.double)
        ) {
            CloseCrossNoPadding(onClick = onCloseClicked, modifier = Modifier.align(Alignment.End))
            VerticalSpacer(space = Spacing.triple)
            CoreText(
                text = heading,
                style = LuxStyle.pageHeading,
            )
            VerticalSpacer(space = Spacing.double)
            Text(
                text = description,
                style = LuxStyle.body2,
            )
            VerticalSpacer(space = Spacing.normal)
            // The counter is laid over the bottom of the text field, so long input can run
            // underneath it.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
                BasicTextField(
                    value = specialRequestSavable,
                    onValueChange = {
                        if (it.text.length <= 500) {
                            // Edits that would make the text longer than 500 characters are
                            // dropped whole, not cut down, so a long paste leaves the previous
                            // value as it was.
                            specialRequestSavable = it
                        }
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .focusRequester(focusRequester),
                    textStyle = LuxStyle.body2,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        autoCorrect = true
                    )
                )
                Text(
                    text = buildAnnotatedString {
                        append("")
                        // Only 500 is reachable because of the limit above. At that point the
                        // count turns red, as in "500/500", while "42/500" keeps the caption
                        // colour.
                        if (specialRequestSavable.text.length >= 500) {
                            pushStyle(
                                SpanStyle(
                                    color = Palette.redDark
                                )
                            )
                        }
                        append("${specialRequestSavable.text.length}")
                        // The red style is never popped, so this second style is what keeps "/500"
                        // in the content colour even when the count is red.
                        pushStyle(SpanStyle(color = Lux.colors.primaryContent))
                        append("/500")
                    },
                    modifier = Modifier
                        .padding(bottom = Spacing.half)
                        .fillMaxWidth(),
                    textAlign = TextAlign.End,
                    style = LuxStyle.captionLite
                )
                // Keyed on Unit, so focus is requested once when the sheet enters composition and
                // not again on recomposition.
                LaunchedEffect(key1 = Unit) {
                    focusRequester.requestFocus()
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Divider()
            VerticalSpacer(space = Margins.small)
            Row(verticalAlignment = Alignment.Top) {
                Button.Primary(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    content = stringResource(id = R.string.save),
                    size = Button.Size.Large,
                    onClick = {
                        onSaveClicked(specialRequestSavable.text)
                    }
                )
                HorizontalSpacer(space = Margins.standard)
            }
        }
    }
}
