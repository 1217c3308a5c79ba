/*
 * Stores a trigger string per offer id and reads it back, or null.
 */
package com.bravaren.core.domain.repository

interface OfferFirstViewTriggerRepository {
    suspend fun storeIfNotExists(offerId: String, trigger: String)

    fun getTrigger(offerId: String): String?
}
