/*
 * Holds the fixed strings for Snowplow setup: tracker namespace, collector post path, cookie names
 * and global context tags. It also holds the enum values that SnowplowEventBuilder.clientEvent
 * writes into client_event payloads.
 */
package com.bravaren.android.jupiter.analytics.snowplow

object SnowplowConstants {
    const val Namespace = "android-app"
    const val PostPath = "com.luxgroup/tp2"

    object Cookies {
        const val DomainUserId = "lux_sp_domain_user_id"
        const val NetworkUserId = "lux_sp_network_user_id"
        const val SessionId = "lux_sp_session_id"
        const val SessionIndex = "lux_sp_session_idx"
    }

    object GlobalContext {
        const val Brand = "brand_context"
        const val Region = "region_context"
        const val Firebase = "firebase_context"
        const val User = "user_context"
    }

    /**
     * Each enum carries the lowercase value that is written into the event data, so renaming a
     * constant does not change what is sent.
     */
    enum class EventType(val value: String) {
        Operational("operational"),
        Interaction("interaction"),
        NonInteraction("nonInteraction")
    }

    enum class EventCategory(val value: String) {
        Logging("logging")
    }

    enum class EventSubject(var value: String) {
        Insurance("insurance"),
        OtpArrived("sign_in_otp"),
        OtpResend("sign_in_otp_resend"),
        RefundProtect("refund_protect")
    }

    enum class EventAction(val value: String) {
        Impression("impression"),
        Interaction("interaction"),
        QuoteDisplayed("quote_displayed")
    }
}
