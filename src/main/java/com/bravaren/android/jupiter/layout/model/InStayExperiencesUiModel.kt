/*
 * Groups a list of experience cards under a required title and subtitle.
 */
package com.bravaren.android.jupiter.layout.model

data class InStayExperiencesUiModel(
    val title: String,
    val subtitle: String,
    val items: List<InStayExperienceUiModel>
)
