/*
 * Shows the ATOL overlay with its banner title resolved from string resources for the current
 * configuration.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.base.ui.RenderATOLOverlay
import com.bravaren.android.jupiter.layout.R

@Composable
fun ATOLBannerOverlay() {
    RenderATOLOverlay(stringResource(R.string.atol_overlay_banner_title))
}
