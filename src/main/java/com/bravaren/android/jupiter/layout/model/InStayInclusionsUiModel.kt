/*
 * Pairs an optional title and subtitle with a typed inclusion list.
 */
package com.bravaren.android.jupiter.layout.model

data class InStayInclusionsUiModel<T : InStayInclusionUiModel>(
    val title: String?,
    val subtitle: String?,
    val inclusions: List<T>,
)
