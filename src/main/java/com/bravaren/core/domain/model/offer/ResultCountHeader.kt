/*
 * A search result item that carries a count; every instance shares the same itemId and content
 * type.
 */
package com.bravaren.core.domain.model.offer

data class ResultCountHeader(val count : Int) :
    SearchResultItem {
    override val itemId = "search_item_result_count_header"
    override val itemContentType = "result_count_header"
}
