// Stand-in for the Snowplow Android tracker v6 network classes (see com/snowplowanalytics/snowplow/Snowplow.kt).
// No request is made: the stand-in tracker keeps its events in memory.
package com.snowplowanalytics.snowplow.network

import android.content.Context
import android.net.Uri

enum class HttpMethod { GET, POST }

interface NetworkConnection {
    val httpMethod: HttpMethod
    val uri: String
}

class OkHttpNetworkConnection private constructor(
    override val uri: String,
    override val httpMethod: HttpMethod,
) : NetworkConnection {

    /**
     * The context is ignored here, and the connection holds only its URI and method, unlike the
     * library's, which also sets up an OkHttp client.
     */
    class OkHttpNetworkConnectionBuilder(private val endpoint: String, context: Context) {
        private var method = HttpMethod.POST
        private var customPostPath: String? = null

        fun method(httpMethod: HttpMethod) = apply { method = httpMethod }
        fun customPostPath(path: String) = apply { customPostPath = path }

        fun build(): OkHttpNetworkConnection {
            val base = if (endpoint.startsWith("http")) endpoint else "https://$endpoint"
            val path = if (method == HttpMethod.GET) "i" else customPostPath ?: "com.snowplowanalytics.snowplow/tp2"
            return OkHttpNetworkConnection(Uri.parse(base).buildUpon().appendEncodedPath(path).build().toString(), method)
        }
    }
}
