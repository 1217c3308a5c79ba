/*
 * Turns an item-based content-type function into an index-based one over items.
 */
package com.bravaren.feature.notification.ui

internal class NotificationListContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? by { contentType(items[it]) }
