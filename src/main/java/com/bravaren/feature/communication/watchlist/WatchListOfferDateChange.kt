/*
 * Date callback that ignores its argument and returns Unit immediately.
 */
package com.bravaren.feature.communication.watchlist

import java.util.Date

internal object WatchListOfferDateChange : (Date) -> Unit {
    override fun invoke(date: Date) = Unit
}
