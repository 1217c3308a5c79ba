/*
 * Holds the insurance quotes screen state: its texts, cover period and options, flags for the
 * senior count and US questions, a mutable travellers flow, and a requester that scrolls the US
 * error into view.
 */
package com.bravaren.feature.insurance

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.flow.MutableStateFlow

data class InsuranceQuotesUiModel(
    val heading: String,
    val description: String,
    val coverPeriod: CoverPeriodUiModel,
    val options: List<InsuranceOptionUiModel>,
    val travellers: MutableStateFlow<String?>,
    val isSeniorCountRequired: Boolean,
    val isUSQuestionRequired: Boolean,
    val isUSQuestionError: Boolean,
    val bringUSErrorIntoView: BringIntoViewRequester,
)
