package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun AboutThisOfferDialogContent(
    dialogVisibility: MutableState<Boolean>,
    additionalContent: String,
) {
    ConstraintLayout(Modifier.fillMaxSize()) {
        // The MutableState itself is passed, not its value, so the content can change the caller's
        // visibility.
        ConstraintLayoutContent(this, 6, dialogVisibility, additionalContent)
    }
}
