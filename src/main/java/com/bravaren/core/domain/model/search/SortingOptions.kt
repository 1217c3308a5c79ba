/*
 * The available sort choices plus the one currently selected, both required.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SortingOptions(
    public val options: List<SortingOption>,
    public val selected: String
)
