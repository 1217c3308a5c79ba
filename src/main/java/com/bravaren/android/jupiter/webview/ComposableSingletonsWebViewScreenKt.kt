/*
 * Holds one composable lambda that shows a localized help label in the main content color and
 * control text style, inside a row.
 */
package com.bravaren.android.jupiter.webview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.base.R
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle

/**
 * As an object member, the lambda is built once and shared by every caller.
 */
object ComposableSingletonsWebViewScreenKt {
    // Content of the "help" text button shown in the web view toolbar
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.help),
            color = Lux.colors.mainContent,
            style = LuxStyle.control,
        )
    }
}
