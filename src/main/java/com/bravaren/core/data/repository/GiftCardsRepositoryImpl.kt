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
        pin: String?
    ): Resource<GiftCardRedeemResponse, CosmosError> {
        // The code is sent twice, in the path and in the body. The brand is fixed to "bravaren",
        // both as the query and in the body.
        return requestHandler.handleRequest {
            apiService.redeem(
                code = code,
                brand = "bravaren",
                body = GiftCardRedeemRequest(code = code, pin = pin, brand = "bravaren")
            )
        }
    }
}
