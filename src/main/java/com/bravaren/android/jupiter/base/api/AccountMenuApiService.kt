/*
 * Fetches the account menu for one region as a Retrofit Response, so callers check the HTTP status
 * and body themselves.
 */
package com.bravaren.android.jupiter.base.api

import com.bravaren.android.jupiter.base.domain.AccountMenu
import com.bravaren.core.domain.model.CosmosResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface AccountMenuApiService {
    @GET("api/mobile/menu/account")
    suspend fun getAccountMenu(@Query("region") region: String): Response<CosmosResponse<AccountMenu>>
}
