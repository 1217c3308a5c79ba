package com.bravaren.android.jupiter.layout.domain

/**
 * One add-on booked with an in-stay order: an icon name (mapped by IconMapper) and its label.
 */
data class InStayAddonLabelData(
    val icon: String,
    val label: String,
)
