package com.bravaren.android.jupiter.analytics

import android.app.Application

interface AnalyticsManager {
    fun init(application: Application)

    /**
     * Params default to an empty map, and map values may be null.
     */
    fun send(event: AnalyticEvent, params: Map<AnalyticsParam, Any?> = emptyMap())

    fun setUtmTags( medium: String?, source: String?, campaign:String?)

    fun getInstallationID(onCompleted: (String) -> Unit)

    fun prepareFirebaseIds()
}
