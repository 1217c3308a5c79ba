package com.bravaren.core.data.repository

import com.bravaren.core.data.network.GiftCardsApiService
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.giftcards.GiftCardRedeemRequest
import com.bravaren.core.domain.model.giftcards.GiftCardRedeemResponse
import com.bravaren.core.domain.repository.GiftCardsRepository

class GiftCardsRepositoryImpl(
    private val apiService: GiftCardsApiService,
    private val requestHandler: RequestHandler,
) : GiftCardsRepository {

    override suspend fun redeem(
        code: String,
        pin: String
    ): Resource<GiftCardRedeemResponse, CosmosError> {
        // The code is sent twice, as the code argument and as the barcode in the body. Region and
        // scope are both fixed to "bravaren" rather than taken from the user's region.
        return requestHandler.handleRequest {
            apiService.redeem(
                code = code,
                regionCode = "bravaren",
                request = GiftCardRedeemRequest(barcode = code, pin = pin, scope = "bravaren")
            )
        }
    }
}
