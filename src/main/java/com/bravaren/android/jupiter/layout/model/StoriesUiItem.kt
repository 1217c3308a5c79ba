/*
 * Holds ready-to-show values for one story, including both image URLs, optional tags and a
 * preformatted view count.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.ui.model.OfferTagRowUiModel

data class StoriesUiItem(
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val animatedImageUrl: String,
    val tags : OfferTagRowUiModel?,
    val isNew: Boolean,
    val formattedViewCount: String
)
