/*
 * Holds one shared composable lambda that shows the sign-in travel preferences prompt popup.
 */
package com.bravaren.android.jupiter.offer.feature.common

import androidx.compose.runtime.Composable
import com.bravaren.feature.travelpreference.prompt.SignInTravelPreferencesPromptPopupDestinations

/**
 * The suppression covers the hyphenated backtick property name.
 */
@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsTrendingDestinationGridKt {
    internal val `lambda-1`: @Composable () -> Unit = {
        SignInTravelPreferencesPromptPopupDestinations()
    }
}
