/*
 * Parses offer-type text into OfferType, returning null for unrecognised values.
 */
@file:JvmName("OfferTypeKt")

package com.bravaren.core.domain.model.offer

import java.util.Locale

/**
 * Lowercasing with Locale.US keeps matching the same on any default locale, so "HOTEL" or "Tour"
 * match too.
 */
fun String.toOfferType(): OfferType? = when (this.lowercase(Locale.US)) {
        "hotel" -> OfferType.Hotel
        "tour" -> OfferType.Tour
        else -> null
    }
