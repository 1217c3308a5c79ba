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
        // Standalone flow: no extras or skip option, navigation events are ignored, and cancelling
        // hands control back to the activity.
        AuthFlowNavController(
            extras = emptyMap(),
            snowplowContext = sessionContext,
            onNavigate = {},
            onCancel = { activity.onAuthenticationCancelled() },
            showSkip = false,
            isStandaloneFlow = true
        )
    }
}
