/*
 * Bundles a mutable, observable, nullable dataRange string with a nullable country.
 */
package com.bravaren.feature.insurance

import kotlinx.coroutines.flow.MutableStateFlow

data class CoverPeriodUiModel(
    val dataRange: MutableStateFlow<String?>,
    val country: String?
)
