/*
 * Builds a callback that starts the view model's suspending save step through the imported launch
 * helper.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.ui.utils.launch

internal fun onCloseSaveAction(viewModel: TravelPreferenceViewModel): () -> Unit =  {
    viewModel.launch { viewModel.onSave() }
}
