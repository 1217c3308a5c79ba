/*
 * Wraps BookNowAuthLandingHeader in a stored composable lambda, so it can be passed wherever
 * composable content is expected.
 */
package com.bravaren.android.jupiter.offer.feature.booking.regular

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.offer.feature.booking.common.BookNowAuthLandingHeader

internal val authLandingHeaderContent =
    @Composable {
        BookNowAuthLandingHeader()
    }
