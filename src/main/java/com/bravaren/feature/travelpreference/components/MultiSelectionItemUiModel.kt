/*
 * Describes one selectable item. Its selection and its optional notification switch live in
 * MutableStateFlows, so toggling them changes state without copying the model.
 */
package com.bravaren.feature.travelpreference.components

import androidx.compose.ui.layout.ContentScale

import com.bravaren.core.domain.model.ImageSpec

import kotlinx.coroutines.flow.MutableStateFlow

data class MultiSelectionItemUiModel(
    val id: String?,
    val title: String?,
    val imageScale: ContentScale,
    val imageSpec: ImageSpec?,
    val selected: MutableStateFlow<Boolean>,
    val notificationSetting: NotificationSetting?
) {

    data class NotificationSetting(
        val isOn: MutableStateFlow<Boolean>
    )
}
