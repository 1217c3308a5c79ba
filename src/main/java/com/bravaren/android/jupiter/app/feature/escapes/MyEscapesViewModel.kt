/*
 * Holds the escapes trip data as a Resource state and reloads it whenever the login status flow
 * changes. On construction it starts observing that trigger and runs one refresh right away. Each
 * refresh looks up the user account and loads trips for it. If there is no account, the result
 * stays loading. It also answers the view's login check and builds the web page path from region
 * metadata.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.bravaren.android.jupiter.base.viewmodel.RefreshOnStateFlowChangeViewModel
import com.bravaren.android.jupiter.base.viewmodel.TriggerType
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MyEscapesViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val metadataRepository: MetadataRepository,
    private val tripsRepository: MyTripsRepository,
    private val webUriBuilder: WebUriBuilder
) : RefreshOnStateFlowChangeViewModel<MyTripsData, GenericError>(
    refreshTriggers = listOf(TriggerType.Any to authenticationRepository.loginStatus)
) {

    /**
     * The state starts as loading, so collectors see loading before the first refresh returns.
     */
    override val mutableUiState: MutableStateFlow<Resource<MyTripsData, GenericError>> =
        MutableStateFlow(Resource.loading())

    val uiState: StateFlow<Resource<MyTripsData, GenericError>> = mutableUiState.asStateFlow()

    /**
     * This starts listening to the refresh triggers, then loads once without waiting for a change.
     */
    init {
        initObservations()
        refresh()
    }

    /**
     * With no account, the result is loading and onCompleted is never called. With an account,
     * onCompleted runs before the trips request, not after it.
     */
    protected override suspend fun refreshBlockImpl(
        triggerType: TriggerType?,
        onCompleted: (() -> Unit)?
    ): Resource<MyTripsData, GenericError> = authenticationRepository.getUserAccount()?.let { account ->
        onCompleted?.invoke()
        tripsRepository.loadMyTrips(account)
    } ?: Resource.loading()

    fun isUserLoggedIn() =
        authenticationRepository.loginStatus.value == AuthenticationDataController.LoginStatus.LoggedIn

    /**
     * For example, region code "GB" gives "gb/account/my-escapes". With no metadata or region, the
     * path becomes "/account/my-escapes".
     */
    fun buildMyEscapesUrl(): String {
        return webUriBuilder.build(
            "${metadataRepository.metadata.value?.currentRegion?.code?.lowercase() ?: ""}/account/my-escapes"
        )
    }
}
