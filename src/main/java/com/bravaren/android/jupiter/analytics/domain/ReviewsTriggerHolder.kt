/*
 * Holds the single most recent reviews trigger, with no scopes, and logs each read and write.
 */
package com.bravaren.android.jupiter.analytics.domain

import timber.log.Timber

class ReviewsTriggerHolder {

    private var reviewsTrigger: ReviewsTrigger? = null

    /**
     * Returns null and logs nothing until set is first called.
     */
    fun get(): ReviewsTrigger? = reviewsTrigger?.also { log("get", it) }

    fun set(trigger: ReviewsTrigger) {
        reviewsTrigger = trigger
        log("set", trigger)
    }

    private fun log(type: String, trigger: ReviewsTrigger) {
        val log = "[$type] reviews trigger: ${trigger::class.simpleName}"
        Timber.d(log)
    }

}
