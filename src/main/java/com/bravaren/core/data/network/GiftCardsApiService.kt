/*
 * Retrofit call that redeems a gift card: a PATCH with the code in the path, the brand as a query
 * parameter and the request as body. The raw Response lets callers read the status and error body.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.giftcards.GiftCardRedeemRequest
import com.bravaren.core.domain.model.giftcards.GiftCardRedeemResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface GiftCardsApiService {

    @PATCH("api/gift-card/code/{code}/redeem")
    suspend fun redeem(
        @Path("code") code: String,
        @Query("brand") brand: String,
        @Body body: GiftCardRedeemRequest,
    ): Response<CosmosResponse<GiftCardRedeemResponse>>

}
