/*
 * Registers the set-new-password modal, reachable through two web deep links, and passes the token
 * taken from the link to SetNewPasswordPage.
 */
package com.bravaren.android.jupiter.authentication.ui.passwordreset

import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink

import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal

fun NavGraphBuilder.resetPasswordGraph(webUriBuilder: WebUriBuilder) {
  composeModal(
    destination = NavigationDestination.Authentication.SetNewPassword,
    deepLinks = listOf(
      navDeepLink {
        // Accepts a leading {code} segment, which this destination does not read.
        uriPattern =
          webUriBuilder.build("{code}/reset-password/{reset_password_token}")
      },
      navDeepLink {
        uriPattern =
          webUriBuilder.build("reset-password/{reset_password_token}")
      }
    )
  ) {
    // Both patterns declare reset_password_token; the !! throws if the argument is absent.
    val token = it.arguments?.getString("reset_password_token")!!

    SetNewPasswordPage(token)
  }
}
