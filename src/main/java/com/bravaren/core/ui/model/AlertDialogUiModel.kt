/*
 * Holds an alert's optional title, required message and its one button.
 */
package com.bravaren.core.ui.model

import com.bravaren.core.ui.UIButton

data class AlertDialogUiModel(
    val title: String? = null,
    val message: String,
    val button: UIButton<Unit>,
)
