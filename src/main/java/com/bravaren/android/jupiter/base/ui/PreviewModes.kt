package com.bravaren.android.jupiter.base.ui

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * Shows a preview in both the light and the dark mode.
 */
@Preview(name = "Light")
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewModes

/**
 * A preview with the app's background, at phone width.
 */
@Preview(showBackground = true, widthDp = 360)
annotation class LuxPreview
