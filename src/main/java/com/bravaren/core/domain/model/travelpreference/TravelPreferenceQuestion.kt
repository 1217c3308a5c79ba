/*
 * Sealed base for travel preference questions, each carrying a TravelPreferenceType.
 */
package com.bravaren.core.domain.model.travelpreference

sealed class TravelPreferenceQuestion(val type: TravelPreferenceType)
