/*
 * Two composable entry points show the same sign-in prompt, with the travel preference description
 * texts and an analytics auth trigger of "travel_preferences". They differ only in what runs after
 * sign-in. When the auth flow continues, each one first requests that the bottom sheet close, then
 * invokes a callback held on TravelPreferencePromptLabelViewModel. Both view models are resolved
 * through Koin by default, so a caller can pass its own instances instead.
 */
package com.bravaren.feature.travelpreference.prompt

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowDescriptionUiModel
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.feature.travelpreference.R
import org.koin.androidx.compose.getViewModel

@Composable
fun SignInTravelPreferencesPromptPopupDestinations(
    bottomSheetViewModel: BottomSheetViewModel = getViewModel(),
    viewModel: TravelPreferencePromptLabelViewModel = getViewModel(),
) {
    // The close request is made before the destinations callback is invoked, inside the same
    // continue action.
    AuthFlowNavController(
        description = AuthFlowDescriptionUiModel(
            primaryText = R.string.travel_pref_auth_flow_primary_description,
            secondaryText = R.string.travel_pref_auth_flow_secondary_description
        ),
        analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to "travel_preferences"),
        continueAction = {
            bottomSheetViewModel.close()
            viewModel.afterSignInActionDestinations.invoke()
        },
    )
}

@Composable
fun SignInTravelPreferencesPromptPopupHolidayTypes(
    bottomSheetViewModel: BottomSheetViewModel = getViewModel(),
    viewModel: TravelPreferencePromptLabelViewModel = getViewModel(),
) {
    // The setup matches the destinations variant; only the continue action differs, invoking the
    // holiday types callback.
    AuthFlowNavController(
        description = AuthFlowDescriptionUiModel(
            primaryText = R.string.travel_pref_auth_flow_primary_description,
            secondaryText = R.string.travel_pref_auth_flow_secondary_description
        ),
        analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to "travel_preferences"),
        continueAction = {
            bottomSheetViewModel.close()
            viewModel.afterSignInActionHolidayTypes.invoke()
        },
    )
}
