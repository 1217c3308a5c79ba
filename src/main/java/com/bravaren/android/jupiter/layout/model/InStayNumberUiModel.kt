/*
 * Pairs a Unit-payload button with an Int icon value.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.ui.UIButton

data class InStayNumberUiModel(
    val button: UIButton<Unit>,
    val icon: Int,
)
