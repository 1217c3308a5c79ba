/*
 * Converts domain analytics models into Snowplow tracker types, passing schema and data through
 * unchanged. Events become SelfDescribing events and contexts become SelfDescribingJson entries.
 */
package com.bravaren.android.jupiter.analytics.snowplow

import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

fun SnowplowEvent.toEvent(): SelfDescribing {
    return SelfDescribing(schema, data)
}

fun SnowplowContext.toSelfDescribingJson(): SelfDescribingJson {
    return SelfDescribingJson(schema, data)
}
