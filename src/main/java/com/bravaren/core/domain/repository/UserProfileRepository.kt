/*
 * Declares the user profile contract: setting the region and account, updating, loading and
 * refreshing the profile, refreshing the subscriber tier, and exposing profile, tier and
 * subscription region as StateFlows shaped like those of UserProfileDataController.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.Region
import com.bravaren.core.domain.model.UpdateUser
import com.bravaren.core.domain.model.User
import kotlinx.coroutines.flow.StateFlow

interface UserProfileRepository {

    /**
     * Holds a single nullable subscriber, so setting it replaces any earlier one.
     */
    var userProfileUpdateSubscriber: UserProfileUpdateSubscriber?

    suspend fun setCurrentRegion(region: Region)

    suspend fun setCurrentAccount(account: Account?)

    /**
     * Reports the outcome only as a Boolean, with no error detail.
     */
    suspend fun setUserProfile(user: UpdateUser): Boolean

    suspend fun loadUserProfile()

    suspend fun refreshUserProfile()

    suspend fun refreshSubscriberTier(forceTier: User.SubscriberTier? = null)

    fun clearUserData()

    val subscriberTier: StateFlow<User.SubscriberTier?>

    val subscriptionRegion: StateFlow<String?>

    val userProfile: StateFlow<User?>
}
