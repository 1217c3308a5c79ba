/*
 * Pairs a schema string with non-null data values, empty by default.
 */
package com.bravaren.core.domain.model.analytics

data class SnowplowEvent(
    val schema: String,
    val data: Map<String, Any> = emptyMap()
)
