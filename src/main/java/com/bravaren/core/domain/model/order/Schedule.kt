package com.bravaren.core.domain.model.order

/**
 * Buy-now-book-later dates: book by and travel by, as API dates (yyyy-MM-dd).
 */
data class Schedule(
    val bookBy: String?,
    val travelBy: String?
)
