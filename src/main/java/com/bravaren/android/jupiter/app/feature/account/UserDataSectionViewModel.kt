/*
 * Supplies the account screen's user section with a Resource of the current User, and handles two
 * outgoing links. The base class takes login status and the cached profile as refresh triggers.
 * Each refresh goes through refreshBlockImpl, which returns the cached profile or asks the
 * repository to fetch it. The link actions build web paths prefixed with the lowercased region,
 * and the membership action also navigates to an in-app web destination.
 */
package com.bravaren.android.jupiter.app.feature.account

import android.net.Uri
import com.bravaren.android.jupiter.base.viewmodel.RefreshOnStateFlowChangeViewModel
import com.bravaren.android.jupiter.base.viewmodel.TriggerType
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserDataSectionViewModel(
    private val userProfileRepository: UserProfileRepository,
    private val metadataRepository: MetadataRepository,
    authenticationRepository: AuthenticationRepository,
    private val webUriBuilder: WebUriBuilder,
    private val luxNavController: LuxNavController,

    ) : RefreshOnStateFlowChangeViewModel<User, String>(
    refreshTriggers = listOf(
        TriggerType.Any to authenticationRepository.loginStatus,
        TriggerType.Any to userProfileRepository.userProfile
    )
) {

    /**
     * Starts as loading, so the screen shows progress until a refresh finds a cached profile.
     */
    override val mutableUiState: MutableStateFlow<Resource<User, String>> = MutableStateFlow(Resource.loading())
    val uiState: StateFlow<Resource<User, String>> = mutableUiState.asStateFlow()

    init {
        initObservations()
        refresh()
    }

    override suspend fun refreshBlockImpl(
        triggerType: TriggerType?,
        onCompleted: (() -> Unit)?
    ): Resource<User, String> {

        // Reads the repository's cached profile synchronously. A non-null value is returned at
        // once, and onCompleted runs only on this path.
        val user = userProfileRepository.userProfile.value
        if (user != null) {
            onCompleted?.invoke()
            return Resource.success(user)
        } else {
            // With no cached profile, this fetches it, and the block still returns loading without
            // calling onCompleted. userProfile is one of the refresh triggers, so a later change
            // to it starts another refresh.
            loadRemoteUserData()
        }

        return Resource.loading()
    }


    /**
     * Lowercases the region before prefixing it. For example, "AU" becomes the path "au/refer",
     * which is passed to the builder.
     */
    fun buildReferFriendUrl(regionCode: String): String {
        val formattedCode = regionCode.lowercase()
        return webUriBuilder.build("$formattedCode/refer")
    }

    /**
     * Opens url when one is given, otherwise the region's membership page, inside the web-link
     * destination.
     */
    fun onLuxPlusMembershipClicked(url: String?) {
        // Missing metadata or region gives an empty prefix, so the path becomes "/lux-plus".
        // Region "NZ" gives "nz/lux-plus".
        val region = metadataRepository.metadata.value?.currentRegion?.code.orEmpty().lowercase()
        val targetUrl = url ?: webUriBuilder.build("$region/$MANAGE_MEMBERSHIP_URL")
        val destination: NavigationDestination = NavigationDestination.WebLink.Enter
        // The destination's bundle may still carry an earlier nav_model, so it is cleared before
        // the new one is written.
        destination.bundle.remove("nav_model")
        // The URL is serialized as a JSON string with Moshi and then URI-encoded, so it travels as
        // one navigation argument.
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(targetUrl))
        )
        luxNavController.navigate(destination)
    }

    private suspend fun loadRemoteUserData() {
        userProfileRepository.refreshUserProfile()
    }

    private companion object {
        @Deprecated("")
        const val MANAGE_MEMBERSHIP_URL = "lux-plus"
    }
}
