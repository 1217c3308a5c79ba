// Stand-in for the Snowplow Android tracker v6 (see com/snowplowanalytics/snowplow/Snowplow.kt).
package com.snowplowanalytics.snowplow.emitter

enum class BufferOption(val code: Int) {
    Single(1),
    SmallGroup(10),
    DefaultGroup(25),
    LargeGroup(100),
}
