/*
 * Keeps the cached User and publishes it, with its subscriber tier and subscription region, as
 * three StateFlows. Each write goes to the cache first and then to the flows, so currentUser,
 * which reads the cache directly, agrees with the flows after each call. emitCurrentUser
 * republishes what the cache holds, and clearUserData empties the cache and sets all three flows
 * to null.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserProfileDataController(
    private val userDataCache: UserDataCache
) {
    /**
     * Reads the cache once at construction, so the cache must be usable when this class is built.
     */
    private val _userData = MutableStateFlow<User?>(userDataCache.get())
    val userProfile: StateFlow<User?> = _userData.asStateFlow()

    /**
     * Starts as null even when userProfile starts with a cached user; tier and region stay null
     * until saveUserData or emitCurrentUser runs.
     */
    private val _subscriberTier = MutableStateFlow<User.SubscriberTier?>(null)
    val subscriberTier: StateFlow<User.SubscriberTier?> = _subscriberTier.asStateFlow()

    private val _subscriptionRegion = MutableStateFlow<String?>(null)
    val subscriptionRegion: StateFlow<String?> = _subscriptionRegion

    val currentUser: User
        get() = userDataCache.get()

    fun saveUserData(userData: User) {
        userDataCache.put(userData)
        // tryEmit on a MutableStateFlow always succeeds; a value equal to the current one is not
        // re-emitted to collectors.
        _userData.tryEmit(userData)
        _subscriberTier.tryEmit(userData.subscriberTier)
        _subscriptionRegion.tryEmit(userData.subscriptionRegion)
    }

    fun emitCurrentUser() {
        _userData.tryEmit(userDataCache.get())
        _subscriberTier.tryEmit(userDataCache.get().subscriberTier)
        _subscriptionRegion.tryEmit(userDataCache.get().subscriptionRegion)
    }

    fun clearUserData() {
        userDataCache.clear()
        _userData.tryEmit(null)
        _subscriberTier.tryEmit(null)
        _subscriptionRegion.tryEmit(null)
    }
}
