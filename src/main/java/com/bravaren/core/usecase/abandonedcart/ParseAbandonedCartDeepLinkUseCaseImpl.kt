/*
 * Resolves an abandoned-cart deep link by having the booking deep-link repository check it, then
 * flattens the returned nested booking and offer data into one result. Absent nested parts become
 * null fields, and the booking and offer fallback URLs fall back to the top-level one.
 */
package com.bravaren.core.usecase.abandonedcart

import com.bravaren.core.domain.repository.BookingDeeplinkRepository

class ParseAbandonedCartDeepLinkUseCaseImpl(
    private val bookingDeeplinkRepository: BookingDeeplinkRepository,
) : ParseAbandonedCartDeepLinkUseCase {

    override suspend fun execute(
        deeplink: String,
        regionCode: String
    ): ParseAbandonedCartDeepLinkUseCase.ResolvedResult? {
        val repositoryResult = bookingDeeplinkRepository.checkDeeplink(deeplink, regionCode)

        // When the repository result has no data, null is returned; otherwise a result is always
        // built.
        return repositoryResult.data?.let { data ->
            ParseAbandonedCartDeepLinkUseCase.ResolvedResult(
                bookingToken = data.booking?.token,
                offerId = data.offer?.content?.id,
                offerSlug = data.offer?.content?.slug,
                checkIn = data.offer?.content?.parameters?.checkIn,
                checkOut = data.offer?.content?.parameters?.checkOut,
                occupancies = data.offer?.content?.parameters?.occupancies,
                bookingFallbackUrl = data.booking?.fallbackUrl ?: data.fallbackUrl,
                offerFallbackUrl = data.offer?.fallbackUrl ?: data.fallbackUrl,
                fallbackUrl = data.fallbackUrl,
                alert = data.alert
            )
        }
    }
}
