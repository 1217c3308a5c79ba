/*
 * Opens the tour options screen through the generic ApiLayout destination, but only when the
 * screen's hero content id is in the Tour category. For any other category, or a null content id,
 * invoking it does nothing.
 */
package com.bravaren.android.jupiter.layout.ui

import android.net.Uri
import com.bravaren.android.jupiter.layout.domain.HeroContentId
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

class RenderScreenSpecHeroTourNav(
  private val screenSpec: ScreenSpec,
  private val luxNavController: LuxNavController
) : () -> Unit {
  override fun invoke() {
    if (screenSpec.contentId?.category == HeroContentId.Category.Tour) {
      val destination: NavigationDestination = NavigationDestination.ApiLayout
      // For example, a content id of 42 gives the path offer/42/tour/options.
      val navModel = "offer/${screenSpec.contentId.id}/tour/options"
      // The nav model is passed as URI-encoded JSON
      destination.bundle.remove("nav_model")
      // The destination's bundle is changed in place, and any earlier nav_model is removed first.
      // Moshi writes the path as a quoted JSON string, and that string is then URI-encoded.
      destination.bundle.putString(
        "nav_model",
        Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(navModel))
      )
      luxNavController.navigate(destination)
    }
  }
}
