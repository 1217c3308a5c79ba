/*
 * Checks the guest summary built from a list of room occupancies, and that an occupancy survives
 * the API slug round trip.
 */
package com.bravaren.core.ui.utils

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.bravaren.core.domain.model.Occupancy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OccupancyDisplayTest {

    private val resources = ApplicationProvider.getApplicationContext<Context>().resources

    @Test
    fun totalsGuestsOverRoomsAndCountsInfantsAsChildren() {
        // Adults are 2 + 1 = 3, one child plus one infant give 2 children, and two entries give 2
        // rooms.
        val text = getOccupancyDisplay(
            resources,
            listOf(
                Occupancy(adults = 2, children = listOf(5), infants = listOf(1)),
                Occupancy(adults = 1, children = emptyList()),
            ),
        )

        assertEquals("3 Adults, 2 Children in 2 Rooms", text.text)
    }

    @Test
    fun leavesOutChildrenWhenThereAreNone() {
        val text = getOccupancyDisplay(resources, listOf(Occupancy(adults = 1, children = emptyList())))

        // One adult and one room use the singular words, and no children part appears.
        assertEquals("1 Adult in 1 Room", text.text)
    }

    @Test
    fun infantsWithoutChildrenReadBackFromTheSlugAsInfants() {
        val occupancy = Occupancy(adults = 2, children = emptyList(), infants = listOf(1))

        // After the slug round trip, the occupancy equals the original, with its infant still an
        // infant.
        assertEquals(occupancy, Occupancy.fromApiSlugParam(occupancy.toApiSlugParam()))
    }
}
