/*
 * Holds what a communication preferences screen renders: an optional banner, titled sections of
 * rows, an unsubscribe control and a pending-changes alert flag. Toggleable values sit in
 * MutableStateFlow fields, so the UI can observe and update them in place, while the lambdas carry
 * user actions back to the model's builder.
 */
package com.bravaren.feature.communication.preferences

import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * As a data class, copy() is shallow and keeps the same flow instances, so a copied model still
 * shares that state.
 */
internal data class PreferenceUiModel(
    val banner: BannerModelUiModel?,
    val sections: List<SectionUiModel>,
    val unsubscribe: UnsubscribeUiModel,
    val changesAlert: MutableStateFlow<Boolean>,
    val onBack: () -> Unit,
    val onAlertPositive: () -> Unit,
    val onAlertNegative: () -> Unit,
    val onSave: () -> Unit
) {
    internal data class BannerModelUiModel(
        val text: AnnotatedString,
        val clickableRange: IntRange,
        val onClick: () -> Unit
    )

    internal data class SectionUiModel(
        val title: String?,
        val rows: List<RowUiModel>
    )

    /**
     * Each row is a subclass of this sealed type, so a when over row types can be exhaustive.
     */
    internal sealed class RowUiModel

    internal data class RowAlertsUiModel(
        val destinations: MutableStateFlow<List<DestinationItemUiModel>>,
        val onRemove: (DestinationItemUiModel) -> Unit,
    ) : RowUiModel()

    internal data class DestinationItemUiModel(
        val id: String,
        val name: String,
        val imageId: String?,
        val isEnabled: Boolean,
        val isVisible: Boolean
    )

    internal data class RowOptionUiModel(
        val id: String,
        val title: String,
        val description: String?,
        val isOn: MutableStateFlow<Boolean>,
        val onSwitch: () -> Unit,
        val choice: ChoiceUiModel?,
        val onSelectChoiceOption: ((ChoiceUiModel.ChoiceOptionUiModel) -> Unit)?,
    ) : RowUiModel()

    /**
     * selected holds null while no option is picked; each option's apiValue is kept apart from its
     * displayed text.
     */
    internal data class ChoiceUiModel(
        val id: String,
        val selected: MutableStateFlow<ChoiceOptionUiModel?>,
        val options: List<ChoiceOptionUiModel>
    ) {
        internal data class ChoiceOptionUiModel(
            val name: String,
            val text: String,
            val apiValue: String,
        )
    }

    /**
     * Unlike the other toggles, isChecked is exposed read-only, so changes go through onChange.
     */
    internal data class UnsubscribeUiModel(
        val title: String,
        val text: String?,
        val isChecked: StateFlow<Boolean>,
        val onChange: (Boolean) -> Unit
    )
}
