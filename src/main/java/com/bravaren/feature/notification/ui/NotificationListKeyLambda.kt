/*
 * Turns an item-based key function into an index-based one over items.
 */
package com.bravaren.feature.notification.ui

internal class NotificationListKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? by { key(items[it]) }
