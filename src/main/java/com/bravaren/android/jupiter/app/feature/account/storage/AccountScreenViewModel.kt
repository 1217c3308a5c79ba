/*
 * Holds the account screen's state. The latest region from the region-change observer is published
 * as LiveData, and the account menu comes straight from the repository's StateFlow. Each region
 * change, login or logout asks the repository to reload the menu, so the screen sees new menus
 * through accountMenu and not through a return value.
 */
package com.bravaren.android.jupiter.app.feature.account.storage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.authentication.ui.observeLoginStatusChange
import com.bravaren.android.jupiter.base.domain.AccountMenu
import com.bravaren.android.jupiter.base.repository.AccountMenuRepository
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AccountScreenViewModel(

    metadataRepository: MetadataRepository,
    private val accountMenuRepository: AccountMenuRepository,
    authenticationRepository: AuthenticationRepository,

    userProfileRepository: UserProfileRepository

) : ViewModel() {

    /**
     * Only the region callback writes this; the screen reads it through the read-only
     * localSavedRegionFullData.
     */
    private val _localSavedRegion = MutableLiveData<CurrentRegion?>()
    val localSavedRegionFullData: LiveData<CurrentRegion?> =
        _localSavedRegion

    val accountMenu: StateFlow<AccountMenu?> = accountMenuRepository.accountMenu

    init {
        observeCurrentRegionChange(
            metadataRepository = metadataRepository
        ) { newRegion ->
            _localSavedRegion.value = newRegion

            // when the region changes, refresh the user profile if one is loaded
            if (userProfileRepository.userProfile.value != null) {
                userProfileRepository.refreshUserProfile()
            }

            // Runs on every region change, whether or not a profile is loaded.
            updateAccountMenu()
        }

        observeLoginStatusChange(
            repository = authenticationRepository,
            onLogout = {
                updateAccountMenu()
            },
            onLogin = {
                updateAccountMenu()
            }
        )
    }

    /**
     * The coroutine runs in viewModelScope, so a pending reload is cancelled when the ViewModel is
     * cleared. The call's return value is ignored, and the screen reads accountMenu instead.
     */
    private fun updateAccountMenu() {
        viewModelScope.launch {
            accountMenuRepository.getAccountMenu()
        }
    }
}
