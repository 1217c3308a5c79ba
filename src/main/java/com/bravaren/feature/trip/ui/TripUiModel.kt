/*
 * Holds one trip row's display fields; shared stays false until collaborators are counted.
 */
package com.bravaren.feature.trip.ui

import com.bravaren.core.domain.model.ImageSpec
import kotlinx.coroutines.flow.MutableStateFlow

class TripUiModel(
    val id: String,
    val name: String,
    val image: ImageSpec,
    val title: String,
    val subtitle: String,
    val shared: MutableStateFlow<Boolean> = MutableStateFlow(false)
)
