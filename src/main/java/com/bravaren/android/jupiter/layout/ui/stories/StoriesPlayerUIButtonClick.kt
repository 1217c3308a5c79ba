/*
 * Wraps a UIButton as a plain no-argument callback that calls its onClick.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import com.bravaren.core.ui.UIButton

class StoriesPlayerUIButtonClick(private val button: UIButton<Unit>) : () -> Unit {
    override fun invoke() {
        button.onClick()
    }

}
