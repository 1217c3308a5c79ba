/*
 * Holds four Int labels for a delete-cart confirmation dialog, plus the callbacks run by its
 * remove and cancel choices.
 */
package com.bravaren.android.jupiter.layout.model

data class DeleteAbandonedCartDialogUiModel(
    val title: Int,
    val text: Int,
    val removeItTitle: Int,
    val cancelTitle: Int,
    val removeItAction: () -> Unit,
    val cancelAction: () -> Unit
)
