/*
 * Holds regions, the current region, optional search verticals and a brand logo that defaults to
 * BrandLogo.DEFAULT.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Metadata(
    val regions: List<Region>,
    val currentRegion: CurrentRegion,
    val searchVerticals: List<SearchVertical>?,
    val brandLogo: BrandLogo = BrandLogo.DEFAULT
)
