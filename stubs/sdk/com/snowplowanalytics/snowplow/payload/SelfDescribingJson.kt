// Stand-in for the Snowplow Android tracker v6 (see com/snowplowanalytics/snowplow/Snowplow.kt).
package com.snowplowanalytics.snowplow.payload

open class SelfDescribingJson(schema: String, data: Any? = emptyMap<String, Any>()) {
    val map: HashMap<String, Any> = hashMapOf<String, Any>("schema" to schema).apply { data?.let { put("data", it) } }

    val schema: String get() = map["schema"] as String

    override fun toString(): String = map.toString()
}
