/*
 * Pairs a schema string with a map of data values, any of which may be null.
 */
package com.bravaren.core.domain.model.analytics

data class SnowplowContext(
    val schema: String,
    val data: Map<String, Any?>
)
