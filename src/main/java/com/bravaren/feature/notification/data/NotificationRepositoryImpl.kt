/*
 * Turns content cards from the Braze provider into the app's notification list and
 * new-notification count. A coroutine started at construction collects the provider's card stream
 * and, on every emission, recomputes the count and republishes the list. User actions look up the
 * provider's current cards, set them dismissed or log impressions and clicks on them, and most
 * then republish the list. The list stays null while the provider holds no cards.
 */
package com.bravaren.feature.notification.data

import com.braze.models.cards.CaptionedImageCard
import com.braze.models.cards.Card
import com.braze.models.cards.ShortNewsCard
import com.braze.models.cards.TextAnnouncementCard
import com.bravaren.android.jupiter.push.braze.BrazeSdkProvider
import com.bravaren.core.domain.model.notifications.Notification
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.NotificationRepository
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

class NotificationRepositoryImpl(
    private val braze: BrazeSdkProvider,
    private val localUserDataStorage: LocalUserDataStorage
) : NotificationRepository {

    /**
     * Counts cards created after the stored last-viewed time; `didPresentNotifications` sets it
     * back to zero.
     */
    override val newCount = MutableStateFlow(0)

    override val notifications = MutableStateFlow<List<Notification>?>(null)

    init {
        // GlobalScope is tied to no lifecycle, so this collection runs as long as the process
        // does.
        GlobalScope.launch(Dispatchers.IO) {
            braze.contentCards.collect { cards ->
                newCount.tryEmit(newCardsCount(cards))
                emitUpdate()
            }
        }
    }

    override fun refresh() {
        braze.refreshContentCards()
        // Republishes from the cards held now; any cards the refresh delivers later reach the list
        // through the collector in `init`.
        emitUpdate()
    }

    override fun delete(id: String) {
        // An unknown id changes nothing, but the list is still republished; dismissed cards are
        // dropped in `fetchNotifications`.
        forCardById(id) { it.isDismissed = true }
        emitUpdate()
    }

    override fun deleteAll() {
        forEachCard { it.isDismissed = true }
        emitUpdate()
    }

    override fun didPresentNotifications() {
        localUserDataStorage.notificationsLastViewed = Date()
        // Later card emissions recompute the count against the new last-viewed time.
        newCount.value = 0
    }

    override fun markAsViewed(id: String) {
        Timber.d("markAsViewed: $id")
        forCardById(id) { it.logImpression() }
    }

    override fun markAsRead(id: String) {
        forCardById(id) { it.logClick() }
        emitUpdate()
    }

    override fun markAllAsRead() {
        forEachCard { it.logClick() }
        emitUpdate()
    }

    private fun forCardById(id: String, action: (Card) -> Unit) {
        braze.contentCards.value
            ?.firstOrNull { it.id == id }
            ?.let(action)
    }

    private fun forEachCard(action: (Card) -> Unit) {
        braze.contentCards.value?.forEach(action)
    }


    private fun fetchNotifications(): List<Notification>? {
        return braze.contentCards.value
            ?.filter { !it.isDismissed }
            ?.map { card -> card.toNotification() }
    }

    /**
     * The default argument is evaluated on each call, so every call reads the cards current at
     * that moment.
     */
    private fun emitUpdate(update: List<Notification>? = fetchNotifications()) {
        notifications.tryEmit(update)
    }

    private fun Card.toNotification(): Notification {
        val title = when (this) {
            is CaptionedImageCard -> this.title
            is ShortNewsCard -> this.title
            is TextAnnouncementCard -> this.title
            else -> null
        }
        val body = when (this) {
            is CaptionedImageCard -> this.description
            is ShortNewsCard -> this.description
            is TextAnnouncementCard -> this.description
            else -> null
        }
        val imageUrl = when (this) {
            is CaptionedImageCard -> this.imageUrl
            is ShortNewsCard -> this.imageUrl
            else -> null
        }
        // Known offer types become slash-separated strings; any other value, including a missing
        // one, passes through unchanged.
        val type = when (val type = this.extras["offer_type"]) {
            "hotel" -> "hotel/hotel"
            "bedbank_hotel" -> "hotel/bedbankHotel"
            "tour" -> "tour/tour"
            "bundleSave" -> "hotel/bundleAndSave"
            "tactical_ao_hotel" -> "hotel/tacticalAOHotel"
            "last_minute_hotel" -> "hotel/lastMinuteHotel"
            else -> type
        }
        return Notification(
            this.id,
            title,
            body,
            this.viewed,
            imageUrl,
            Date(TimeUnit.SECONDS.toMillis(this.created)),
            this.url,
            this.extras["msg_category"],
            type,
        )
    }

    /**
     * Compares seconds with seconds: a last view at 1,700,000,000,500 ms becomes 1,700,000,000, so
     * a card created at 1,700,000,001 counts. Null cards give 0.
     */
    internal fun newCardsCount(cards: List<Card>?): Int {
        return cards?.count { card ->
            card.created > (localUserDataStorage.notificationsLastViewed.time / 1000)
        } ?: 0
    }
}
