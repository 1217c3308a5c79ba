/*
 * Singleton (CardSpec) -> Unit callback that ignores every card it is given.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.bravaren.android.jupiter.layout.domain.CardSpec

object PreviewCarouselCardClicked : (CardSpec) -> Unit {
    override fun invoke(it: CardSpec) = Unit
}
