/*
 * Sends analytics through Snowplow. Screens and events accept an optional context list that
 * defaults to null, and syncCookies takes a nullable user id.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.analytics.SnowplowScreen

interface SnowplowRepository {
    fun trackScreen(screen: SnowplowScreen, contexts: List<SnowplowContext>? = null)

    fun trackEvent(event: SnowplowEvent, contexts: List<SnowplowContext>? = null)

    /**
     * This overload takes only a SnowplowRemoteContext, with no separate event or context list.
     */
    fun trackEvent(context: SnowplowRemoteContext)

    fun syncCookies(userId: String?)
}
