/*
 * Optional property name and number and email buttons; long-click handlers are non-null even when
 * a button is absent.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.ui.UIButton

data class InStayPropertyUiModel(
    val propertyName: String?,
    val hotelNumberButton: UIButton<Unit>?,
    val hotelNumberLongClick: () -> Unit,
    val hotelEmailButton: UIButton<Unit>?,
    val hotelEmailLongClick: () -> Unit,
)
