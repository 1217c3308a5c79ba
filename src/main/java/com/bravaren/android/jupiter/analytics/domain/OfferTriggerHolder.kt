/*
 * Remembers the trigger that led to an offer view, one per OfferTriggerScope, and logs each read
 * and write. Callers set scope and modal before set or get, because both key the map by the
 * effective scope. set also passes the offer id and trigger value to the repository without
 * waiting.
 */
package com.bravaren.android.jupiter.analytics.domain

import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

@DelicateOfferApi
class OfferTriggerHolder(
    private val offerFirstViewTriggerRepository: OfferFirstViewTriggerRepository,
    private val ioDispatcher: CoroutineDispatcher
) {

    // A modal always reports the OTHER scope, whatever scope was set
    var scope: OfferTriggerScope = OfferTriggerScope.EXPLORE
        get() = if (modal) OfferTriggerScope.OTHER else field

    /**
     * While true, set and get use the OTHER slot. Clearing it shows the earlier slot again, such
     * as an EXPLORE trigger stored before the modal opened.
     */
    var modal: Boolean = false

    private val map: MutableMap<OfferTriggerScope, OfferTrigger> = mutableMapOf()

    fun get(): OfferTrigger? = map[scope]?.also { log("get", it) }

    fun set(trigger: OfferTrigger, offerId: String?) {
        map[scope] = trigger
        log("set", trigger)
        offerId?.let {
            // set returns before this repository call runs, and nothing is sent when offerId is
            // null.
            GlobalScope.launch(ioDispatcher) {
                offerFirstViewTriggerRepository.storeIfNotExists(it, trigger.value)
            }
        }
    }

    private fun log(prefix: String, trigger: OfferTrigger) {
        var log = "[$prefix] scope: $scope, trigger: ${trigger.value}"
        if (trigger is OfferTrigger.DestinationListing) {
            log += " ${trigger.name}"
        } else if (trigger is OfferTrigger.HolidayType) {
            log += " ${trigger.name}"
        }
        Timber.d(log)
    }

}
