/*
 * One tappable row on the travel-preference edit screen, with title and subtitle.
 */
package com.bravaren.feature.travelpreference.edit

data class TravelEditItemUiModel(
    val title: String,
    val subtitle: String,
    val onClick: () -> Unit,
)
