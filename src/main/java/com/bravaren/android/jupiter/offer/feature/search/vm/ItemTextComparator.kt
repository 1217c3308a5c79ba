/*
 * Orders carousel items by their text via compareValues, which puts null before any non-null value
 * and otherwise uses natural ordering.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.core.ui.model.ProductMenuCarouselUiModel

private class ItemTextComparator : Comparator<ProductMenuCarouselUiModel.Item> {
    override fun compare(a: ProductMenuCarouselUiModel.Item, b: ProductMenuCarouselUiModel.Item) =
        compareValues(a.text, b.text)
}
