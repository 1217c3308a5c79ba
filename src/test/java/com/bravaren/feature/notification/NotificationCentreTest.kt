/*
 * Exercises NotificationViewModel over a NotificationRepositoryImpl whose Braze content cards come
 * from a MutableStateFlow the test owns. Two text announcement cards are built from JSON, one
 * created two days ago and one five minutes ago. The last-viewed time is one day ago, so exactly
 * one card counts as new. The single test walks the page in order: the new count drops to zero
 * once the content is reported shown, opening the first notification marks its card clicked,
 * deleting leaves one notification, and the clear-all menu item empties the page.
 */
package com.bravaren.feature.notification

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.braze.enums.CardKey
import com.braze.models.cards.Card
import com.braze.models.cards.TextAnnouncementCard
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.push.braze.BrazeSdkProvider
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.repository.AuthenticationDataController.LoginStatus
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.feature.awaitUntil
import com.bravaren.feature.communication.CommunicationResources
import com.bravaren.feature.communication.watchlist.WatchListingHelper
import com.bravaren.feature.notification.data.NotificationRepositoryImpl
import com.bravaren.feature.notification.ui.ContentUiModel
import com.bravaren.feature.notification.ui.NotificationMapper
import com.bravaren.feature.notification.ui.NotificationResources
import com.bravaren.feature.notification.ui.NotificationViewModel
import com.bravaren.feature.notification.ui.SignedInEmptyUiModel
import com.bravaren.feature.unused
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notification centre over Braze content cards: the count of new ones until the page shows them; open, delete and clear all. */
@RunWith(RobolectricTestRunner::class)
class NotificationCentreTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Read once per test instance; every card time and the last-viewed date are offsets from it,
     * so their order does not depend on how long the test runs.
     */
    private val now = System.currentTimeMillis()
    /**
     * The same flow backs the Braze provider below, so the test inspects the very Card objects the
     * repository works with.
     */
    private val cards = MutableStateFlow<List<Card>?>(
        listOf(
            card("old", "https://www.travel.example/au/offer/hotel-a/o-11", now - TimeUnit.DAYS.toMillis(2)),
            card("new", "https://www.travel.example/au/offer/hotel-b/o-22", now - TimeUnit.MINUTES.toMillis(5)),
        )
    )
    private val storage = object : LocalUserDataStorage by unused() {
        // One day back falls between the two cards: "old" at two days back counts as seen, "new"
        // at five minutes back counts as new.
        override var notificationsLastViewed = Date(now - TimeUnit.DAYS.toMillis(1))
        override val isNotificationPermissionWasAsked = false
    }
    private val repository = NotificationRepositoryImpl(
        object : BrazeSdkProvider {
            override val contentCards: StateFlow<List<Card>?> = cards
            // Refreshing does nothing; the cards flow already holds everything the repository will
            // see.
            override fun refreshContentCards() = Unit
        },
        storage,
    )
    private val analytics = object : AnalyticsManager by unused() {
        override fun send(event: AnalyticEvent, params: Map<AnalyticsParam, Any?>) = Unit
    }
    /**
     * Moshi's KotlinJsonAdapterFactory is added last, so any adapters registered before it take
     * precedence and Kotlin classes without one are handled by reflection.
     */
    private val luxNavController = LuxNavController(Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build(), context, unused<SearchNavigator>())

    /**
     * createdMillis is divided by 1000 before it goes into the card JSON, so a card five minutes
     * old gets now / 1000 - 300.
     */
    private fun card(id: String, url: String, createdMillis: Long): Card = TextAnnouncementCard(
        JSONObject()
            .put("id", id).put("tp", "text_announcement").put("v", false)
            .put("ca", createdMillis / 1000).put("ea", -1).put("e", JSONObject())
            .put("tt", "Title $id").put("ds", "Description $id").put("u", url),
        CardKey.Provider(true),
    )

    @Test
    fun newCountThenOpenDeleteAndClearAll() {
        val resources = NotificationResources(context.resources)
        // Unconfined runs OfferTriggerHolder's coroutines on the calling thread up to their first
        // suspension.
        val offerTriggerHolder = OfferTriggerHolder(unused(), Dispatchers.Unconfined)
        val viewModel = NotificationViewModel(
            analyticsManager = analytics,
            authenticationRepository = object : AuthenticationRepository by unused() {
                // Logged-in status is why an emptied page ends on SignedInEmptyUiModel.
                override val loginStatus: StateFlow<LoginStatus> = MutableStateFlow(LoginStatus.LoggedIn)
                override fun isLoggedIn() = true
            },
            luxNavController = luxNavController,
            metadataRepository = unused(),
            navModel = NavigationDestination.NotificationPage.NavModel(trigger = "explore_bell", count = 1),
            notificationController = NotificationController(context, storage),
            notificationMapper = NotificationMapper(resources),
            notificationRepository = repository,
            notificationResources = resources,
            offerTriggerHolder = offerTriggerHolder,
            parseAbandonedCartDeepLinkUseCase = unused(),
            snowplowRepository = object : SnowplowRepository by unused() {
                // Screen tracking is dropped.
                override fun trackScreen(screen: SnowplowScreen, contexts: List<SnowplowContext>?) = Unit
            },
            watchListingHelper = WatchListingHelper(
                analytics, unused(), CommunicationResources(context.resources), luxNavController, unused(),
                offerTriggerHolder, unused(),
            ),
        )
        // as? gives null for any other state type, so the wait continues until a ContentUiModel
        // holding both cards appears.
        awaitUntil { (viewModel.stateFlow.value as? ContentUiModel)?.notifications?.size == 2 }
        // This two-item model is kept; the onClick and onDelete calls below go through its
        // callbacks even after newer states replace it.
        val content = viewModel.stateFlow.value as ContentUiModel

        // one card came after the last visit; the page reports its content shown, which clears the count
        assertEquals(1, repository.newCount.value)
        // Reporting the content as shown is what the count waits on before it reaches 0.
        viewModel.onPresentedNotifications()
        awaitUntil { repository.newCount.value == 0 }

        // newest first; opening one marks it read (a click on its card)
        content.notifications.first().onClick()
        // The first notification's click lands on the card with id "new", which shows the list is
        // ordered newest first.
        assertTrue(cards.value!!.single { it.id == "new" }.isClicked)

        // onDelete suspends, so runBlocking waits for it before the test checks for one remaining
        // notification.
        runBlocking { content.notifications.first().onDelete() }
        awaitUntil { (viewModel.stateFlow.value as? ContentUiModel)?.notifications?.size == 1 }

        // The clear-all item is matched by its title from NotificationResources; single fails
        // unless exactly one item has that title.
        val clearAll = (viewModel.stateFlow.value as ContentUiModel).menuUiModel!!.items
            .single { it.title == resources.menuClearAll }
        clearAll.action()
        // With every card cleared and the user logged in, the page switches to the signed-in empty
        // state.
        awaitUntil { viewModel.stateFlow.value is SignedInEmptyUiModel }
    }
}
