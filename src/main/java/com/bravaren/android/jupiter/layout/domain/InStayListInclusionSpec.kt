/*
 * Describes an in-stay inclusion shown as a list. It passes the LIST type's API string to the
 * parent along with the title, subtitle and items.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.DetailedInclusion

class InStayListInclusionSpec(
    title: String?,
    subtitle: String?,
    items: List<DetailedInclusion>,
) : InStayInclusionSpec(
    InStayInclusionType.LIST.apiType,
    title,
    subtitle,
    items
)
