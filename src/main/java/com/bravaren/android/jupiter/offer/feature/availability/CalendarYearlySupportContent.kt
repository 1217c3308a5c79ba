/*
 * Composable that shows the yearly booking-support content by delegating entirely to
 * BookingSupportViewYearly, passing no arguments.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import com.bravaren.feature.support.BookingSupportViewYearly

@Composable
fun CalendarYearlySupportContent() {
    BookingSupportViewYearly()
}
