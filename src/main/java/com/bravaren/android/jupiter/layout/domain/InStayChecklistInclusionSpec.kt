package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.DetailedInclusion

/**
 * Fixes the type to "checklist", so callers only supply title, subtitle and items.
 */
class InStayChecklistInclusionSpec(
    title: String?,
    subtitle: String?,
    items: List<DetailedInclusion>,
) : InStayInclusionSpec(
    InStayInclusionType.CHECKLIST.apiType,
    title,
    subtitle,
    items
)
