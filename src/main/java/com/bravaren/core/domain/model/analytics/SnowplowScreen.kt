/*
 * Enumerates screen identifiers for analytics; declaration order fixes each constant's ordinal.
 */
package com.bravaren.core.domain.model.analytics

enum class SnowplowScreen {
    CheckoutStepMembership,
    CheckoutStep1,
    CheckoutStep2,
    GiftCard,
    InStay,
    Notifications,
    OfferDetails,
    SearchResults,
    TabHome
}
