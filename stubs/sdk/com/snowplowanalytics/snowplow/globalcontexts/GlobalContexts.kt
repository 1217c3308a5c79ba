// Stand-in for the Snowplow Android tracker v6 global contexts (see com/snowplowanalytics/snowplow/Snowplow.kt).
package com.snowplowanalytics.snowplow.globalcontexts

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.InspectableEvent

abstract class FunctionalGenerator {
    abstract fun apply(event: InspectableEvent): List<SelfDescribingJson>?
}

class GlobalContext(private val generator: FunctionalGenerator) {
    fun generateContexts(event: InspectableEvent): List<SelfDescribingJson> =
        generator.apply(event).orEmpty()
}
