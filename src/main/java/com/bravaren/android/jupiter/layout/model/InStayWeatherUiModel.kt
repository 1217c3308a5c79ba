/*
 * Pairs a temperature kept as text with an integer icon value.
 */
package com.bravaren.android.jupiter.layout.model

data class InStayWeatherUiModel(
    val temperature: String,
    val icon: Int
)
