/*
 * Parses layout JSON with a Moshi adapter for UiElementSpec taken from layoutMoshiBuilder and
 * checks the typed tree it produces. Each object's type field is expected to select the spec
 * class, such as screen, section, block:title, block:carousel, block:card, block:text or
 * action:primary, and nested lists are read by the same rules. An unknown type is expected to
 * become UnsupportedSpec in place, so the rest of its list still parses. These tests run on plain
 * JUnit without Robolectric.
 */
package com.bravaren.android.jupiter.layout.api

import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.domain.TextBlock
import com.bravaren.android.jupiter.layout.domain.TitleBlockSpec
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.domain.UnsupportedSpec
import com.bravaren.core.domain.model.offer.HotelType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LayoutMoshiTest {

    /**
     * Asking for the base type lets the adapter choose the subtype from each object's type field.
     */
    private val adapter = layoutMoshiBuilder.build().adapter(UiElementSpec::class.java)

    @Test
    fun explorePageLayoutIsReadIntoTheSpecTree() {
        // One section holding a title block, a Hotels carousel with one card, and a text block, in
        // that order; the index lookups below rely on that order.
        val json = """
            {"type":"screen","title":"Explore",
             "sections":[{"type":"section","rows":[
               {"type":"block:title","title":"Top deals","subtitle":"Hand-picked for you"},
               {"type":"block:carousel","style":"normal","title":"Hotels",
                "cards":[{"type":"block:card","title":"Beach Resort","caption":"Bali",
                          "image":{"id":"beach","url":"http://127.0.0.1/beach.jpg"},
                          "contentId":{"id":"offer-1"},"content":{"type":"hotel"},
                          "actions":[{"type":"action:primary","title":"View offer",
                                      "route":{"category":"offer:detail","slug":"/offer/offer-1"}}]}]},
               {"type":"block:text","text":"**Need help?**"}
             ]}]}
        """.trimIndent()

        val screen = adapter.fromJson(json) as ScreenSpec

        assertEquals("Explore", screen.title)
        val rows = screen.sections!!.single().rows
        assertEquals("Top deals", (rows[0] as TitleBlockSpec).title)
        val carousel = rows[1] as CarouselSpec
        // The lowercase "normal" is read into the enum constant NORMAL.
        assertEquals(CarouselStyle.NORMAL, carousel.style)
        val card = carousel.cards.single() as CardSpec
        assertEquals("Beach Resort", card.title)
        assertEquals("offer-1", card.contentId?.id)
        // A content type of "hotel" is expected to map to HotelType.FLASH.
        assertEquals(HotelType.FLASH, card.content.type)
        // The route's category string is read as well, but only the slug is checked here.
        assertEquals("/offer/offer-1", (card.actions!!.single() as ActionPrimarySpec).route.slug)
        // Markdown text is kept exactly as written, asterisks included.
        assertEquals("**Need help?**", (rows[2] as TextBlock).text)
    }

    @Test
    fun unknownElementTypeBecomesUnsupportedAndTheRestStillParses() {
        val json = """
            {"type":"section","rows":[
              {"type":"block:from_the_future","anything":1},
              {"type":"block:text","text":"still here"}
            ]}
        """.trimIndent()

        // The root here is a section, not a screen, so any spec type may sit at the top of the
        // JSON.
        val rows = (adapter.fromJson(json) as com.bravaren.android.jupiter.layout.domain.SectionSpec).rows

        // The extra "anything" field does not stop reading, and the unknown row keeps its place at
        // index 0.
        assertTrue(rows[0] is UnsupportedSpec)
        assertEquals("still here", (rows[1] as TextBlock).text)
    }
}
