/*
 * Reads and writes the stored account; saving null is allowed.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.Account

interface AccountStorage {
    fun saveAccount(account: Account?)
    fun getAccount(): Account?
}
