// Stand-in for the Snowplow Android tracker v6 event classes (see com/snowplowanalytics/snowplow/Snowplow.kt).
package com.snowplowanalytics.snowplow.event

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import java.util.UUID

interface Event {
    val entities: MutableList<SelfDescribingJson>
    val schema: String?
    val name: String?
    val dataPayload: Map<String, Any?>
}

abstract class AbstractEvent : Event {
    override val entities: MutableList<SelfDescribingJson> = mutableListOf()
}

open class SelfDescribing(val eventData: SelfDescribingJson) : AbstractEvent() {
    constructor(schema: String, payload: Map<String, Any?>) : this(SelfDescribingJson(schema, payload))

    override val schema: String get() = eventData.schema
    override val name: String? get() = null

    @Suppress("UNCHECKED_CAST")
    override val dataPayload: Map<String, Any?>
        get() = eventData.map["data"] as? Map<String, Any?> ?: emptyMap()
}

class ScreenView(name: String, screenId: UUID? = null) : AbstractEvent() {
    val screenName: String = name
    val id: String = (screenId ?: UUID.randomUUID()).toString()

    override val schema: String get() = SCHEMA
    override val name: String get() = screenName
    /**
     * Only name and id go into the payload here; the real ScreenView also adds previous-screen and
     * transition fields when they are set.
     */
    override val dataPayload: Map<String, Any?> get() = mapOf("name" to screenName, "id" to id)

    companion object {
        const val SCHEMA = "iglu:com.snowplowanalytics.mobile/screen_view/jsonschema/1-0-0"
    }
}
