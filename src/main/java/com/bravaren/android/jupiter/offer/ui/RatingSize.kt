package com.bravaren.android.jupiter.offer.ui

/**
 * Size a rating score is drawn at; Rating.kt picks text style and layout from it.
 */
enum class RatingSize {
    BIG,
    MEDIUM,
    SMALL,
}
