/*
 * Keeps a grid of selectable items in step with a shared model flow. Each time the model emits,
 * the items are sorted with selected ones first and then by title, split into rows of `columns`
 * items, and published on rows. Clicks go to the injected select or deselect callbacks, while the
 * id-based methods set an item's selected flow directly. All of this work runs in the supplied
 * scope.
 */
package com.bravaren.feature.travelpreference.components

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class MultiSelectionViewController(
    private val model: MutableStateFlow<MultiSelectionUiModel>,
    private val viewModelScope: CoroutineScope,
    private val selectItem: (MultiSelectionItemUiModel) -> Unit,
    private val deselectItem: (MultiSelectionItemUiModel) -> Unit,
) {

    private val _rows = MutableStateFlow<List<MultiSelectionRowUiModel>>(listOf())
    val rows: StateFlow<List<MultiSelectionRowUiModel>> = _rows.asStateFlow()

    /**
     * This is read once at construction, so a later model emission with a different column count
     * does not change how the rows are chunked.
     */
    val columns = model.value.columns

    init {
        viewModelScope.launch {
            model.filterNotNull().collect { slice() }
        }
    }

    private fun sort(
        items: List<MultiSelectionItemUiModel>,
        shuffleUnselected: Boolean
    ): List<MultiSelectionItemUiModel> {
        val data = items
            .sortedWith(
                compareByDescending<MultiSelectionItemUiModel> { it.selected.value }
                    .thenBy { it.title }
            )

        return if (shuffleUnselected) {
            // Selected items come first after sorting, so this is the index just past the last
            // selected one. If none are selected, indexOfLast gives -1, split is 0, and every item
            // gets shuffled.
            val split = (data.indexOfLast { it.selected.value } + 1)
            val alreadySelected = data.subList(0, split)
            val unSelected = data.subList(split, data.size)

            alreadySelected + unSelected.shuffled()
        } else {
            data
        }
    }

    private suspend fun slice() {
        val sortedData = sort(model.value.items, false)
        val rows = sortedData
            .chunked(columns)
            .map { MultiSelectionRowUiModel(it) }

        // For example, 5 items with columns set to 2 give rows of 2, 2 and 1 items.
        _rows.emit(rows)
    }


    fun onClick(item: MultiSelectionItemUiModel): Job {
        return viewModelScope.launch {
            if (item.selected.value.not()) {
                selectItem.invoke(item)
            } else {
                deselectItem.invoke(item)
            }
        }
    }

    fun selectItem(id: String): Job {
        return viewModelScope.launch {
            model.value.items
                .firstOrNull { it.id == id }
                ?.selected?.emit(true)
        }
    }

    fun deselectItem(id: String): Job {
        return viewModelScope.launch {
            model.value.items
                .firstOrNull { it.id == id }
                ?.selected?.emit(false)
        }
    }

    fun hasItem(id: String): Boolean {
        return model.value.items.any { it.id == id }
    }

    fun hideRows() {
        _rows.value = emptyList()
    }
}
