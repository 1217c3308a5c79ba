/*
 * Holds the signed-in account and a travel-preferences prompt model for the account section. On
 * construction it watches login status and calls refreshAccount on both login and logout, then
 * starts collecting stored travel preferences. Both refreshAccount and the collector go through
 * updateTravelPreferencesPrompt, which turns the account and preferences into either null or a
 * start or finish prompt. The prompt's click opens the onboarding destination with a URI-encoded
 * JSON parameter. Closing the prompt turns it off in storage, clears it and shows a snackbar
 * linking to the edit screen.
 */
package com.bravaren.android.jupiter.app.feature.account

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.authentication.LogoutUseCase
import com.bravaren.android.jupiter.authentication.ui.observeLoginStatusChange
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceType
import com.bravaren.core.domain.model.travelpreference.TravelPreferences
import com.bravaren.core.domain.provider.SnackbarAction
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.travelpreference.CompleteTravelPreferencesUiModel
import com.bravaren.feature.travelpreference.TravelPreferenceMode
import com.bravaren.feature.travelpreference.TravelPreferenceParam
import com.bravaren.feature.travelpreference.TravelPreferenceResources
import com.bravaren.feature.travelpreference.prompt.CompleteTravelPreferencesMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class AccountInfoSectionViewModel(
    private val repository: AuthenticationRepository,
    private val localUserDataStorage: LocalUserDataStorage,
    private val travelPreferenceMapper: CompleteTravelPreferencesMapper,
    private val travelPreferenceResources: TravelPreferenceResources,
    private val logoutUseCase: LogoutUseCase,
    internal val luxNavController: LuxNavController,
    internal val snackbarProvider: SnackbarProvider,
    userProfileRepository: UserProfileRepository
) : ViewModel() {
    /**
     * Null until refreshAccount stores a value; while it is null updateTravelPreferencesPrompt
     * sets the prompt to null.
     */
    private val _account = MutableStateFlow<Account?>(null)
    val account: StateFlow<Account?> = _account.asStateFlow()

    /**
     * The lazy delegate reads the repository's flow on the first access of userProfile, not at
     * construction.
     */
    val userProfile: StateFlow<User?> by lazy { userProfileRepository.userProfile }

    private val _completeTravelPreferencesUiModel =
        MutableStateFlow<CompleteTravelPreferencesUiModel?>(null)
    val completeTravelPreferencesUiModel: StateFlow<CompleteTravelPreferencesUiModel?> =
        _completeTravelPreferencesUiModel.asStateFlow()

    init {
        // Login and logout both call refreshAccount, so the account and the prompt are recomputed
        // after either change.
        observeLoginStatusChange(
            repository = repository,
            onLogin = ::refreshAccount,
            onLogout = ::refreshAccount
        )

        // The prompt is first computed from the stored current value and then again for each
        // collected value. The state flow starts at null, and a null value counts all four
        // questions as unanswered.
        launch {
            updateTravelPreferencesPrompt(travelPreferences = localUserDataStorage.travelPreferences.current)
            localUserDataStorage.travelPreferences.flow
                .stateIn(this, SharingStarted.Eagerly, null)
                .collect { updateTravelPreferencesPrompt(it) }
        }
    }

    /**
     * Runs the logout use case in a coroutine started by launch, so this returns before logout
     * finishes.
     */
    fun logout() {
        launch {
            logoutUseCase.execute()
        }
    }

    /**
     * The account is assigned before the prompt update, because the update checks _account when it
     * runs.
     */
    internal fun refreshAccount() {
        _account.value = repository.getUserAccount()
        updateTravelPreferencesPrompt(travelPreferences = localUserDataStorage.travelPreferences.current)
    }

    /**
     * Runs in its own launched coroutine, so it reads _account when that coroutine runs, not when
     * this method is called.
     */
    private fun updateTravelPreferencesPrompt(travelPreferences: TravelPreferences?) {
        launch {
            // With no account the prompt is cleared, and nothing else in this block runs.
            _account.value ?: run {
                _completeTravelPreferencesUiModel.value = null
                return@launch
            }

            // A category counts as unanswered when its list is null or empty, and a null
            // travelPreferences marks all four.
            val unansweredQuestions = mutableListOf<TravelPreferenceType>()
            if (travelPreferences?.holidayTypes.isNullOrEmpty()) {
                unansweredQuestions.add(TravelPreferenceType.HolidayTypes)
            }

            if (travelPreferences?.destinations.isNullOrEmpty()) {
                unansweredQuestions.add(TravelPreferenceType.Destinations)
            }

            if (travelPreferences?.hotelBrands.isNullOrEmpty()) {
                unansweredQuestions.add(TravelPreferenceType.HotelBrands)
            }

            if (travelPreferences?.occupancyPreference?.rooms.isNullOrEmpty()) {
                unansweredQuestions.add(TravelPreferenceType.Occupancies)
            }

            // Example: holidayTypes and destinations are filled and the hotel brands and rooms
            // lists are empty, so two are unanswered, the count is 2, and finishSettingUp receives
            // 2.
            val answeredQuestionCount = 4 - unansweredQuestions.size
            // A disabled prompt takes priority over the count, and a count of 4 falls to else,
            // which is null. Both click handlers replace the nav_model entry in the destination's
            // bundle with URI-encoded Moshi JSON of the parameter; the finish variant's parameter
            // also carries the unanswered list.
            _completeTravelPreferencesUiModel.value = when {
                !localUserDataStorage.travelPreferences.isPromptEnabled -> null
                // When the user just registered
                answeredQuestionCount == 0 -> travelPreferenceMapper.startSettingUp(
                    onClick = {
                        val destination = NavigationDestination.TravelPreference.Onboarding
                        val param = TravelPreferenceParam(TravelPreferenceMode.OnboardingFromAccount)
                        destination.bundle.remove("nav_model")
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(luxNavController.moshi.adapter(TravelPreferenceParam::class.java).toJson(param))
                        )
                        luxNavController.navigate(destination)
                    },
                    onClose = ::onCloseTravelPreferencePrompt
                )

                // When the user completed some preference questionnaire of travel type
                answeredQuestionCount in 1..3 -> travelPreferenceMapper.finishSettingUp(
                    answeredQuestionCount,
                    onClick = {
                        val destination = NavigationDestination.TravelPreference.Onboarding
                        val param = TravelPreferenceParam(TravelPreferenceMode.OnboardingFromAccount, unansweredQuestions)
                        destination.bundle.remove("nav_model")
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(luxNavController.moshi.adapter(TravelPreferenceParam::class.java).toJson(param))
                        )
                        luxNavController.navigate(destination)
                    },
                    onClose = ::onCloseTravelPreferencePrompt
                )

                else -> null
            }

            if (travelPreferences?.destinations.isNullOrEmpty()) {
                unansweredQuestions.add(TravelPreferenceType.Alerts)
            }
        }
    }

    /**
     * Runs as a coroutine started by launch, and it is passed as onClose to both prompt variants.
     */
    private fun onCloseTravelPreferencePrompt() {
        launch {
            // Stored false makes every later prompt update return null, even after refreshAccount
            // runs again.
            localUserDataStorage.travelPreferences.isPromptEnabled = false
            _completeTravelPreferencesUiModel.emit(null)

            // The snackbar action first hides the snackbar and then opens the travel-preference
            // edit screen.
            snackbarProvider.show(
                message = travelPreferenceResources.promptClosed,
                config = SnackbarConfig(
                    severity = SnackbarSeverity.Warning,
                    duration = SnackbarDuration.SHORT,
                    actions = listOf(
                        SnackbarAction(
                            title = travelPreferenceResources.promptClosedAction,
                            onClick = {
                                snackbarProvider.hide()
                                luxNavController.navigateTo(NavigationDestination.MainScreen.Account.TravelPreferenceEdit)
                            }
                        )
                    ),
                )
            )
        }
    }
}
