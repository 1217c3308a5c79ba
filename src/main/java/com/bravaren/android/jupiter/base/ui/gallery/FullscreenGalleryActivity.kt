/*
 * Shows the fullscreen gallery as its own screen: the activity sets LuxTheme-wrapped content
 * holding FullscreenGalleryDialog, and that dialog's dismiss callback finishes the activity.
 */
package com.bravaren.android.jupiter.base.ui.gallery

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import com.bravaren.android.jupiter.base.ui.FullscreenGalleryDialog
import com.bravaren.core.ui.theme.LuxTheme

class FullscreenGalleryActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LuxTheme {
                // Keyed on the activity, remember keeps one finish lambda across recompositions.
                FullscreenGalleryDialog(
                    dismiss = remember(this@FullscreenGalleryActivity) { { finish() } }
                )
            }
        }
    }
}
