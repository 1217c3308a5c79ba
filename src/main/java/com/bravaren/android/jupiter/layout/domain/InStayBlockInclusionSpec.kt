package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.DetailedInclusion

/**
 * Fixes the type to "block", so callers only supply title, subtitle and items.
 */
class InStayBlockInclusionSpec(
    title: String?,
    subtitle: String?,
    items: List<DetailedInclusion>,
) : InStayInclusionSpec(
    InStayInclusionType.BLOCK.apiType,
    title,
    subtitle,
    items
)
