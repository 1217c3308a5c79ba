/*
 * Fetches the account menu for the current region and publishes it on a StateFlow that stays null
 * until the first successful load. Without loaded metadata or a region code, no request is made.
 */
package com.bravaren.android.jupiter.base.repository

import com.bravaren.android.jupiter.base.api.AccountMenuApiService
import com.bravaren.android.jupiter.base.domain.AccountMenu
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.domain.repository.MetadataRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AccountMenuRepositoryImpl(
    private val requestHandler: RequestHandler,
    private val accountMenuApiService: AccountMenuApiService,
    private val metadataRepository: MetadataRepository
) : AccountMenuRepository {
    private val mutableAccountMenu = MutableStateFlow<AccountMenu?>(null)
    override val accountMenu: StateFlow<AccountMenu?> = mutableAccountMenu

    override suspend fun getAccountMenu() {
        // Returns without a request or any change when metadata, its region or the region code is
        // null.
        val region = metadataRepository.metadata.value?.currentRegion ?: return
        val code = region.code ?: return
        val result = requestHandler.handleRequest {
            accountMenuApiService.getAccountMenu(code)
        }

        // Only non-null data replaces the value, so a failed request keeps the last menu that was
        // shown.
        if (result.data != null) {
            mutableAccountMenu.value = result.data
        }
    }
}
