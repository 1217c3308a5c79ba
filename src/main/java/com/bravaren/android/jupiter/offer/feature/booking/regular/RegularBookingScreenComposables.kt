package com.bravaren.android.jupiter.offer.feature.booking.regular

import androidx.compose.runtime.Composable

// Renders nothing
internal val emptyRegularBookingContent =
    @Composable {
    }
