/*
 * Bundles the sheet's texts, its observable name and error, and the callbacks for closing, editing
 * and saving.
 */
package com.bravaren.feature.trip.ui

import com.bravaren.core.ui.UIButton
import kotlinx.coroutines.flow.StateFlow

class TripCreateUiModel(
    val onClose: () -> Unit,
    val title: String,
    val label: String,
    val value: StateFlow<String>,
    val error: StateFlow<String>,
    val onNameChange: (String) -> Boolean,
    val saveButton: UIButton<Unit>,
)
