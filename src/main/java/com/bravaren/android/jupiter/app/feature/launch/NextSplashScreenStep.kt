/*
 * Lists the steps the splash screen can lead to next.
 */
package com.bravaren.android.jupiter.app.feature.launch

enum class NextSplashScreenStep {
    Onboarding,
    Authentication,
    TravelPreferences,
    MainApp,
}
