/*
 * Pairs a filter name and type with its last-use time.
 */
package com.bravaren.core.domain.model.search

import java.util.Date

data class RecentFilter(
    val name: String,
    val type: SearchFilter.Type,
    val lastUsed: Date
)
