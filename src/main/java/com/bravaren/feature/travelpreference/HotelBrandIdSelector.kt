/*
 * Maps a selection item to its id, or an empty string when the id is null.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel

internal val hotelBrandIdSelector: (MultiSelectionItemUiModel) -> CharSequence = {
    it.id ?: ""
}
