/*
 * Sealed base for in-stay inclusion groups carrying a type tag, optional headings and
 * DetailedInclusion items.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.DetailedInclusion

sealed class InStayInclusionSpec(
    val type: String,
    val title: String?,
    val subtitle: String?,
    val items: List<DetailedInclusion>,
)
