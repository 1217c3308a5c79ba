/*
 * Names the slots under which OfferTriggerHolder keeps one trigger each.
 */
package com.bravaren.android.jupiter.analytics.domain

enum class OfferTriggerScope { EXPLORE, SEARCH, OTHER }
