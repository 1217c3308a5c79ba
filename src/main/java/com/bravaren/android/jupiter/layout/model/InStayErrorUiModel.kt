/*
 * Gives an error state a required retry button and a close callback.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.ui.UIButton

data class InStayErrorUiModel(
    val retryButton: UIButton<Unit>,
    val closeClick: () -> Unit
)
