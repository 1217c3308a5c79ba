/*
 * Drives the destination search screen. Text typed into the field is debounced, paired with the
 * current region and sent as a type-ahead request. The results go to searchSuggestions. Three
 * collectors keep popularSuggestions showing the repository's popular list only while the field is
 * blank or there are no search results, and null otherwise.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.feature.search.SearchDestinationUiModel
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Typing "par" then "pari" within 300 ms sends only "pari".
 */
const val debounceTimeoutMs = 300L

class SearchDestinationViewModel(
  private val searchRepo: SearchRepository,
  private val metadataRepository: MetadataRepository,
  private val sessionDataStorage: SessionDataStorage
) : ViewModel() {
  /**
   * null means no search has produced results for the current text, while an empty list means a
   * search ran and found nothing.
   */
  private val _searchSuggestions: MutableStateFlow<List<TypeAheadSuggestion>?> =
    MutableStateFlow(null)
  internal val searchSuggestions: StateFlow<List<TypeAheadSuggestion>?> = _searchSuggestions

  internal val recentSuggestions = sessionDataStorage.recentDestinations

  private val _popularSuggestions: MutableStateFlow<List<TypeAheadSuggestion>?> =
    MutableStateFlow(null)
  internal val popularSuggestions: StateFlow<List<TypeAheadSuggestion>?> = _popularSuggestions

  private val _searchTermTextFieldState = MutableStateFlow(TextFieldValue(""))
  val searchTermTextFieldState: StateFlow<TextFieldValue> =
    _searchTermTextFieldState.asStateFlow()

  private val _uiModel =
    MutableStateFlow(SearchDestinationUiModel(SearchDestinationUiModel.State.Idle))
  val uiModel: StateFlow<SearchDestinationUiModel> = _uiModel

  init {
    // A region change reloads the popular list for the new region code. The collector at 323 then
    // republishes it.
    observeCurrentRegionChange(metadataRepository) { viewModelScope.launch { searchRepo.refreshPopularSuggestions(it.code) } }
    viewModelScope.launch {
      data class SearchParams(val searchTerm: String, val regionCode: String)

      // onEach runs before the blank filter and the debounce, so clearing the field shows popular
      // suggestions at once with no request. combineTransform holds back until metadata is
      // non-null and runs again when the region changes. distinctUntilChanged stops repeat
      // requests for the same term and region pair.
      _searchTermTextFieldState
        .onEach { searchTerm ->
          if (searchTerm.text.isBlank()) {
            _popularSuggestions.emit(searchRepo.popularSuggestions.value)
          } else {
            _popularSuggestions.emit(null)
          }
        }
        .filterNot { searchTerm -> searchTerm.text.isBlank() }
        .debounce(debounceTimeoutMs)
        .combineTransform(metadataRepository.metadata) { searchTerm, metadata ->
          if (metadata != null) {
            emit(
              SearchParams(
                searchTerm = searchTerm.text,
                regionCode = metadata.currentRegion.code
              )
            )
          }
        }
        .distinctUntilChanged()
        .collect { (searchTerm, regionCode) ->
          refreshSuggestions(
            searchTerm = searchTerm,
            regionCode = regionCode
          )
        }
    }
    // Falls back to the popular list whenever search results are cleared or come back empty.
    viewModelScope.launch {
      searchSuggestions.collect { suggestions ->
        if (suggestions.isNullOrEmpty()) {
          _popularSuggestions.emit(searchRepo.popularSuggestions.value)
        } else {
          _popularSuggestions.emit(null)
        }
      }
    }
    // New popular data is shown only while there are no search results, so a late refresh does not
    // cover results already on screen.
    viewModelScope.launch {
      searchRepo.popularSuggestions.collect { suggestions ->
        if (searchSuggestions.value.isNullOrEmpty()) {
          _popularSuggestions.emit(suggestions)
        } else {
          _popularSuggestions.emit(null)
        }
      }
    }
  }

  /**
   * Sets Loading for the request and always returns to Idle. A failed request counts as an empty
   * result.
   */
  private suspend fun refreshSuggestions(searchTerm: String, regionCode: String) {
    _uiModel.update { it.copy(state = SearchDestinationUiModel.State.Loading) }
    val typeAheadSuggestions =
      searchRepo.getTypeAheadSuggestions(searchTerm = searchTerm,
                regionCode = regionCode,
                context = SearchRepository.TypeaheadContext.Default
              ).data ?: emptyList()

    // Only publish results that still match what the user is typing
    if (_searchTermTextFieldState.value.text.startsWith(searchTerm, ignoreCase = true)) {
      // e.g. results for "par" are kept while the field reads "paris", but dropped if it now reads
      // "rome".
      _searchSuggestions.emit(typeAheadSuggestions)
    }

    _uiModel.update { it.copy(state = SearchDestinationUiModel.State.Idle) }
  }

  /**
   * Blank text clears the results. Changed text clears an empty result list, so "no results" does
   * not stay on screen while the next request is pending, but non-empty results stay until
   * replaced. The term is emitted last so the pipeline sees the cleared state.
   */
  suspend fun updateSearchTerm(term: TextFieldValue) {
    if (term.text.isBlank()) {
      _searchSuggestions.emit(null)
    } else if (term.text != _searchTermTextFieldState.value.text) {
      if (_searchSuggestions.value?.isEmpty() == true) {
        _searchSuggestions.emit(null)
      }
    }
    _searchTermTextFieldState.emit(term)
  }

  /**
   * Resets the field to blank on each showing, which clears the results and brings back the
   * popular suggestions.
   */
  fun onScreenPresented() {
    launch {
      updateSearchTerm(TextFieldValue(""))
    }
  }
}
