/*
 * Keeps one composable lambda in a top-level field that renders RoomDetailsPage for a fixed sample
 * room, so the page can be shown without real data.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable

/**
 * The description is markdown-style text with bold labels, headings and bullet lists. trimIndent
 * removes the shared leading indentation so the headings and bullets start at the beginning of
 * each line, and blank lines separate the paragraphs. The narrow no-break space keeps the last two
 * words on one line. The remaining arguments are an empty list and null.
 */
@JvmField
val roomDetailsPageLambda1: @Composable () -> Unit = {
    RoomDetailsPage(
        NavRoomDetails(
            "",
            "Wonderful Garden View",
            """
            **Size:** 95m²
            
            Unwind in ultimate style when you choose this two-bedroom retreat featuring a gourmet kitchen, spacious living and dining areas, and private balcony with partial vistas across the Surfers Paradise skyline and Pacific Ocean
            # Room facilities
            *   Air conditioning
            *   Balcony
            *   Bathtub
            *   DVD player
            *   Dining setting
            *   Ensuite bathroom
            *   Fully equipped kitchen
            *   Laundry facilities
            *   Lounge area
            *   Outdoor setting
            *   Partial ocean views
            *   Queen and twin single beds or two queen beds
            *   Separate shower
            *   TV with Foxtel
            *   Tea and coffee-making facilities
            *   Two bedrooms
            *   Wi-Fi
            # Room policies
            
            **Maximum Room Capacity:** Five guests and one infant. Inclusions do not apply to additional guests unless otherwise stated.
            
            **Extra Guest Policy:** A fifth guest (3+) may stay for a surcharge of A$40 per night, sleeping on a rollaway bed, with accommodation only. Payable directly to the hotel.
            
            **Infant Policy:** One infant (under 3) may stay free of charge, or for a surcharge of A$45 per night with a cot provided on request, subject to availability. Payable directly to the hotel.
            
            Connecting apartments are not${"\u202f"}available.
            """.trimIndent(),
            emptyList(),
            null
        )
    )
}
