/*
 * Wraps one carousel model as a lazy-list item that renders QuickSearchCarousel.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.bravaren.core.ui.model.ProductMenuCarouselUiModel

private class QuickSearchCarouselItem(
    private val model: ProductMenuCarouselUiModel
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Every invocation draws the carousel from the same stored model.
        QuickSearchCarousel(model)
    }
}
