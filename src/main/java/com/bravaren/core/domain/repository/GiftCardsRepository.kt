package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.giftcards.GiftCardRedeemResponse

interface GiftCardsRepository {
    /**
     * The code is required and the pin may be null; the outcome is wrapped in a Resource.
     */
    suspend fun redeem(
        code: String,
        pin: String?,
    ): Resource<GiftCardRedeemResponse, CosmosError>
}
