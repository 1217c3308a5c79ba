// Stand-in for the Snowplow Android tracker v6 (see com/snowplowanalytics/snowplow/Snowplow.kt).
package com.snowplowanalytics.snowplow.tracker

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

/**
 * Unlike the library interface, this has no tracker state snapshot.
 */
interface InspectableEvent {
    val schema: String?
    val name: String?
    val payload: Map<String, Any?>
    val entities: List<SelfDescribingJson>
}

enum class LogLevel { OFF, ERROR, DEBUG, VERBOSE }

interface LoggerDelegate {
    fun error(tag: String, msg: String)
    fun debug(tag: String, msg: String)
    fun verbose(tag: String, msg: String)
}
