/*
 * Wraps the view model as a one-argument callback that asks it to show the delete dialog for the
 * clicked cart item.
 */
package com.bravaren.android.jupiter.layout.ui.components

import com.bravaren.android.jupiter.layout.model.AbandonedCartItemUiModel
import com.bravaren.android.jupiter.layout.viewmodel.AbandonedCartsBlockViewModel

private class AbandonedCartDeleteClick(
    private val viewModel: AbandonedCartsBlockViewModel,
) : (AbandonedCartItemUiModel) -> Unit {

    override fun invoke(it: AbandonedCartItemUiModel) {
        viewModel.showDeleteDialog(it)
    }
}
