/*
 * Builds a no-argument callback that passes a back press to the view model.
 */
package com.bravaren.feature.travelpreference

internal fun emitStepOnBack(viewModel: TravelPreferenceViewModel): () -> Unit = {
    viewModel.onBack()
}
