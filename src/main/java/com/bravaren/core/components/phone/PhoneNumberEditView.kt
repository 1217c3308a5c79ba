/*
 * Draws a phone number input whose trailing area shows the chosen country's flag, dialing code and
 * a dropdown arrow. Tapping that area calls onPrefixClicked so the caller can offer another
 * country. The view holds no state: each edit goes straight to onNumberChanged, and the caller
 * must pass the new phoneNumber back in for the field to update. An optional error line appears
 * under the field.
 */
package com.bravaren.core.components.phone

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.components.R
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.ui.focusBringer
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.InputFieldBasicLabel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Spacing
import com.murgupluoglu.flagkit.FlagKit

@Composable
fun PhoneNumberEditView(
    modifier: Modifier = Modifier,
    phoneNumber: String,
    country: Country,
    onNumberChanged: (String) -> Unit,
    onPrefixClicked: () -> Unit,
    errorText: String? = null,
    focusRequester: FocusRequester? = null
) {
    // The focusBringer and focusRequester modifiers are added only when a FocusRequester is given;
    // otherwise the caller's modifier is used unchanged.
    Column(
        modifier = if (focusRequester != null) modifier.focusBringer().focusRequester(focusRequester) else modifier
    )
    {
    // The keyboard is set to phone type with a Done action, but nothing here filters the text, so
    // every edit is passed on as typed.
    InputFieldBasicLabel(
        value = phoneNumber,
        label = stringResource(id = R.string.phone_number),
        modifier = Modifier.padding(end = Spacing.double),
        onValueChange = {
            onNumberChanged(it)
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Done
        ),
        trailingIcon = {
            Row(
                modifier = Modifier
                    .clickable {
                        // The click handler sits on the whole Row, so the flag, code and arrow all
                        // open country selection.
                        onPrefixClicked()
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // FlagKit needs the current context to look up the flag drawable for the country
                // code.
                val currentContext = LocalContext.current
                // FlagKit returns 0 when no flag drawable exists for the country code
                val flagResId = FlagKit.getResId(currentContext, country.code)
                // With no flag found, the row begins with the spacer and the dialing code.
                if (flagResId != 0) {
                    Icon(
                        painter = painterResource(id = flagResId),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color.Unspecified
                    )
                }
                Spacer(modifier = Modifier.width(4.dp))

                // A plus sign is put in front of phoneCode, so "380" shows as "+380"; a code that
                // already starts with a plus sign would show two.
                Text(
                    text = "+${country.phoneCode}",
                    color = Lux.colors.primaryContent,
                    textAlign = TextAlign.Start
                )
                Spacer(modifier = Modifier.width(2.dp))
                // The arrow has a null content description, so screen readers skip it.
                Icon(
                    painterResource(id = R.drawable.ic_arrow_down),
                    contentDescription = null,
                    tint = Lux.colors.primaryContent
                )
                Spacer(modifier = Modifier.width(4.dp))
            }
        }
    )
    // The spacer and message show whenever errorText is non-null, even when it is empty.
    errorText?.let {
        Spacer(modifier = Modifier.height(6.dp))
        ErrorText(text = errorText)
    }
    }
}

@Preview(showBackground = true, name = "EditPhoneNumberView UA")
@Composable
fun PhoneNumberEditPreview() {
    // Renders Ukraine with code 380 and no error, so only the field and prefix row appear.
    PhoneNumberEditView(
        phoneNumber = "0500000000",
        country = Country("UA", "Ukraine", "380"),
        onNumberChanged = { },
        onPrefixClicked = { }
    )
}
