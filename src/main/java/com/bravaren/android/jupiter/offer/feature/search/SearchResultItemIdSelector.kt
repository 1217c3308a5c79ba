/*
 * A selector that returns a search result's itemId unchanged, typed as nullable Any.
 */
package com.bravaren.android.jupiter.offer.feature.search

import com.bravaren.core.domain.model.offer.SearchResultItem

private object SearchResultItemIdSelector : (SearchResultItem) -> Any? {

    override fun invoke(item: SearchResultItem): Any? = item.itemId
}
