/*
 * A selector that returns a search result's itemContentType unchanged, including null.
 */
package com.bravaren.android.jupiter.offer.feature.search

import com.bravaren.core.domain.model.offer.SearchResultItem

internal object SearchResultItemContentTypeSelector : (SearchResultItem) -> Any? {
    override fun invoke(item: SearchResultItem): Any? = item.itemContentType
}
