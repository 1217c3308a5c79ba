/*
 * An item with no content, tagged with the Unknown search item type.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class SearchResultUnknown() : SearchResultItem(SearchItemType.Unknown)
