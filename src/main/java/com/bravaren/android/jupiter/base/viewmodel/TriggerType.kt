/*
 * Each trigger has a wait in milliseconds before its refresh runs.
 */
package com.bravaren.android.jupiter.base.viewmodel

enum class TriggerType(val delay: Long) {
    Any(delay = 0L),
    TravelPreferences(delay = 2000L),
}
