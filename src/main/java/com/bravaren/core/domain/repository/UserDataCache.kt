/*
 * Declares a synchronous store for one User that is read, replaced or cleared.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.User

interface UserDataCache {
    /**
     * Returns a non-null User, even after clear.
     */
    fun get(): User
    fun put(user: User)
    fun clear()
}
