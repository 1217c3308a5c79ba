/*
 * Inclusion variant that keeps the full DetailedInclusion alongside the icon and title it also
 * passes up to InStayInclusionUiModel.
 */
package com.bravaren.android.jupiter.layout.model

import androidx.annotation.DrawableRes
import com.bravaren.core.domain.model.DetailedInclusion

data class InStayBlockInclusionUiModel(
    @DrawableRes override val icon: Int,
    override val title: String,
    val detailedInclusion: DetailedInclusion,
) : InStayInclusionUiModel(icon, title)
