/*
 * Keeps the current account in memory and mirrors it to SharedPreferences as Moshi JSON. The
 * stored value is read only once, at construction; after that getAccount serves the cached copy,
 * and saveAccount updates both.
 */
package com.bravaren.core.data.repository

import android.content.SharedPreferences
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.repository.AccountStorage
import com.bravaren.core.domain.utils.toJson
import com.bravaren.core.domain.utils.toObject
import com.squareup.moshi.Moshi

class AccountStorageImpl(
    private val moshi: Moshi,
    private val preferences: SharedPreferences
): AccountStorage {

    private var cachedValue: Account? = null

    init {
        // This runs after cachedValue's initializer, so a stored value that readAccountFromPrefs
        // could not parse and cleared still ends up null here.
        cachedValue = readAccountFromPrefs()
    }

    override fun saveAccount(account: Account?) {
        cachedValue = account
        // A null account writes a null string, which SharedPreferences treats as removing the key;
        // apply() persists in the background while the cache changes at once.
        preferences.edit().putString(ACCOUNT_STORAGE_KEY, account?.let { moshi.toJson(it, Account::class.java) })
            .apply()
    }

    override fun getAccount(): Account? {
        return cachedValue
    }

    private fun readAccountFromPrefs() : Account? {
        return try {
            // If the stored account can't be parsed, clear it and return null
            preferences.getString(ACCOUNT_STORAGE_KEY, null)?.let { moshi.toObject(it, Account::class.java) }
        } catch (t: Throwable) {
            saveAccount(null)
            null
        }
    }

    companion object {
        const val ACCOUNT_STORAGE_KEY = "account_storage_key"
    }
}
