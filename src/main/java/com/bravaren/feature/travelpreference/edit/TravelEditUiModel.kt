/*
 * Static texts, back action and a live flow of rows for the travel-preference edit screen.
 */
package com.bravaren.feature.travelpreference.edit

import kotlinx.coroutines.flow.StateFlow

data class TravelEditUiModel(
    val onBack: () -> Unit,
    val title: String,
    val description: String,
    val items: StateFlow<List<TravelEditItemUiModel>>,
    val note: String,
)
