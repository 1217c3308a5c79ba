package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.authentication.R
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Red banner counting down the remaining seconds held in the State. Reading its value here makes
 * the banner recompose on each change.
 */
@Composable
private fun BlockedUserTimer(blockerUserTimerState: State<Int>) {
    // Nothing is drawn at zero or below, so the banner goes away once the count runs out.
    if (blockerUserTimerState.value > 0) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Margins.standard)
                .background(color = Palette.redLight, RoundedCornerShape(2.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Remaining seconds shown as minutes and zero-padded seconds
            val minutes = ((blockerUserTimerState.value % 3600) / 60)
            val second = ((blockerUserTimerState.value % 3600) % 60)
            // 300 seconds gives 5:00 and 65 gives 1:05. The % 3600 drops whole hours, so 3700
            // seconds reads 1:40.
            Text(
                text = stringResource(
                    id = R.string.blocked_user_timer,
                    "$minutes:" + String.format("%02d", second)
                ),
                modifier = Modifier.padding(Paddings.standard),
                style = LuxStyle.body2
            )
        }
    }
}

@Preview
@Composable
private fun PreviewRenderEmailSignInPassword() {
    PreviewTheme {
        EmailSignInPassword(
            isLoading = false,
            isBlockedUser = false,
            isPasswordVisible = false,
            signInWithEmailPassState = MutableStateFlow(SignInState(email = "test@example.com")).asStateFlow(),
            onPasswordSelected = { _, _ -> },
            onForgotPassword = { },
            onTogglePasswordVisibility = { },
            blockedUserCountDownTimer = MutableStateFlow(300).collectAsState(initial = 300),
            redirectToContingency = { },
        )
    }
}
