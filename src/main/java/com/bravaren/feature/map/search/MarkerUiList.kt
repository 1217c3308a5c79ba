/*
 * A mutable copy of the given markers, bundled with a callback for selecting one.
 */
package com.bravaren.feature.map.search

class MarkerUiList(
    list: List<MarkerUiModel>,
    val onSelect: (MarkerUiModel) -> Unit
) : ArrayList<MarkerUiModel>(list)
