/*
 * Compose text-input components are built in layers. PasswordTextInputField feeds InputField,
 * which wraps BaseTextInputFieldNoPadding, which wraps BaseTextInputField, which wraps the
 * Material TextField. ClearableTextInputField builds on BasicTextInputFieldPaddingless instead: a
 * bare BasicTextField in a row, underlined by drawUnderline. Each field is hoisted: it shows the
 * value it is given and reports edits through onValueChange, so nothing changes on screen until
 * the caller passes the new value back in. The only internal state is remembered flags for focus
 * and password visibility.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.R
import com.bravaren.core.ui.focusBringer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing

/**
 * Wraps InputField with a show/hide text link as the trailing icon; a null label becomes an empty
 * string.
 */
@Composable
fun PasswordTextInputField(
    modifier: Modifier = Modifier,
    password: String,
    label: String? = null,
    errorText: String? = null,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChanged: (String) -> Unit,
) {
    // rememberSaveable keeps the visibility choice across activity recreation; the field starts
    // masked.
    var showPassword by rememberSaveable { mutableStateOf(false) }


    // Toggling visibility only swaps the visual transformation, so the stored password string
    // never changes; for example, pasting 70 characters passes only the first 64 to
    // onValueChanged.
    InputField(
        value = password,
        label = label ?: "",
        modifier = modifier,
        // Input is capped at 64 characters
        onValueChange = { onValueChanged(it.take(64)) },
        trailingIcon = {
            ClickableText(
                text = AnnotatedString(
                    stringResource(
                        if (showPassword) R.string.password_hide else R.string.password_show
                    )
                ),
                style = LuxStyle.subscriptLink.copy(color = Lux.colors.secondaryContent),
                onClick = { showPassword = !showPassword }
            )
        },
        visualTransformation = if (showPassword)
            VisualTransformation.None
        else
            PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done
        ),
        keyboardActions = keyboardActions,
        errorText = errorText
    )
}

/**
 * With an empty value the clear icon is hidden, so this preview shows the search icon, the
 * placeholder and the 48dp spacer.
 */
@Preview
@Composable
fun PreviewClearableTextInputField() {
    PreviewTheme {
        ClearableTextInputField(
            value = TextFieldValue(""),
            label = "",
            onValueChange = {},
            leadingIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_search),
                    contentDescription = null,
                    modifier = Modifier.requiredSize(height = 17.dp, width = 16.dp),
                    tint = Color.Unspecified
                )
            }
        )
    }
}

/**
 * The label is shown as an in-field placeholder, not a floating label. Clearing sends an empty
 * TextFieldValue through onValueChange, so the field only empties if the caller stores that value.
 */
@Composable
fun ClearableTextInputField(
    value: TextFieldValue,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (TextFieldValue) -> Unit,
    label: String,
    leadingIcon: (@Composable () -> Unit)? = null,
) {
    BasicTextInputFieldPaddingless(
        modifier = modifier,
        value = value,
        singleLine = true,
        onValueChange = onValueChange,
        leadingIcon = leadingIcon,
        trailingIcon = {
            if (value.text.isNotEmpty()) {
                // The 16dp top and bottom padding plus the 16dp icon give 48dp of height, matching
                // the spacer used when the icon is hidden. Because clickable comes after padding,
                // only the 16dp icon area itself reacts to taps.
                Box(
                    modifier = Modifier
                        .padding(
                            start = 16.dp,
                            end = 0.dp,
                            top = 16.dp,
                            bottom = 16.dp,
                        )
                        .clickable(onClick = { onValueChange(TextFieldValue("")) }),
                ) {
                    Icon(
                        painterResource(id = R.drawable.ic_clear),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.Unspecified
                    )
                }
            } else {
                // Keeps the row the same height whether or not the clear icon is shown, so the
                // field does not shrink when its text is emptied.
                Spacer(Modifier.height(48.dp))
            }
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        placeholder = label,
    )
}

/**
 * Lays out an optional leading icon, a weighted BasicTextField and a trailing slot in one row. The
 * whole row is underlined in primaryContent while focused and in secondaryContent otherwise.
 */
@Composable
fun BasicTextInputFieldPaddingless(
    value: TextFieldValue,
    singleLine: Boolean = true,
    onValueChange: (TextFieldValue) -> Unit,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    placeholder: String = "",
) {
    // remember, not rememberSaveable, so the flag resets to false if the composable is recreated;
    // changing it recomposes and recolours the underline.
    val isFocused = remember { mutableStateOf(false) }

    val color = if (isFocused.value) {
        Lux.colors.primaryContent
    } else {
        Lux.colors.secondaryContent
    }
    // onFocusChanged sits on the row and updates the flag when the text field inside the row gains
    // or loses focus.
    Row(
        modifier = modifier
            .drawUnderline(color)
            .onFocusChanged { isFocused.value = it.isFocused },
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (leadingIcon != null) {
            Box(Modifier.padding(end = Spacing.normal)) {
                leadingIcon()
            }
        }


        // weight(1f) gives the text field all width left over by the icons, which keeps the
        // trailing slot pinned to the end.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            textStyle = LuxStyle.control,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            decorationBox = { innerTextField ->
                if (value.text.isEmpty()) {
                    Text(
                        text = placeholder,
                        color = Lux.colors.secondaryContent,
                        style = LuxStyle.control
                    )
                }
                innerTextField()
            }
        )

        // This Box is always emitted, even with no trailing icon, so it adds no space in that
        // case.
        Box {
            if (trailingIcon != null) {
                trailingIcon()
            }
        }
    }
}

@Preview
@Composable
fun BaseTextInputFieldPaddinglessPreview() {
    PreviewTheme {
        BasicTextInputFieldPaddingless(
            value = TextFieldValue("some value"),
            onValueChange = {
            },
            trailingIcon = {
                Box(Modifier.requiredSize(16.dp).background(Color.Red))
            }

        )
    }
}


/**
 * Draws a 1dp line along the bottom edge. Setting y to height minus half the stroke keeps the
 * stroke inside the bounds: at a density of 3, a 48px-tall node gets a 3px stroke at y = 46.5,
 * covering 45 to 48.
 */
fun Modifier.drawUnderline(color: Color): Modifier {

    return drawBehind {
        val strokeWidth = 1.dp.toPx()
        val y = size.height - strokeWidth / 2

        drawLine(
            color = color,
            start = Offset(0f, y),
            end = Offset(size.width, y),
            strokeWidth = strokeWidth
        )
    }
}

/**
 * Emits the label Text and the field as siblings with no container, so their arrangement depends
 * on the caller's layout. The 8dp offset moves only where the label is drawn, not the space it
 * takes up. The label is not passed to the field itself.
 */
@Composable
fun InputFieldBasicLabel(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit = {},
    readOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    leadingIcon: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    Text(
        text = label,
        modifier = Modifier.offset(y = 8.dp),
        style = LuxStyle.captionLite
    )
    BaseTextInputField(
        modifier = modifier.fillMaxWidth(),
        value = value,
        onValueChange = onValueChange,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        enabled = enabled,
        readOnly = readOnly,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions
    )
}

/**
 * Material TextField with a transparent background, a rectangular shape, and cursor, indicator,
 * label and placeholder colours all set to secondaryContent, so the error state does not change
 * those colours.
 */
@Composable
@OptIn(ExperimentalMaterialApi::class)
fun BaseTextInputField(
    modifier: Modifier = Modifier,
    label: String? = null,
    value: String,
    singleLine: Boolean = true,
    onValueChange: (String) -> Unit,
    maxLines: Int = 1,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // Records whether this field has ever had focus during this composition; it is never set back
    // to false.
    val previousFocused = remember {
        mutableStateOf(false)
    }
    TextField(
        // Once focused, losing focus with a blank value re-emits that value
        modifier = modifier.onFocusChanged {
            // Because the flag stays true, every later loss of focus with a blank value calls
            // onValueChange again. The callback that arrives before the first focus does nothing,
            // because the flag is still false.
            if (it.hasFocus) {
                previousFocused.value = true
            } else if (previousFocused.value && value.isBlank()) {
                onValueChange(value)
            }
        },
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            cursorColor = Lux.colors.secondaryContent,
            errorCursorColor = Lux.colors.secondaryContent,
            focusedIndicatorColor = Lux.colors.secondaryContent,
            errorIndicatorColor = Lux.colors.secondaryContent,
            focusedLabelColor = Lux.colors.secondaryContent,
            errorLabelColor = Lux.colors.secondaryContent,
            placeholderColor = Lux.colors.secondaryContent
        ),
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        label = label?.let {
            {
                // When label is null the slot lambda is null, so TextField reserves no label
                // space.
                Text(
                    text = it,
                )
            }
        },
        visualTransformation = visualTransformation,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        isError = isError,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        shape = RectangleShape,

        )
}

/**
 * Passes every argument through to BaseTextInputField, but draws it 16dp to the left and clips to
 * its own bounds. Content in the field's first 16dp is therefore hidden, and the right 16dp is
 * left empty.
 */
@Composable
fun BaseTextInputFieldNoPadding(
    modifier: Modifier = Modifier,
    label: String? = null,
    value: String,
    singleLine: Boolean = true,
    onValueChange: (String) -> Unit,
    maxLines: Int = 1,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    BaseTextInputField(
        modifier = modifier
            .clipToBounds()
            .offset(x = -16.dp),
        label = label,
        value = value,
        singleLine = singleLine,
        onValueChange = onValueChange,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        trailingIcon = trailingIcon,
        leadingIcon = leadingIcon,
        isError = isError,
        enabled = enabled,
        readOnly = readOnly,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions
    )

}

/**
 * Stacks the field, an optional character counter and an optional error message in a column. When
 * a focusRequester is given, focusBringer and that requester are applied to the column modifier.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun InputField(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit = {},
    trailingIcon: (@Composable () -> Unit)? = null,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    errorText: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onClick: () -> Unit = {},
    focusRequester: FocusRequester? = null,
    showTextCounter: Boolean = false,
    textCounterLimit: Int = Int.MAX_VALUE,
) {

    Column(if (focusRequester != null) modifier.focusBringer().focusRequester(focusRequester) else modifier) {
        Box {
            BaseTextInputFieldNoPadding(
                modifier = Modifier.fillMaxWidth(),
                label = label,
                onValueChange = onValueChange,
                value = value,
                visualTransformation = visualTransformation,
                trailingIcon = trailingIcon,
                enabled = enabled,
                readOnly = readOnly,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions
            )

            // Read-only fields take clicks through an overlay covering the text field
            if (readOnly && enabled) {
                // matchParentSize makes the overlay the same size as the field, and drawing it
                // after the field puts it on top, where it receives the clicks. onClick is ignored
                // unless the field is both read-only and enabled.
                Box(Modifier
                    .matchParentSize()
                    .clickable {
                        onClick.invoke()
                    })
            }
        }

        // The half spacing is added only when an error is shown without a counter; with a counter,
        // the counter sits between the field and the error.
        if(!showTextCounter && errorText != null){
            Spacer(modifier = Modifier.height(Spacing.half))
        }

        if(showTextCounter ) {
            // Only displays the length against the limit, for example "12/100"; nothing here
            // truncates input. With the default limit it reads "12/2147483647".
            val counterText = "${value.length}/${textCounterLimit}"
            Text(
                text = counterText,
                modifier = Modifier.align(Alignment.End).padding(end = Spacing.double),
                style = LuxStyle.subscriptLite
            )
        }

        // The error text is placed last, below the counter when both are shown.
        if (errorText != null) {
            ErrorText(
                text = errorText
            )
        }
    }
}
