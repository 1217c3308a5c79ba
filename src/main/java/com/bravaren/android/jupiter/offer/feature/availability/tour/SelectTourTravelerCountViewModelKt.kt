/*
 * Inclusive traveller count bounds that isValid checks against.
 */
@file:JvmName("SelectTourTravelerCountViewModelKt")

package com.bravaren.android.jupiter.offer.feature.availability.tour

const val MIN_TRAVELLER_COUNT: Int = 1
const val MAX_TRAVELLER_COUNT: Int = 10
