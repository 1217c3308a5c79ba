/*
 * Carries the UIButton entries, each typed with Unit, for an in-stay action dialog.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.ui.UIButton

data class InStayActionDialogUiModel(
    val items: List<UIButton<Unit>>
)
