package com.bravaren.android.jupiter.layout.ui

import com.bravaren.core.ui.theme.Spacing

/**
 * Spacing depending on the size of the title.
 */
object ExploreSpacing {
    val noTitle = Spacing.normal
    val smallTitle = Spacing.double
    /**
     * One normal step more than smallTitle.
     */
    val largeTitle = Spacing.double + Spacing.normal
}
