/*
 * Wraps one type-ahead suggestion with its own observable selected flag and a click callback that
 * receives this model.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import kotlinx.coroutines.flow.MutableStateFlow

data class SearchSuggestionUiModel(
    val value: TypeAheadSuggestion,
    val isSelected: MutableStateFlow<Boolean> = MutableStateFlow(false),
    val onClick: (SearchSuggestionUiModel) -> Unit
)
