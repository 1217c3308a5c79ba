/*
 * Forwards each CardSpec unchanged to the wrapped callback, while itself being that function type.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.bravaren.android.jupiter.layout.domain.CardSpec

class CardClickAction(private val onCardClicked: (CardSpec) -> Unit) : (CardSpec) -> Unit {
    override fun invoke(it: CardSpec) {
        onCardClicked(it)
    }
}
