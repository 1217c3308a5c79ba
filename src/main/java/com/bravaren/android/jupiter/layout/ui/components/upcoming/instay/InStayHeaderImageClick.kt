/*
 * Turns the header model's image button into a no-argument callback.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.runtime.MutableIntState
import com.bravaren.android.jupiter.layout.model.InStayHeaderUiModel

private class InStayHeaderImageClick(
    private val model: InStayHeaderUiModel,
    private val currentImage: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Reads currentImage when clicked, not when built, so the handler gets the latest state
        // value.
        model.imageButton.onClick(currentImage.value)
    }
}
