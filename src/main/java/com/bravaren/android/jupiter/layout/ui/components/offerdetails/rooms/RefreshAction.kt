/*
 * Returns a callback that asks the rooms pager view model to refresh.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel

internal fun refreshAction(viewModel: RoomsPagerViewModel) = { viewModel.refresh() }
