/*
 * Builds a callback that starts the view model's suspending close step through the imported launch
 * helper.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.ui.utils.launch

internal fun onClosePerformAction(viewModel: TravelPreferenceViewModel): () -> Unit = {
    viewModel.launch { viewModel.performClose() }
}
