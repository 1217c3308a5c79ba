/*
 * Tests the story carousel and the story player against StandInApplication's Koin graph. A
 * carousel spec is parsed from JSON that card() builds and is passed to
 * StoriesCarouselViewModel.init. Tapping a card writes an encoded Koin scope id under nav_model in
 * the StoriesPlayer destination's bundle, and that scope yields the StoriesPlayerViewModel. The
 * first test checks that the player lists both stories and that a viewed story moves to the end of
 * the carousel as not new. The second test checks that a player already on screen takes in stories
 * that are opened later.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import android.net.Uri
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToIndex
import com.bravaren.android.jupiter.layout.api.layoutMoshiBuilder
import com.bravaren.android.jupiter.layout.domain.StoriesCarouselBlockSpec
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.layoutKoinModule
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.layout.viewmodel.StoriesCarouselViewModel
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.awaitUntil
import com.bravaren.start.StandInApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Stories: a story carousel from the layout opens the player with every story; a watched story stops being new. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class StoriesTest {

    /**
     * Compose rule, used only by the second test to draw the player.
     */
    @get:Rule
    val compose = createComposeRule()

    @After
    fun tearDown() = StandInApplication.stop()

    /**
     * JSON for one story card: id fills storyId and the media file names, and title fills both
     * titles, so cards differ only by these two values.
     */
    private fun card(id: String, title: String) = """
        {"type":"block:card:story","storyId":"$id","content":{"title":"$title","subtitle":"Gold Coast",
          "media":{"imageUrl":"http://127.0.0.1/$id.jpg","videoUrl":"http://127.0.0.1/$id.m3u8"},"offerId":"0062p00000surf",
          "detail":{"link":{"path":"/offer/surfers/0062p00000surf"},
            "content":{"offerId":"0062p00000surf","offerSlug":"surfers","offerType":"hotel","title":"$title",
              "caption":"Gold Coast","priceSummary":{"single":{"price":420.0,"value":600.0,"discount":0.3,"unit":"night"}}}}}}
    """

    /**
     * A carousel of two cards, Sunrise surf then Rooftop pool; the cast fails if the adapter
     * yields any other spec type.
     */
    private val spec = layoutMoshiBuilder.build().adapter(UiElementSpec::class.java).fromJson(
        """{"type":"block:carousel:story","title":"Stories","cards":[${card("s1", "Sunrise surf")},${card("s2", "Rooftop pool")}]}"""
    ) as StoriesCarouselBlockSpec

    /**
     * Opens the player from the carousel's first card and returns the StoriesPlayerViewModel from
     * the scope named in nav_model.
     */
    private fun player(carousel: StoriesCarouselViewModel): StoriesPlayerViewModel {
        // Removing the old value first means the wait below ends only when this click writes a
        // fresh one, not on a value left by an earlier open.
        NavigationDestination.StoriesPlayer.bundle.remove("nav_model")
        carousel.onItemClicked(0)
        awaitUntil { NavigationDestination.StoriesPlayer.bundle.getString("nav_model") != null }
        // nav_model is a URL-encoded JSON string, and decoding then parsing it gives the Koin
        // scope id.
        val scopeId = GlobalContext.get().get<LuxNavController>().moshi.adapter(String::class.java)
            .fromJson(Uri.decode(NavigationDestination.StoriesPlayer.bundle.getString("nav_model")))!!
        return GlobalContext.get().getScope(scopeId).get()
    }

    @Test
    fun aTappedStoryOpensThePlayerAndAWatchedStoryIsNoLongerNew() {
        val koin = GlobalContext.get()
        if (koin.getOrNull<LayoutRepository>() == null) loadKoinModules(layoutKoinModule)
        runBlocking { koin.get<MetadataRepository>().refreshMetadata("AU") }
        val carousel = koin.get<StoriesCarouselViewModel>()

        carousel.init(spec)
        awaitUntil { carousel.uiItems.value.size == 2 }
        // Before any story is watched, every card is new.
        assertTrue(carousel.uiItems.value.all { it.isNew })

        // Tapping the second card still opens a player that holds both stories.
        carousel.onItemClicked(1)
        awaitUntil { NavigationDestination.StoriesPlayer.bundle.getString("nav_model") != null }
        val scopeId = koin.get<LuxNavController>().moshi.adapter(String::class.java)
            .fromJson(Uri.decode(NavigationDestination.StoriesPlayer.bundle.getString("nav_model")))!!
        val player = koin.getScope(scopeId).get<StoriesPlayerViewModel>()
        // uiStories holds one more item than there are stories, and the filter below keeps only
        // the StoryUiModel items.
        awaitUntil { player.uiStories.value.size == 3 }
        val stories = player.uiStories.value.filterIsInstance<PlayerItemUiModel.StoryUiModel>()
        assertEquals(listOf("Sunrise surf", "Rooftop pool"), stories.map { it.title })

        // Marking Sunrise surf as viewed and re-sorting puts Rooftop pool first, so the viewed
        // card ends up last and is no longer new.
        stories.first().markViewed()
        carousel.sortStoriesByViewedState()
        awaitUntil { carousel.uiItems.value.first().title == "Rooftop pool" }
        assertFalse(carousel.uiItems.value.last().isNew)
    }

    @Test
    fun theShownPlayerPagesIntoStoriesThatArriveLater() {
        val koin = GlobalContext.get()
        if (koin.getOrNull<LayoutRepository>() == null) loadKoinModules(layoutKoinModule)
        runBlocking { koin.get<MetadataRepository>().refreshMetadata("AU") }
        val carousel = koin.get<StoriesCarouselViewModel>()
        carousel.init(layoutMoshiBuilder.build().adapter(UiElementSpec::class.java).fromJson(
            """{"type":"block:carousel:story","title":"Stories","cards":[${card("s1", "Sunrise surf")}]}"""
        ) as StoriesCarouselBlockSpec)
        awaitUntil { carousel.uiItems.value.size == 1 }
        // One card gives a player with two pages: the story and one more.
        val player = player(carousel)
        awaitUntil { player.uiStories.value.size == 2 }
        compose.setContent { StoriesPlayerScreen(player) {} }

        // The player is opened again with two stories while it shows: its last page is now the end.
        carousel.init(spec)
        awaitUntil { carousel.uiItems.value.size == 2 }
        // The returned view model is discarded; the wait below is on the player already on screen,
        // which must grow to three pages.
        player(carousel)
        awaitUntil { player.uiStories.value.size == 3 }
        compose.waitForIdle()
        // Scrolls the first scrollable node to index 2, the page after both stories.
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(2)
        compose.waitForIdle()
        compose.onNodeWithText("You've reached the end").assertExists()
    }
}
