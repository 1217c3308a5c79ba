/*
 * Classifies a deeplink string by its URI path, optionally using the path of the parent URI it
 * came from. An unparseable link yields UNKNOWN, while an unparseable parent is treated as absent.
 */
package com.bravaren.core.domain.utils

import com.bravaren.core.domain.model.deeplink.DeeplinkType
import java.net.URI

class DeeplinkMapper {
    companion object {
        private val OFFER_REGEX = "/\\w+/offer/".toRegex()

        fun toDeeplinkType(uri: String, parentUri: String?): DeeplinkType {
            val originalURI = try {
                URI.create(uri)
            } catch (e: IllegalArgumentException) {
                return DeeplinkType.UNKNOWN
            }
            val parentUri = try {
                parentUri?.let { URI.create(it) }
            } catch (e: IllegalArgumentException) {
                null
            }
            // SEARCH is tested first because any path that meets it also matches the plain OFFER
            // case; e.g. /au/offer/1 under a parent ending in top-picks-for-me gives SEARCH, not
            // OFFER.
            return when {
                OFFER_REGEX.containsMatchIn(originalURI.path.orEmpty()) &&
                    parentUri?.path?.endsWith("top-picks-for-me") == true -> DeeplinkType.SEARCH
                OFFER_REGEX.containsMatchIn(originalURI.path.orEmpty()) ->
                    DeeplinkType.OFFER
                else -> DeeplinkType.UNKNOWN
            }
        }
    }
}
