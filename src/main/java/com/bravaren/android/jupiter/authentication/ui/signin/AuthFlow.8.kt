package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle

// Icon and text tinted by the password check result: true = valid, false = invalid, null = not checked yet.
@Composable
fun PasswordGenerationHint(
    hintRes: Int? = null,
    isValid: Boolean? = null,
    modifier: Modifier = Modifier,
) {
    // The 6dp top padding is added after the caller's modifier.
    Row(
        modifier = modifier.padding(top = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Explicit `== true` and `== false` checks are needed because isValid is a nullable
        // Boolean. Null falls through to the info icon.
        val painter = when {
            isValid == true -> R.mipmap.pwd_check
            isValid == false -> R.mipmap.pwd_error
            else -> R.mipmap.pwd_info
        }
        // The icon has no content description because the text beside it already conveys the same
        // state.
        Image(
            painter = painterResource(id = painter),
            modifier = Modifier
                .width(13.dp)
                .height(13.dp),
            contentDescription = null
        )
        Box(modifier = Modifier.width(5.dp))
        // With no hintRes, the default welcome_pwd_tip string is shown, so the hint is never
        // empty.
        Text(
            text = stringResource(hintRes ?: R.string.welcome_pwd_tip),
            color = when {
                isValid == true -> Lux.colors.success
                isValid == false -> Lux.colors.material.error
                else -> Lux.colors.disabledContent
            },
            style = LuxStyle.subscript,
        )
    }
}
