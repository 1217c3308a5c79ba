/*
 * Pairs a loading flag with a nullable list of escape card models.
 */
package com.bravaren.android.jupiter.layout.model

data class UpcomingEscapesUiModel(
    val loading: Boolean,
    val escapes: List<UpcomingEscapeUiModel>?
)
