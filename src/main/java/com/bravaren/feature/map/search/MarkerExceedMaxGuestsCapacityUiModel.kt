/*
 * Pairs a title and a description string for the exceed-max-guests-capacity message.
 */
package com.bravaren.feature.map.search

data class MarkerExceedMaxGuestsCapacityUiModel(val title: String, val description: String)
