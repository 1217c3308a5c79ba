/*
 * Travel group sizes mapped to lowercase JSON names; isSoloOrCouple is true only for Solo and
 * Couple.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.Json

enum class GroupSize {
    @Json(name = "solo") Solo,
    @Json(name = "couple") Couple,
    @Json(name = "family") Family,
    @Json(name = "group") Group;

    fun isSoloOrCouple(): Boolean = this == Solo || this == Couple
}
