package com.bravaren.android.jupiter.app.feature.slides

/**
 * asset is passed to createAnimatedPainter to draw each pager page.
 */
internal data class Slide(val asset: Int, val textId: Int)
