package com.bravaren.android.jupiter.app.feature.slides

/**
 * assetId is passed to createAnimatedPainter to draw each pager page.
 */
internal data class Slide(val assetId: Int, val textId: Int)
