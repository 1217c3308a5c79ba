/*
 * Holds the latest account menu as observable state, and getAccountMenu refreshes it.
 */
package com.bravaren.android.jupiter.base.repository

import com.bravaren.android.jupiter.base.domain.AccountMenu
import kotlinx.coroutines.flow.StateFlow

interface AccountMenuRepository {
    val accountMenu: StateFlow<AccountMenu?>
    suspend fun getAccountMenu()
}
