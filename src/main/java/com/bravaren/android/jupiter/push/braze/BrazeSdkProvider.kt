/*
 * Exposes Braze content cards as a StateFlow and lets callers request a refresh.
 */
package com.bravaren.android.jupiter.push.braze

import com.braze.models.cards.Card
import kotlinx.coroutines.flow.StateFlow

interface BrazeSdkProvider {
    val contentCards: StateFlow<List<Card>?>
    fun refreshContentCards()
}
