/*
 * Keeps the signed-in user's profile in sync between the backend and the local data controller,
 * whose StateFlows this class re-exposes. Loads and refreshes go through requestUserProfile. It
 * needs a current region from metadata, fetches the user, then overlays the tier and subscription
 * region from the membership repository before calling a success or error callback. On success,
 * saveUserAccount updates the stored account names, fetches the SFMC contact key, syncs Snowplow
 * cookies, signs in to push, fetches travel preferences and writes the user last. Depending on the
 * caller, a failure clears all user data, re-emits the current user, returns false or leaves state
 * unchanged.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.network.UserDataApiService
import com.bravaren.core.data.network.jsonMedia
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.Region
import com.bravaren.core.domain.model.UpdateUser
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.provider.PushProvider
import com.bravaren.core.domain.repository.AccountStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.bravaren.core.domain.repository.UserProfileDataController
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.repository.UserProfileUpdateSubscriber
import com.bravaren.core.domain.utils.toJson
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

class UserProfileRepositoryImpl(
    private val userDataApiService: UserDataApiService,
    private val ioDispatcher: CoroutineDispatcher,
    private val accountStorage: AccountStorage,
    private val moshi: Moshi,
    private val userProfileDataController: UserProfileDataController,
    private val travelPreferenceRepository: TravelPreferenceRepository,
    private val snowplowRepository: SnowplowRepository,
    private val pushProvider: PushProvider,
    private val userMembershipRepository: UserMembershipRepository,
    private val metadataRepository: MetadataRepository,
) : UserProfileRepository {

    override val userProfile: StateFlow<User?> = userProfileDataController.userProfile
    override val subscriberTier: StateFlow<User.SubscriberTier?> = userProfileDataController.subscriberTier
    override val subscriptionRegion: StateFlow<String?> = userProfileDataController.subscriptionRegion
    /**
     * Assigned from outside and read only by getSFMCUserDetails; while it is null, a fetched
     * contact key is dropped.
     */
    override var userProfileUpdateSubscriber: UserProfileUpdateSubscriber? = null

    /**
     * Any failure here wipes local user data, clears Snowplow cookies and signs out of push, as in
     * clearUserData.
     */
    override suspend fun loadUserProfile() = requestUserProfile(
        onSuccess = { saveUserAccount(it) },
        onError = { clearUserData() },
    )

    /**
     * A failed refresh keeps existing data and only re-emits the current user, so observers still
     * receive a value.
     */
    override suspend fun refreshUserProfile() = requestUserProfile(
        onSuccess = { saveUserAccount(it) },
        onError = { userProfileDataController.emitCurrentUser() },
    )

    override suspend fun setCurrentRegion(region: Region) {
        withContext(ioDispatcher) {
            val user = userProfileDataController.currentUser
                .copy(countryCode = region.code)
            // The whole current user is sent with only countryCode replaced.
            val body = moshi.toJson(user, User::class.java).toRequestBody(jsonMedia)
            // A thrown exception, a null body and a null result all collapse to null here.
            val result = try {
                userDataApiService.updateUserData(body)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }?.body()?.result
            if (result != null) {
                // The server's user is saved directly, without the saveUserAccount side effects or
                // a membership lookup.
                userProfileDataController.saveUserData(result)
            } else {
                // got smth wrong, update the live data with current user
                userProfileDataController.emitCurrentUser()
            }
        }
    }

    override suspend fun setUserProfile(user: UpdateUser): Boolean {
        return withContext(ioDispatcher) {
            // The UpdateUser payload is sent, not a full User.
            val body = moshi.toJson(user, UpdateUser::class.java).toRequestBody(jsonMedia)
            val result = try {
                userDataApiService.updateUserData(body)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }?.body()?.result
            if (result != null) {
                // Success runs the full saveUserAccount chain, so the result is true only once
                // that chain has finished.
                saveUserAccount(result)
                true
            } else {
                false
            }
        }
    }

    override suspend fun setCurrentAccount(account: Account?) {
        // A null account is treated as sign-out, and any other account triggers a refresh that
        // keeps data on failure.
        if (account == null) {
            clearUserData()
        } else {
            refreshUserProfile()
        }
    }

    override suspend fun refreshSubscriberTier(forceTier: User.SubscriberTier?) {
        withContext(ioDispatcher) {
            val updatedUser = userProfileDataController.currentUser
            // With no current region, or with a failed membership lookup below, the method returns
            // without saving anything.
            val currentRegion = metadataRepository.metadata.value?.currentRegion ?: return@withContext
            val tier = try {
                userMembershipRepository.getUserMembership(
                    userId = updatedUser.memberId,
                    regionCode = currentRegion.code,
                    subscriberTier = updatedUser.subscriberTier
                )
            } catch (ex: Exception) {
                Timber.e(ex)
                null
            } ?: return@withContext

            // forceTier only replaces a NONE result. For example, if the membership returns NONE
            // and forceTier is X, X is saved, but if it returns Y, Y is saved whatever forceTier
            // is.
            val updatedTier = when (tier.subscriberTier) {
                User.SubscriberTier.NONE -> forceTier ?: tier.subscriberTier
                else -> tier.subscriberTier
            }
            // Any non-null forceTier makes the region prefer the current metadata region code,
            // even when the tier was not overridden, falling back to the membership's subscription
            // region.
            val updatedRegion = if (forceTier != null) {
                metadataRepository.metadata.value?.currentRegion?.code
                    ?: tier.subscriptionRegion
            } else {
                tier.subscriptionRegion
            }

            userProfileDataController.saveUserData(
                updatedUser.copy(
                    subscriberTier = updatedTier,
                    subscriptionRegion = updatedRegion
                )
            )
        }
    }

    /**
     * Sign-out path that clears travel preferences, the controller's user data and Snowplow
     * cookies, then notifies push.
     */
    override fun clearUserData() {
        travelPreferenceRepository.removeCurrent()
        userProfileDataController.clearUserData()
        snowplowRepository.syncCookies(null)
        pushProvider.onSignOut()
    }

    private suspend fun requestUserProfile(
        onSuccess: suspend (user: User) -> Unit,
        onError: suspend (error: Throwable) -> Unit,
    ) = withContext(ioDispatcher) {
        // If there is no region, no request is made and onError receives the generic "User profile
        // not found" throwable.
        val currentRegion = metadataRepository.metadata.value?.currentRegion
        val user = currentRegion
            ?.let {
                try {
                    userDataApiService.getUserData(regionCode = it.code)
                } catch (ex: Exception) {
                    Timber.e(ex)
                    null
                }
            }
            ?.body()?.result
        if (currentRegion != null && user != null) {
            // A membership failure passes its exception to onError, so the fetched user is never
            // passed to onSuccess.
            val tier = try {
                userMembershipRepository.getUserMembership(
                    userId = user.memberId,
                    regionCode = currentRegion.code,
                    subscriberTier = user.subscriberTier
                )
            } catch (ex: Exception) {
                Timber.e(ex)
                return@withContext onError(ex)
            }
            val updatedUser = user.copy(
                subscriberTier = tier.subscriberTier,
                subscriptionRegion = tier.subscriptionRegion,
            )
            onSuccess(updatedUser)
        } else {
            onError(Throwable("User profile not found"))
        }
    }

    private suspend fun saveUserAccount(user: User) {
        val currentAccount = accountStorage.getAccount()
        // If no account is stored, saveAccount receives null.
        accountStorage.saveAccount(account = currentAccount?.copy(
            givenName = user.givenName,
            surname = user.surname,
        ))

        // Fetches the SFMC contact key and hands it to the update subscriber
        getSFMCUserDetails()
        snowplowRepository.syncCookies(user.memberId)
        pushProvider.onSignIn(user)
        travelPreferenceRepository.fetchAndUpdate(user.memberId)
        // The user is written to the controller last, after the side effects above have run.
        userProfileDataController.saveUserData(user)
    }

    /**
     * Failures are logged and ignored, and the subscriber is only called when a contactId is
     * present.
     */
    private suspend fun getSFMCUserDetails() {
        withContext(ioDispatcher) {
            try {
                userDataApiService.getSFMCUserDetails()
            } catch (ex: Exception) {
                Timber.e(ex)
                null
            }
                ?.body()?.result
                ?.contactId
                ?.let { userProfileUpdateSubscriber?.onContactKeyUpdated(contactKey = it) }
        }
    }
}
