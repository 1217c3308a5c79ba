// Stand-in for the Snowplow Android tracker v6 controllers (see com/snowplowanalytics/snowplow/Snowplow.kt).
// track() runs the global-context generators and keeps the last events in memory instead of sending them.
package com.snowplowanalytics.snowplow.controller

import com.snowplowanalytics.snowplow.configuration.EmitterConfiguration
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SubjectConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.event.Event
import com.snowplowanalytics.snowplow.globalcontexts.GlobalContext
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.InspectableEvent
import com.snowplowanalytics.snowplow.tracker.LogLevel
import java.util.UUID

class SubjectController(configuration: SubjectConfiguration) {
    var userId: String? = null
    var domainUserId: String? = null
    var networkUserId: String? = null
    var useragent: String? = configuration.useragent
}

/**
 * Both values stay fixed for the life of this stub's controller: the id is drawn once and the
 * index stays 1. The real tracker starts a new session, with a fresh id and a higher index, after
 * a timeout.
 */
class SessionController {
    val sessionId: String = UUID.randomUUID().toString()
    val sessionIndex: Int = 1
}

class GlobalContextsController {
    private val contexts = linkedMapOf<String, GlobalContext>()

    val tags: Set<String> get() = synchronized(contexts) { contexts.keys.toSet() }

    fun add(tag: String, contextGenerator: GlobalContext): Boolean = synchronized(contexts) {
        if (contexts.containsKey(tag)) false else {
            contexts[tag] = contextGenerator
            true
        }
    }

    fun remove(tag: String): GlobalContext? = synchronized(contexts) { contexts.remove(tag) }

    internal fun generate(event: InspectableEvent): List<SelfDescribingJson> =
        synchronized(contexts) { contexts.values.toList() }.flatMap { it.generateContexts(event) }
}

/** One event as the tracker would have sent it. */
class TrackedEvent(
    val eventId: UUID,
    val schema: String?,
    val name: String?,
    val payload: Map<String, Any?>,
    val entities: List<SelfDescribingJson>,
)

class TrackerController(
    val namespace: String,
    val network: NetworkConfiguration,
    private val trackerConfiguration: TrackerConfiguration,
    subjectConfiguration: SubjectConfiguration,
    val emitter: EmitterConfiguration,
) {
    val appId: String get() = trackerConfiguration.appId
    val subject = SubjectController(subjectConfiguration)
    val session: SessionController? =
        if (trackerConfiguration.sessionContext) SessionController() else null
    val globalContexts = GlobalContextsController()

    private val tracked = ArrayDeque<TrackedEvent>()

    /** The last events tracked (at most 100), oldest first. */
    val trackedEvents: List<TrackedEvent> get() = synchronized(tracked) { tracked.toList() }

    fun track(event: Event): UUID? {
        val inspectable = object : InspectableEvent {
            override val schema = event.schema
            override val name = event.name
            override val payload = event.dataPayload
            override val entities = event.entities
        }
        val entities = event.entities.toList() + globalContexts.generate(inspectable)
        val record = TrackedEvent(UUID.randomUUID(), event.schema, event.name, event.dataPayload, entities)
        synchronized(tracked) {
            tracked.addLast(record)
            while (tracked.size > 100) tracked.removeFirst()
        }
        if (trackerConfiguration.logLevel >= LogLevel.DEBUG) {
            trackerConfiguration.loggerDelegate?.debug("Snowplow", "tracked ${event.name ?: event.schema} to ${network.endpoint}")
        }
        return record.eventId
    }
}
