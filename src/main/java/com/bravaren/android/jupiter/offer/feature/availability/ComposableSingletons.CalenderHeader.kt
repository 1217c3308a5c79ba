/*
 * Holds one fixed composable lambda that draws CalenderHeaderView for a long room name, seven
 * nights and two guests, with showFilterByRoom on, luxPlusToggle held at false and four no-op
 * callbacks.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState

object ComposableSingletonsCalenderHeaderKt {

    @Suppress("ktlint:standard:property-naming")
    internal val `lambda-1`: @Composable () -> Unit = {
        CalenderHeaderView(
            CalendarHeaderUiModel(
                "Double King Premium Ocean View Penthouse",
                "7 nights",
                "2 guests, 1 room",
                showFilterByRoom = true,
                luxPlusToggle = rememberUpdatedState(false),
            ),
            true,
            {},
            {},
            {},
            {},
        )
    }
}
