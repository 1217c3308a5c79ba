/*
 * App-wide events, delivered only to listeners that list them in supportedEvents.
 */
package com.bravaren.core.domain

enum class GlobalEvent {
    OTP_CODE_RECEIVED,
    SUCCESSFUL_PURCHASE
}
