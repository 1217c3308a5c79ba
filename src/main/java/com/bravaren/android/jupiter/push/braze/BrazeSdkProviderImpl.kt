/*
 * Wraps the Braze singleton to publish non-dismissed content cards as a StateFlow and to send the
 * signed-in user's profile and push-subscription state to Braze. The constructor seeds the flow
 * from the SDK cache, subscribes to card updates and then requests a refresh; later refreshes come
 * from refreshContentCards and onAppForeground. onSignIn switches the Braze user before writing
 * attributes, and onSignOut resets the flow to null.
 */
package com.bravaren.android.jupiter.push.braze

import android.app.Application
import android.content.Context
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.enums.NotificationSubscriptionType
import com.braze.models.cards.Card
import com.bravaren.core.domain.model.BaseUser
import com.bravaren.core.domain.provider.PushProvider
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

class BrazeSdkProviderImpl(context: Context) : BrazeSdkProvider, PushProvider {

    private val sdk: Braze = Braze.getInstance(context)

    /**
     * Seeded from the cache so collectors have cards before any refresh finishes; null is the
     * signed-out state set by onSignOut.
     */
    override val contentCards: MutableStateFlow<List<Card>?> = MutableStateFlow(sdk.getCachedContentCards())

    init {
        sdk.subscribeToContentCardsUpdates { event ->
            Timber.d("$event")
            // Each update replaces the whole list; tryEmit on a MutableStateFlow always succeeds,
            // so no update is dropped.
            contentCards.tryEmit(event.allCards.filter { it.isContentCard && !it.isDismissed })
        }
        // Requested after subscribing, so the refreshed cards reach the listener above.
        refreshContentCards()
    }

    override fun refreshContentCards() {
        Timber.d("refreshContentCards")
        sdk.requestContentCardsRefresh()
    }

    override fun onSignIn(user: BaseUser) {
        Timber.d("onSignIn: ${user.email}")
        try {
            // Runs before getCurrentUser so the attributes below are written to the profile for
            // memberId, not the previous user.
            sdk.changeUser(user.memberId)
            sdk.getCurrentUser { brazeUser ->
                brazeUser.setEmail(user.email)
                brazeUser.setCountry(user.countryCode)
                val phoneNumber = listOfNotNull(user.phonePrefix, user.phone)
                    .joinToString(separator = "")
                brazeUser.setPhoneNumber(phoneNumber)
                brazeUser.setCustomUserAttribute(
                    "has_phone_prefix_included",
                    phoneNumber.length > (user.phone?.length ?: 0),
                )
                brazeUser.setFirstName(user.givenName)
                brazeUser.setLastName(user.surname)
            }
        } catch (e: Exception) {
            // Failures are logged rather than rethrown, so sign-in continues without Braze
            // attributes.
            Timber.e(e)
        }
    }

    override fun onSignOut() {
        Timber.d("onSignOut")
        // Only clears the published cards; the Braze user set by changeUser is left unchanged.
        contentCards.tryEmit(null)
    }

    override fun onAppForeground() {
        refreshContentCards()
    }

    override fun onAppBackground() {
    }

    override fun initialize(application: Application) {
        application.registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener())
    }

    override fun enableNotifications() {
        // If Braze has no current user, the safe call skips this and nothing is recorded.
        sdk.currentUser?.setPushNotificationSubscriptionType(NotificationSubscriptionType.SUBSCRIBED)
    }

    override fun disableNotifications() {
        sdk.currentUser?.setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED)
    }
}
