/*
 * Lists the two kinds of offer: Hotel and Tour.
 */
package com.bravaren.core.domain.model.offer

enum class OfferType {
    Hotel,
    Tour,
}
