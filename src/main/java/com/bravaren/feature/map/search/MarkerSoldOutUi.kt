/*
 * Holds the title and description text shown for a sold-out marker.
 */
package com.bravaren.feature.map.search

data class MarkerSoldOutUi(
    val title: String,
    val description: String
)
