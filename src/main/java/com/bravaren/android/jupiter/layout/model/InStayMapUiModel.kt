/*
 * Combines a map spec, title and optional location name with long-click and extend callbacks.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.android.jupiter.layout.domain.MapSpec

data class InStayMapUiModel(
    val mapSpec: MapSpec,
    val title: String,
    val locationName: String?,
    val addressLongClick: () -> Unit,
    val onExtend: () -> Unit,
)
