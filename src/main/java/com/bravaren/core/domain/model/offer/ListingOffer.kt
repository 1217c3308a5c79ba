/*
 * Marker type letting offer rows and headers share one listing.
 */
package com.bravaren.core.domain.model.offer

interface ListingOffer
