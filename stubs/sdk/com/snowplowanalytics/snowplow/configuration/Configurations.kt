// Stand-in for the Snowplow Android tracker v6 configuration classes (see com/snowplowanalytics/snowplow/Snowplow.kt).
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.emitter.BufferOption
import com.snowplowanalytics.snowplow.network.NetworkConnection
import com.snowplowanalytics.snowplow.tracker.LogLevel
import com.snowplowanalytics.snowplow.tracker.LoggerDelegate

interface Configuration

/**
 * Unlike the library class, this one can only be built from a NetworkConnection, not from an
 * endpoint string and HTTP method.
 */
class NetworkConfiguration(val networkConnection: NetworkConnection) : Configuration {
    val endpoint: String get() = networkConnection.uri
}

/**
 * Only some of the library's options are present here; others, such as base64 encoding and device
 * platform, are absent.
 */
class TrackerConfiguration(var appId: String) : Configuration {
    var sessionContext = true
    var platformContext = true
    var lifecycleAutotracking = false
    var deepLinkContext = true
    var screenViewAutotracking = true
    var loggerDelegate: LoggerDelegate? = null
    var logLevel = LogLevel.OFF

    fun sessionContext(value: Boolean) = apply { sessionContext = value }
    fun platformContext(value: Boolean) = apply { platformContext = value }
    fun lifecycleAutotracking(value: Boolean) = apply { lifecycleAutotracking = value }
    fun deepLinkContext(value: Boolean) = apply { deepLinkContext = value }
    fun screenViewAutotracking(value: Boolean) = apply { screenViewAutotracking = value }
    fun loggerDelegate(value: LoggerDelegate?) = apply { loggerDelegate = value }
    fun logLevel(value: LogLevel) = apply { logLevel = value }
}

class SubjectConfiguration : Configuration {
    var useragent: String? = null

    fun useragent(value: String?) = apply { useragent = value }
}

class EmitterConfiguration : Configuration {
    var bufferOption = BufferOption.DefaultGroup

    fun bufferOption(value: BufferOption) = apply { bufferOption = value }
}
