/*
 * Supplies a Snowplow global-context generator. For each tracked event, it reads the Firebase
 * session and client ids from session storage. When a session id exists, it attaches a
 * google_analytics context built from them.
 */
package com.bravaren.android.jupiter.analytics.snowplow

import com.bravaren.core.domain.repository.SessionDataStorage
import com.snowplowanalytics.snowplow.globalcontexts.FunctionalGenerator
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.InspectableEvent

class FirebaseContextBuilder(private val sessionDataStorage: SessionDataStorage) :
    FunctionalGenerator() {

    override fun apply(event: InspectableEvent): List<SelfDescribingJson> {
        val firebaseSessionId =
            sessionDataStorage.firebaseSessionId
        val firebaseClientId = sessionDataStorage.firebaseClientId
        // Without a session id, no context is added. A null client id still produces a context.
        return firebaseSessionId?.let {
            listOf(SnowplowContextBuilder.firebase(firebaseSessionId, firebaseClientId).toSelfDescribingJson())
        } ?: emptyList()
    }
}
