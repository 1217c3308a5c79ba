package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.utils.UIPreview
import kotlinx.coroutines.flow.MutableStateFlow

// Timing and padding constants for the stories player, a few shared colours,
// and a preview story built from sample data for layout previews.
private const val SEEK_ANIMATION_DELAY = 50L
private val SEEK_TIMER_PADDING = 48.dp
/**
 * Packed as ARGB: alpha 0xCC is 204 of 255, so this black is about 80% opaque.
 */
internal val _blackWithAlphaBackground = Color(0xCC000000)
private val _pureBlack = Color.Black
/**
 * Every callback is an empty lambda, so interactions in a preview do nothing.
 */
private val previewStory = PlayerItemUiModel.StoryUiModel(
    MutableStateFlow(false),
    MutableStateFlow(true),
    "",
    "Location",
    "Title",
    "Description",
    "From $100",
    "Discount 50%",
    null,
    OfferTagRowUiModel(listOf(UIPreview.OfferTag.new, UIPreview.OfferTag.limitedTimeSpecial)),
    null,
    {},
    {},
    {},
    {},
    {},
    {},
    {}
)
