/*
 * Maps selection items to their ids, dropping any null ids.
 */
package com.bravaren.feature.travelpreference.components

fun List<MultiSelectionItemUiModel>.toDomain(): List<String> {
    return mapNotNull { it.id }
}
