/*
 * Lists the search result screens and the list name each one reports to analytics. Callers read
 * listName directly, since there is no key lookup like ListContext.map.
 */
package com.bravaren.android.jupiter.analytics.snowplow

enum class SearchContext(val listName: String) {
    Destination("OfferList - Search - Destination Search Offer List"),
    DestinationHero("OfferList - Hotels - Destination Hero Search Offer List"),
    FeaturedHotelOffers("OfferList - Hotels - Featured Hotel Offer List"),
    HolidayType("OfferList - Hotels - Holiday type Search Offer List"),
    Listing("OfferList - Hotels - Listing"),
    Map("OfferList - Hotels - Map Search Offer List"),
    Property("OfferList - Search - Property Search Offer List"),
    TopHotels("OfferList - Hotels - Top Hotels Search Offer List"),
    UltraLux("OfferList - Hotels - Ultra Lux Search Offer List")
}
