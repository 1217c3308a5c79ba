/*
 * Registers two destinations that both show MyEscapesView with the same bottom sheet callback. The
 * second one also answers a web deep link, so the screen opens either from in-app navigation or
 * from a matching URI.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composable

fun NavGraphBuilder.escapesNavGraph(
    webUriBuilder: WebUriBuilder,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    ) {
    composable(
        destination = NavigationDestination.MainScreen.MyEscapes,
        content = {
            MyEscapesView(bottomSheetProvider)
        }
    )

    composable(
        destination = NavigationDestination.MainScreen.MyEscapesDeepLinked,
        deepLinks = listOf(
            navDeepLink {
                // {code} is a navigation argument placeholder, so any value in that path segment
                // matches this link.
                uriPattern = webUriBuilder.build("{code}/account/my-escapes")
            }
        ),
        content = {
            MyEscapesView(bottomSheetProvider)
        }
    )
}
