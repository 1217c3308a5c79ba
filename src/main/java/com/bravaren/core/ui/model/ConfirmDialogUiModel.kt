/*
 * Holds a confirm dialog's title, message and two buttons, plus an optional dismiss callback.
 */
package com.bravaren.core.ui.model

import com.bravaren.core.ui.UIButton

data class ConfirmDialogUiModel(
    val title: String,
    val message: String,
    val positiveButton: UIButton<Unit>,
    val negativeButton: UIButton<Unit>,
    val dismissAction: (() -> Unit)? = null
)
