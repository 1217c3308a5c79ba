/*
 * Turns a selection item's title into a String, so a null title becomes the text "null".
 */
package com.bravaren.feature.travelpreference

import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel

internal val destinationTitleSelector: (MultiSelectionItemUiModel) -> CharSequence = {
    it.title.toString()
}
