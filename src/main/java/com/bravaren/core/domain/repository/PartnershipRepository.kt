/*
 * Fetches a Velocity member from a VelocityConfig and a code, or null, and checks a
 * PartnershipEarn account, returning a Boolean.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.booking.VelocityMember
import com.bravaren.core.domain.model.offer.VelocityConfig

interface PartnershipRepository {
    suspend fun velocityMember(
        config: VelocityConfig,
        code: String,
    ): VelocityMember?

    suspend fun validateAccount(
        data: PartnershipEarn
    ): Boolean
}
