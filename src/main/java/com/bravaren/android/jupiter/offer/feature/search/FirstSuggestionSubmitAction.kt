/*
 * Keyboard-action handler that submits the top type-ahead suggestion when the IME action fires.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.foundation.text.KeyboardActionScope

import com.bravaren.core.domain.model.search.TypeAheadSuggestion

/**
 * Selects the first available suggestion and notifies [onSearchSuggestionSelected].
 */
private class FirstSuggestionSubmitAction(
    private val suggestions: List<TypeAheadSuggestion>?,
    private val onSearchSuggestionSelected: (TypeAheadSuggestion) -> Unit
) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardScope: KeyboardActionScope) {
        // A null or empty list yields no first element, so the callback is not invoked.
        suggestions.orEmpty().firstOrNull()?.let(onSearchSuggestionSelected)
    }
}
