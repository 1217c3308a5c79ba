/*
 * Holds everything one stay header shows: images, title, duration, occupancy, weather, progress
 * and buttons, with status and addons allowed to be null.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.ui.UIButton

data class InStayHeaderUiModel(
    val images: List<ImageSpec>,
    val title: String,
    val duration: String,
    val occupancy: String,
    val status: String?,
    val weather: InStayWeatherUiModel,
    val addons: InStayAddonsUiModel?,
    val progressUiModel: InStayProgressUiModel,
    val backButton: UIButton<Unit>,
    val imageButton: UIButton<Int>,
    val actions: List<UIButton<Unit>>,
)
