/*
 * Declares three deeplink kinds, whose ordinal values follow the order SEARCH, OFFER, UNKNOWN.
 */
package com.bravaren.core.domain.model.deeplink

enum class DeeplinkType {
  SEARCH, OFFER, UNKNOWN
}
