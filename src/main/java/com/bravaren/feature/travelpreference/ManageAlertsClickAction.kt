package com.bravaren.feature.travelpreference

import com.bravaren.core.ui.UIButton

/**
 * Adapts a UIButton to the character-offset click callback that ClickableText expects.
 */
internal class ManageAlertsClickAction(
    private val button: UIButton<Unit>
) : (Int) -> Unit {
    // The clicked character offset is not needed; any click triggers the button.
    override fun invoke(offset: Int) {
        button.onClick()
    }
}
