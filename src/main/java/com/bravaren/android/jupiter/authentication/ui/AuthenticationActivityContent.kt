package com.bravaren.android.jupiter.authentication.ui

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.ui.theme.LuxTheme

@Composable
internal fun AuthenticationActivityContent(
    sessionContext: List<SnowplowContext>,
    activity: AuthenticationActivity
) {
    LuxTheme {
        // Standalone flow: no analytics params or guest skip, continuing is left to the activity
        // (it finishes once logged in), and closing hands control back to the activity.
        AuthFlowNavController(
            analyticsParams = emptyMap(),
            snowplowContexts = sessionContext,
            continueAction = {},
            closeAction = { activity.onAuthenticationCancelled() },
            allowGuestLogin = false,
            showToolBar = true
        )
    }
}
