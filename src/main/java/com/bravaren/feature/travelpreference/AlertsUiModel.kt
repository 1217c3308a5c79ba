/*
 * Holds the texts, callbacks and save button for the alerts destination screen, plus the selection
 * cap and a shared, mutable destination list.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.travelpreference.DestinationsQuestion
import com.bravaren.core.ui.UIButton
import com.bravaren.feature.travelpreference.components.MultiSelectionUiModel
import kotlinx.coroutines.flow.MutableStateFlow

data class AlertsUiModel(
    override val onBack: (() -> Unit)?,
    override val onClose: (changesMade: Boolean) -> Unit,
    override val title: String,
    override val description: String,
    override val saveButton: UIButton<DestinationsQuestion.Destination>,
    val onSkip: (() -> Unit)?,
    val maximumSelection: Int,
    val destinations: MutableStateFlow<MultiSelectionUiModel>,
) : TravelPreferenceUiModel<DestinationsQuestion.Destination>
