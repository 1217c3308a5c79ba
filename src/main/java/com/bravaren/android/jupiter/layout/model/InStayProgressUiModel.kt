/*
 * Holds optional check-in and check-out texts, times and statuses plus a Float progress value.
 */
package com.bravaren.android.jupiter.layout.model

data class InStayProgressUiModel(
    val checkInText: String?,
    val checkInTimeText: String?,
    val checkInStatusText: String?,
    val checkOutText: String?,
    val checkOutTimeText: String?,
    val checkOutStatusText: String?,
    val progress: Float,
)
