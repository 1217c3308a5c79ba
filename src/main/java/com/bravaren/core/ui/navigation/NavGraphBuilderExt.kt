package com.bravaren.core.ui.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.core.os.BundleCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.squareup.moshi.Moshi
import kotlinx.coroutines.delay

/**
 * Registers [destination] with the navigation host's default transitions.
 */
fun NavGraphBuilder.composable(
    destination: NavigationDestination,
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    composable(
        route = destination.route,
        deepLinks = deepLinks,
    ) { entry -> content(entry) }
}

/**
 * Suspends for as long as a page or modal transition runs (its delay plus its duration), so work
 * that follows lands on the screen that is showing once the animation ends.
 */
suspend fun waitForTransition() {
    delay(Spec.TRANSITION_MILLIS)
}

/**
 * Reads the "nav_model" argument that holds a single string: it arrives URI-encoded JSON, so it is
 * decoded, then parsed as a JSON string. Null when the argument is missing.
 */
fun Bundle.getNavString(): String? =
    getString("nav_model")?.let { json ->
        Moshi.Builder().build().adapter(String::class.java).fromJson(Uri.decode(json))
    }

/**
 * The Intent that opened this destination through a deep link, or null when it was reached by an
 * in-app navigation.
 */
fun Bundle.extractDeeplinkIntent(): Intent? =
    BundleCompat.getParcelable(this, NavController.KEY_DEEP_LINK_INTENT, Intent::class.java)
