/*
 * Texts, optional icon and progress, a button and a close callback for the completion screen.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.ui.UIButton

data class CompleteTravelPreferencesUiModel(
    val title: String,
    val description: String,
    val iconId: Int?,
    val progress: Float?,
    val button: UIButton<Unit>,
    val close: () -> Unit,
)
