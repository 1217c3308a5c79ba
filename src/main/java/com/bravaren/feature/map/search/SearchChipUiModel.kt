/*
 * Describes a tappable search chip with a title, an optional icon and extra info; it is enabled by
 * default.
 */
package com.bravaren.feature.map.search

import androidx.annotation.DrawableRes

class SearchChipUiModel(
    val title: String,
    val enabled: Boolean = true,
    @DrawableRes val iconRes: Int? = null,
    val additionalInfo: String? = null,
    val onClick: () -> Unit
)
