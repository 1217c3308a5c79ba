/*
 * Holds two composable lambdas in a singleton object. The first renders RenderEmailSignInPassword
 * with fixed literal inputs and no-op callbacks, plus three remembered states holding null, 50 and
 * false. The second lays out a string-resource label between two dividers in a row. Each divider
 * has weight 1f, so the two split the row's leftover width equally around the label. The lambdas
 * share no state, and no call order is needed.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bravaren.android.jupiter.authentication.R
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

/**
 * Each lambda is stored once in this object, so all callers get the same instance. The states
 * remembered in lambda_1 are still created separately for each place it is composed.
 */
object ComposableSingletonsAuthFlow {

    // Sample content for the email sign-in password screen
    internal val lambda_1: @Composable () -> Unit = {
        val passwordValue = remember { mutableStateOf<Resource<out Any, out GenericError>?>(null) }
        val emailTrailingIconVisibility = remember { mutableStateOf(50) }
        val termsAndConditionsSelection = remember { mutableStateOf(false) }
        RenderEmailSignInPassword(
            password = "pwdABC",
            maskedPhoneNumber = "+380 93XXX XX 99",
            onPasswordChange = {},
            onForgotPasswordClicked = {},
            onSignInClicked = {},
            onVerificationCodeClicked = {},
            errorText = "Test error",
            uiState = passwordValue,
            blockerUserTimerState = emailTrailingIconVisibility,
            isTimeBlockedStateFlow = termsAndConditionsSelection,
            backClicked = {}
        )
    }

    // "or" separator between two dividers
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Divider(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(id = R.string.or_label),
            modifier = Mod.brick,
            style = LuxStyle.body2
        )
        Divider(modifier = Modifier.weight(1f))
    }

}
