/*
 * Maps a selection item to its title, or an empty string when the title is null.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel

internal val destinationTitleOrEmpty: (MultiSelectionItemUiModel) -> CharSequence = {
    it.title ?: ""
}
