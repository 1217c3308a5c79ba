/*
 * Preference keys for the saved API override and Koin property file override.
 */
package com.bravaren.android.jupiter.app.feature.developer

internal const val PREF_KEY_API_OVERRIDE = "apiOverride"
internal const val PREF_KEY_KOIN_PROP_FILE_OVERRIDE = "koinPropertyFileOverride"
