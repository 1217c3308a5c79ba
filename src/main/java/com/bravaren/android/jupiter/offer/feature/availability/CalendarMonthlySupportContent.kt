/*
 * Composable lambda value that renders BookingSupportViewMonthly with its default arguments.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import com.bravaren.feature.support.BookingSupportViewMonthly

internal val CalendarMonthlySupportContent: @Composable () -> Unit = {
    BookingSupportViewMonthly()
}
