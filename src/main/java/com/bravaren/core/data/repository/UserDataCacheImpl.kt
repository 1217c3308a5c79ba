/*
 * Caches one User as Moshi JSON under a single SharedPreferences key, and get always returns a
 * user by writing a default anonymous one when nothing usable is stored.
 */
package com.bravaren.core.data.repository

import android.content.SharedPreferences
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.repository.UserDataCache
import com.bravaren.core.domain.utils.toJson
import com.squareup.moshi.Moshi

class UserDataCacheImpl(
    private val sharedPreferences: SharedPreferences,
    private val moshi: Moshi
) : UserDataCache {

    companion object {
        const val USERDATA_STORAGE_KEY = "USERDATA"
    }

    /**
     * If the key is missing or decodes to null, the default is written and get runs again; apply
     * updates the in-memory map at once, so the second call finds it.
     */
    override fun get(): User {
        val userJson = sharedPreferences.getString(USERDATA_STORAGE_KEY, null)
        userJson?.let {
            moshi.adapter(User::class.java).fromJson(it)?.let { user -> return user }
        }
        // Nothing usable stored: write the default user and read it back
        return run {
            putDefaultData()
            get()
        }
    }

    private fun putDefaultData() {
        // set default country code to Australia
        val defaultUser = User(countryCode = "AU", isAnonymous = true)
        sharedPreferences.edit().putString(USERDATA_STORAGE_KEY, moshi.adapter(User::class.java).toJson(defaultUser)).apply()
    }

    override fun put(user: User) {
        sharedPreferences.edit().putString(USERDATA_STORAGE_KEY, moshi.toJson(user, User::class.java)).apply()
    }

    /**
     * Clears every key in this SharedPreferences instance, not just the user entry, before
     * restoring the default user.
     */
    override fun clear() {
        sharedPreferences.edit().clear().apply()
        putDefaultData()
    }
}
