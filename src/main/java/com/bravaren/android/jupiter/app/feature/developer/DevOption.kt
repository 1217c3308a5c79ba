/*
 * Sections of the developer options screen, each paired with its display label; MAIN's label names
 * the options screen itself rather than one section.
 */
package com.bravaren.android.jupiter.app.feature.developer

enum class DevOption(val value: String) {
    APP_REVIEW("App review"),
    BOOKING("Booking"),
    COMMUNICATION("Communication"),
    CURRENCY_PLAYGROUND("Currency playground"),
    ENVIRONMENT("Environment"),
    FIND_OFFER_BY_ID("Find offer by ID"),
    IN_STAY("In stay"),
    MAIN("Dev options"),
    NOTIFICATION("Notification"),
    RECENT_OFFERS("Recent offers"),
    SAMPLE_OFFERS("Sample offers"),
    UI_PLAYGROUND("UI playground"),
    VELOCITY_POINTS("Velocity points"),
    VERIFICATION_TEST("Verification test"),
    XMAS_THEME("Xmas theme")
}
