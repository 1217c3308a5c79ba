// Stand-in for the Snowplow Android tracker v6 (com.snowplowanalytics:snowplow-android-tracker), which no
// registry here serves. Only the members the app calls. Events are not sent to a collector: the tracker
// builds each event's entities (its own plus the global contexts) and keeps the last ones in memory.
package com.snowplowanalytics.snowplow

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.Configuration
import com.snowplowanalytics.snowplow.configuration.EmitterConfiguration
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SubjectConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController

object Snowplow {
    private val trackers = mutableMapOf<String, TrackerController>()

    @JvmStatic
    fun createTracker(
        context: Context,
        namespace: String,
        network: NetworkConfiguration,
        vararg configurations: Configuration,
    ): TrackerController {
        val tracker = configurations.filterIsInstance<TrackerConfiguration>().firstOrNull()
            ?: TrackerConfiguration(context.packageName)
        val subject = configurations.filterIsInstance<SubjectConfiguration>().firstOrNull()
            ?: SubjectConfiguration()
        val emitter = configurations.filterIsInstance<EmitterConfiguration>().firstOrNull()
            ?: EmitterConfiguration()
        return TrackerController(namespace, network, tracker, subject, emitter).also {
            synchronized(trackers) { trackers[namespace] = it }
        }
    }

    @JvmStatic
    val defaultTracker: TrackerController?
        get() = synchronized(trackers) { trackers.values.lastOrNull() }
}
