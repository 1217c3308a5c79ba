package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.search.DestinationType
import com.bravaren.core.domain.model.travelpreference.DestinationsQuestion
import com.bravaren.core.ui.UIButton
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionUiModel
import kotlinx.coroutines.flow.MutableStateFlow

data class DestinationsUiModel(
    override val onBack: (() -> Unit)?,
    override val onClose: (Boolean) -> Unit,
    override val title: String,
    override val description: String,
    override val saveButton: UIButton<DestinationsQuestion.Destination>,
    val onSkip: (() -> Unit)?,
    val refresh: () -> Unit,
    val saveStep: (suspend () -> Unit)?,
    val myDestinationsLabel: String?,
    val myDestinations: MutableStateFlow<MultiSelectionUiModel>,
    val trendingDestinationsLabel: String?,
    val trendingDestinations: MutableStateFlow<MultiSelectionUiModel>,
    val supportedDestinationTypes: List<DestinationType>?
) : TravelPreferenceUiModel<DestinationsQuestion.Destination> {

    /**
     * Recomputed on every read from the current flow values. My destinations come first, then
     * trending ones; a destination is selected in one list only (a search pick in my destinations
     * when both hold it), so each counts once.
     */
    val selectedItems: List<MultiSelectionItemUiModel>
        get() = myDestinations.value.items.filter {
            it.selected.value
        } + trendingDestinations.value.items.filter {
            it.selected.value
        }
}
