/*
 * Converts a deep link type into the offer-view trigger it reports, with no trigger for UNKNOWN.
 */
package com.bravaren.android.jupiter.analytics.domain

import com.bravaren.core.domain.model.deeplink.DeeplinkType

fun DeeplinkType.toOfferTrigger(): OfferTrigger? = when (this) {
    DeeplinkType.OFFER -> OfferTrigger.ExternalLinkViewOffer
    DeeplinkType.SEARCH -> OfferTrigger.ExternalLinkSearch
    DeeplinkType.UNKNOWN -> null
}
