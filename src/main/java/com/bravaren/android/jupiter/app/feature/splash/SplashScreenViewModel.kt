/*
 * Drives the splash screen by first fetching remote config. If the installed version is older than
 * the config's last applicable version, it publishes an update dialog instead of loading.
 * Otherwise, or when the fetch fails or the dialog is dismissed, it syncs cookies and mirrors the
 * metadata refresh status into uiState. On success it also loads the profile and picks the
 * launcher icon. The screen observes uiState and dialogFlow and can call refresh to retry.
 */
package com.bravaren.android.jupiter.app.feature.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.app.feature.launch.LaunchFlowCoordinator
import com.bravaren.android.jupiter.app.feature.launch.NextSplashScreenStep
import com.bravaren.android.jupiter.remoteconfig.domain.StatusConfig
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.BrandLogo
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.ActivitySwitcher
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.utils.LuxBrowser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class SplashScreenViewModel(
    private val metadataRepository: MetadataRepository,
    private val configRepository: ConfigRepository,
    private val authenticationRepository: AuthenticationRepository,
    private val localUserDataStorage: LocalUserDataStorage,
    private val userProfileRepository: UserProfileRepository,
    private val launchFlowCoordinator: LaunchFlowCoordinator,
    private val snowplowRepository: SnowplowRepository,
    private val luxBrowser: LuxBrowser,
    private val activitySwitcher: ActivitySwitcher,
) : ViewModel() {

    /**
     * Starts as loading so the screen shows progress before the config fetch completes; an error
     * carries the String error data from the metadata status.
     */
    private val _uiState = MutableStateFlow<Resource<Unit, String>>(Resource.loading())
    val uiState = _uiState.asStateFlow()

    /**
     * Null means no dialog is shown; showUpdateDialog sets a value and the dismiss button clears
     * it.
     */
    private val _dialogFlow = MutableStateFlow<UIUpdateDialog?>(null)
    val dialogFlow = _dialogFlow.asStateFlow()

    init {
        viewModelScope.launch {
            configRepository.fetchConfig(
                onSuccess = {
                    val statusConfig = it?.statusConfig
                    if (statusConfig != null && requireAppUpgrade(statusConfig.lastApplicableVersion)) {
                        // Metadata loading waits here and starts only from the dismiss button, so
                        // when forceStop is set it never starts on this path.
                        showUpdateDialog(statusConfig)
                    } else {
                        // continue with loading metadata etc
                        updateNotRequired()
                    }
                },
                onError = {
                    // continue with loading metadata etc
                    updateNotRequired()
                }
            )
        }
    }

    /**
     * Read from the repository on every access rather than held by the view model.
     */
    val account: Account?
        get() {
            return authenticationRepository.getUserAccount()
        }

    val nextStep: NextSplashScreenStep
        get() {
            return launchFlowCoordinator.nextSplashScreenStep
        }

    private fun showUpdateDialog(status: StatusConfig) {
        _dialogFlow.tryEmit(
            value = UIUpdateDialog(
                message = status.message,
                update = UIButton(
                    status.updateAction.buttonTitle
                ) {
                    // Opens the update link externally and leaves the dialog in place.
                    luxBrowser.launchExternal(status.updateAction.links.url.href)
                },
                dismiss = if (status.forceStop) null else UIButton(
                    status.dismissButtonTitle
                ) {
                    // The dialog is cleared before loading resumes, so the screen stops showing
                    // it.
                    _dialogFlow.tryEmit(null)
                    updateNotRequired()
                }
            )
        )
    }

    /**
     * Returns the launched Job, and each call starts its own collector, so it is reached once per
     * path: from init or from the dismiss button.
     */
    private fun updateNotRequired() = viewModelScope.launch {
        // When no account is stored, a null member id is passed.
        snowplowRepository.syncCookies(account?.memberId)
        // Repeated equal statuses are skipped, so the SUCCESS side effects run once per status
        // change rather than once per emission.
        metadataRepository.refreshStatus
            .distinctUntilChanged { old, new -> old == new }
            .collect {
                _uiState.emit(
                    when (it.status) {
                        ResourceStatus.ERROR -> Resource.error(it.errorData)
                        ResourceStatus.SUCCESS -> {
                            // The profile load and the icon switch run before success is emitted,
                            // so observers see success only after both.
                            userProfileRepository.loadUserProfile()
                            switchLauncherIcon()
                            Resource.success()
                        }

                        ResourceStatus.LOADING -> Resource.loading()
                    }
                )
            }
    }

    /**
     * The launcher icon follows the theme the welcome message shows: a forced theme first, else the
     * metadata's logo.
     */
    private fun switchLauncherIcon() {
        // forceXmasTheme is checked first, so it wins when both forced flags are set.
        val xmas = when {
            localUserDataStorage.forceXmasTheme -> true
            localUserDataStorage.forceDefaultTheme -> false
            else -> metadataRepository.metadata.value?.brandLogo == BrandLogo.XMAS
        }
        if (xmas) activitySwitcher.switchToAlias() else activitySwitcher.switchToDefault()
    }

    fun refresh() = viewModelScope.launch {
        // Skips the request while a refresh is already loading, so repeated calls don't stack; its
        // result reaches uiState only through the refreshStatus collector started by
        // updateNotRequired.
        if (metadataRepository.refreshStatus.value.status != ResourceStatus.LOADING) {
            metadataRepository.refreshMetadata(currentRegion = localUserDataStorage.regionCode.value)
        }
    }

    /**
     * Compares dot-separated numbers left to right and returns true only when current is lower at
     * the first differing part. For example, with current 10.13.3 and required 10.14, 13 < 14
     * gives true, while required 10.13.3 gives false.
     */
    fun requireAppUpgrade(
        requiredVersion: String,
        currentVersion: String = "10.13.3"
    ): Boolean {

        // A non-numeric part makes toInt throw NumberFormatException.
        val current = currentVersion.split('.').map { it.toInt() }
        val required = requiredVersion.split('.').map { it.toInt() }

        val minLength = minOf(current.size, required.size)
        for (i in 0 until minLength) {
            if (current[i] > required[i]) {
                return false
            } else if (current[i] < required[i]) {
                return true
            }
        }
        // Equal on every compared part means no upgrade is needed.
        return false
    }
}
