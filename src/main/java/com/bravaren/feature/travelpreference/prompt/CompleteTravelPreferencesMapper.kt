/*
 * Builds the two states of the travel-preferences prompt UI model from texts held in
 * TravelPreferencePromptResources. The start state shows a globe icon and no progress, while the
 * finish state shows no icon and a progress fraction. Callers pass click and close callbacks,
 * which are wired into the model's button and close action.
 */
package com.bravaren.feature.travelpreference.prompt

import com.bravaren.core.ui.UIButton
import com.bravaren.feature.travelpreference.CompleteTravelPreferencesUiModel
import com.bravaren.feature.travelpreference.R

class CompleteTravelPreferencesMapper(private val resources: TravelPreferencePromptResources) {

    fun startSettingUp(
        onClick: () -> Unit,
        onClose: () -> Unit
    ): CompleteTravelPreferencesUiModel {
        return CompleteTravelPreferencesUiModel(
            title = resources.startTitle,
            description = resources.startDescription,
            iconId = R.drawable.ic_globe_alt,
            progress = null,
            button = UIButton(text = resources.startButton) { onClick() },
            close = onClose
        )
    }

    fun finishSettingUp(
        answeredQuestions: Int,
        onClick: () -> Unit,
        onClose: () -> Unit
    ): CompleteTravelPreferencesUiModel {
        // Progress is answeredQuestions divided by 4f, so 3 answers give 0.75; the value is not
        // clamped, so 5 answers would give 1.25.
        return CompleteTravelPreferencesUiModel(
            title = resources.finishTitle,
            description = resources.finishDescription,
            iconId = null,
            progress = answeredQuestions / 4f,
            button = UIButton(text = resources.finishButton) { onClick() },
            close = onClose
        )
    }
}
