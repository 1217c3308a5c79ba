/*
 * Pagination metadata model in which pageSize defaults to 10 and the other fields are optional.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Pagination(
    val pageSize: Int = DEFAULT_PAGE_SIZE,
    val page: Int? = null,
    val totalPages: Int? = null,
    val totalItems: Int? = null,
    val token: String? = null,
) {
    companion object {
        const val DEFAULT_PAGE_SIZE = 10
    }
}
