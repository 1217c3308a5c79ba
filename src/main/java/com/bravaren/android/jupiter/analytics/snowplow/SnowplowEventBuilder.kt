/*
 * Builds domain SnowplowEvent values for sign-in, sign-up and generic client events. Each is tied
 * to a fixed Iglu schema and carries a data map keyed by SnowplowProperty names. They become
 * tracker events through toEvent.
 */
package com.bravaren.android.jupiter.analytics.snowplow

import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase

import com.bravaren.android.jupiter.analytics.snowplow.SnowplowConstants.EventAction
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowConstants.EventCategory
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowConstants.EventSubject
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowConstants.EventType
import com.bravaren.core.domain.model.analytics.SnowplowEvent

object SnowplowEventBuilder {
    /**
     * The method name is lowercased with the device's current locale, so "Google" is sent as
     * "google".
     */
    fun signInSuccess(method: String): SnowplowEvent {
        return SnowplowEvent(
            "iglu:com.luxgroup/signin_success/jsonschema/1-0-0",
            mapOf(
                SnowplowProperty.Method to method.toLowerCase(Locale.current)
            )
        )
    }

    fun signUpSuccess(method: String): SnowplowEvent {
        return SnowplowEvent(
            "iglu:com.luxgroup/signup_success/jsonschema/1-0-0",
            mapOf(
                SnowplowProperty.Method to method.toLowerCase(Locale.current)
            )
        )
    }

    /**
     * Shorthand for clientEvent, fixed to an operational logging event. For example, OtpArrived
     * with Impression sends subject sign_in_otp and action impression.
     */
    fun otpSignIn(
        subject: EventSubject,
        action: EventAction
    ): SnowplowEvent {
        return clientEvent(subject, action, EventType.Operational, EventCategory.Logging)
    }

    /**
     * Writes each enum's value string, not its name, into the four client_event fields.
     */
    fun clientEvent(
        subject: EventSubject,
        action: EventAction,
        type: EventType,
        category: EventCategory
    ): SnowplowEvent {
        return SnowplowEvent(
            "iglu:com.luxgroup/client_event/jsonschema/1-0-0",
            mapOf(
                SnowplowProperty.Subject to subject.value,
                SnowplowProperty.Action to action.value,
                SnowplowProperty.Type to type.value,
                SnowplowProperty.Category to category.value
            )
        )
    }

}
