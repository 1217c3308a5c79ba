package com.bravaren.android.jupiter.offer.feature.search.vm

/**
 * Debounce delay for search input, 300 ms.
 */
const val debounceTimeoutMs = 300L
