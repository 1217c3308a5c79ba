/*
 * Builds a no-argument callback that passes a skip to the given view model.
 */
package com.bravaren.feature.travelpreference

internal fun emitStepActionSkip(viewModel: TravelPreferenceViewModel): () -> Unit = { viewModel.onSkip() }
