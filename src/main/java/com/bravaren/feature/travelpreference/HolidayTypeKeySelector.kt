package com.bravaren.feature.travelpreference

import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel

// Lower-cased id with spaces turned into underscores
internal val holidayTypeKeySelector: (MultiSelectionItemUiModel) -> CharSequence = {
    (it.id ?: "").lowercase().replace(" ", "_")
}
