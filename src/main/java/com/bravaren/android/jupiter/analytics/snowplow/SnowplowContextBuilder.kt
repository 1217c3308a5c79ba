/*
 * Builds the Snowplow contexts attached to events. Each one pairs a fixed Iglu schema URI with a
 * data map keyed by SnowplowProperty names. Callers turn the results into tracker JSON with
 * toSelfDescribingJson.
 */
package com.bravaren.android.jupiter.analytics.snowplow

import com.bravaren.core.domain.model.analytics.SnowplowContext

object SnowplowContextBuilder {

    fun brand(brand: String): SnowplowContext {
        return SnowplowContext(
            "iglu:com.luxgroup/brand/jsonschema/1-0-0",
            mapOf(
                SnowplowProperty.Brand to brand
            )
        )
    }

    fun region(region: String): SnowplowContext {
        return SnowplowContext(
            "iglu:com.luxgroup/region/jsonschema/1-0-0",
            mapOf(
                SnowplowProperty.Region to region
            )
        )
    }

    /**
     * Only id is required. email and firstName may be null; they go into the map as null values
     * rather than being left out.
     */
    fun user(id: String, email: String?, firstName: String?): SnowplowContext {
        return SnowplowContext(
            "iglu:com.luxgroup/user/jsonschema/1-0-0",
            mapOf(
                SnowplowProperty.Id to id,
                SnowplowProperty.Email to email,
                SnowplowProperty.FirstName to firstName
            )
        )
    }

    /**
     * FirebaseContextBuilder calls this only once a session id is present, so clientId is the only
     * nullable field.
     */
    fun firebase(sessionId: String, clientId: String?): SnowplowContext {
        return SnowplowContext(
            "iglu:com.luxgroup/google_analytics/jsonschema/1-0-0",
            mapOf(
                SnowplowProperty.Firebase.SessionId to sessionId,
                SnowplowProperty.Firebase.ClientId to clientId
            )
        )
    }

    fun cart(cartId: String): SnowplowContext {
        return SnowplowContext(
            "iglu:com.luxgroup/cart/jsonschema/1-0-0",
            mapOf(
                SnowplowProperty.CartId to cartId
            )
        )
    }

    /**
     * Both arguments default to null, so page() yields a page context whose type and category
     * values are null.
     */
    fun page(
        type: SnowplowPage.Type? = null,
        category: SnowplowPage.Category? = null
    ): SnowplowContext {
        return SnowplowPage(type, category).toContext()
    }

}
