/*
 * Holds a composable lambda that renders CompleteTravelPreferencesComponent with a fixed UI model,
 * taking its texts from the start-prompt string resources.
 */
package com.bravaren.feature.travelpreference.prompt

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bravaren.core.ui.UIButton
import com.bravaren.feature.travelpreference.CompleteTravelPreferencesUiModel
import com.bravaren.feature.travelpreference.R

internal object ComposableSingletons {
    /**
     * This model mixes the start title, description and button text with a progress of 0.75 and no
     * icon. The mapper's start state differs, as it shows a globe icon and null progress. The
     * button and close callbacks here do nothing.
     */
    val lambda_1: @Composable () -> Unit = {
        val resourcesModifier = Modifier
        val uiModelTitle = stringResource(id = R.string.travel_preferences_prompt_start_title)
        val uiModelDescription = stringResource(id = R.string.travel_preferences_prompt_start_description)
        val uiModelButtonText = stringResource(id = R.string.travel_preferences_prompt_start_button)
        val uiModelProgress = 0.75f
        CompleteTravelPreferencesComponent(
            resourcesModifier,
            CompleteTravelPreferencesUiModel(
                title = uiModelTitle,
                description = uiModelDescription,
                iconId = null,
                progress = uiModelProgress,
                button = UIButton(text = uiModelButtonText) {
                },
                close = {
                }
            )
        )
    }
}
