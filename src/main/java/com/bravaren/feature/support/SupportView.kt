package com.bravaren.feature.support

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Shown only in the IDE preview, using the Pixel 9 Pro device profile.
 */
@Preview(device = "id:pixel_9_pro")
@Composable
private fun BookingSupportPreview() {
}

@Preview(device = "id:pixel_9_pro")
@Composable
private fun GeneralSupportPreview() {
}
