/*
 * Describes a single-choice dialog; a null selected means no option is preselected.
 */
package com.bravaren.feature.insurance

class InsuranceUiDialog(
    val title: String,
    val options: List<String>,
    val selected: Int?,
    val onSelect: (index: Int) -> Unit,
    val onCancel: () -> Unit,
)
