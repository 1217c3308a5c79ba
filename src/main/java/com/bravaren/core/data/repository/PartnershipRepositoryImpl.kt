/*
 * Checks whether a customer's loyalty-partner account is valid, and fetches Velocity member
 * profiles, through the booking partner API. Velocity and all other partners use separate
 * endpoints and request shapes, which the two private extensions build from the same
 * PartnershipEarn fields.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.models.BookingPartnerRequest
import com.bravaren.core.data.models.BookingVelocityRequest
import com.bravaren.core.data.models.VelocityMemberRequest
import com.bravaren.core.data.network.booking.BookingPartnerApiService
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.booking.VelocityMember
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.VelocityConfig
import com.bravaren.core.domain.repository.PartnershipRepository

class PartnershipRepositoryImpl(
    private val apiService: BookingPartnerApiService,
    private val velocityTokenManager: VelocityTokenManager
) : PartnershipRepository {

    override suspend fun validateAccount(data: PartnershipEarn): Boolean {
        // A Velocity account is judged by a score in the response body; every other partner code
        // is judged only by the HTTP status.
        return when (data.partnerCode) {
            Offer.OfferPartnership.OfferPartnerCode.Velocity -> {
                val response = apiService.velocityMemberValidate(data.toBookingVelocityRequest())
                val result = response.body()?.result
                // True only when the score is exactly 1; a missing body, result or validation
                // makes the left side null, which compares false.
                result?.validation?.score == 1
            }
            else -> {
                // Any successful status counts as valid, and the response body is not read.
                apiService.checkPartnerAccount(data.toBookingPartnerRequest()).isSuccessful
            }
        }
    }

    override suspend fun velocityMember(config: VelocityConfig, code: String): VelocityMember? {
        // If the token manager returns null, this returns null before any profile request is made.
        val accessToken = velocityTokenManager.fetch(config, code) ?: return null
        return apiService.velocityMemberProfile(VelocityMemberRequest(accessToken)).body()?.result
    }

    /**
     * Wraps the member details in a single-entry map keyed by the partner code's API prefix.
     */
    private fun PartnershipEarn.toBookingPartnerRequest(): Map<String, BookingPartnerRequest> {
        return mapOf(
            partnerCode.toApiPrefix() to BookingPartnerRequest(
                membershipId = accountId,
                firstName = firstName,
                lastName = lastName
            )
        )
    }

    private fun PartnershipEarn.toBookingVelocityRequest(): BookingVelocityRequest {
        return BookingVelocityRequest(
            membershipId = accountId,
            firstName = firstName,
            lastName = lastName
        )
    }

}
