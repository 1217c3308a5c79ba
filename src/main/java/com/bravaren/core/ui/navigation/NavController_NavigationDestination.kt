/*
 * Stores an optional model as URI-encoded Moshi JSON in the destination's bundle, then navigates
 * to the destination's full route.
 */
package com.bravaren.core.ui.navigation

import android.net.Uri
import androidx.navigation.NavHostController
import com.squareup.moshi.Moshi
import java.io.Serializable

inline fun <reified T : Serializable> NavHostController.navigateTo(
    destination: NavigationDestination,
    model: T? = null,
    bundleKey: String = "nav_model",
    moshi: Moshi,
) {
    // The destination and its bundle persist across calls, so clearing the key first stops an
    // earlier call's model from carrying over when model is null.
    destination.bundle.remove(bundleKey)
    if (model != null) {
        val json = moshi.adapter(T::class.java).toJson(model)
        val encodedJson = Uri.encode(json)
        destination.bundle.putString(bundleKey, encodedJson)
    }
    navigate(destination.fullRoute)
}
