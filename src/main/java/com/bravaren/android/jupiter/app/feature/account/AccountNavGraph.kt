package com.bravaren.android.jupiter.app.feature.account

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.app.feature.account.payments.PaymentsAndCreditsScreen
import com.bravaren.android.jupiter.app.feature.account.profile.MyProfileScreen
import com.bravaren.android.jupiter.app.feature.developer.DevOptionsPage
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowNavController
import com.bravaren.android.jupiter.offer.feature.giftcards.GiftCardsScreen
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composable
import com.bravaren.core.ui.navigation.composeModal
import com.bravaren.core.ui.navigation.composePage
import com.squareup.moshi.Moshi
import timber.log.Timber

/**
 * Registers the account tab's destinations. Moshi decodes the JSON nav models, and every back
 * action goes through luxNavController.
 */
fun NavGraphBuilder.accountNavGraph(
    luxNavController: LuxNavController,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    moshi: Moshi
) {
    composable(NavigationDestination.MainScreen.Account) {
        AccountScreen(bottomSheetProvider = bottomSheetProvider)
    }
    composeModal(NavigationDestination.AccountAuth) {
        // The nav model is passed as URI-encoded JSON in the "nav_model" argument
        val navModel: NavigationDestination.AccountAuth.NavModel? =
            it.arguments?.getString("nav_model")?.let { navModelJson ->
                try {
                    moshi.adapter(NavigationDestination.AccountAuth.NavModel::class.java)
                        .fromJson(Uri.decode(navModelJson))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // Rethrowing means a malformed nav_model fails this destination instead of
                    // opening the auth flow with no parameters; only a missing argument falls
                    // through to a null model.
                    throw e
                }
            }
        // With no nav model the AUTH_TRIGGER key is still sent, mapped to null, and no Snowplow
        // contexts are passed.
        AuthFlowNavController(
            trackingParameters = mapOf(AnalyticsParam.AUTH_TRIGGER to navModel?.authTrigger),
            snowplowContexts = navModel?.snowplowContexts,
            navigateBack = { luxNavController.navigateBack() },
            navigationActionClick = { luxNavController.navigateBack() },
            isFromCheckout = false,
            showCloseButton = true
        )
    }
    composePage(NavigationDestination.MainScreen.Account.RegionPicker) {
        Column(modifier = Modifier) {
            RegionPickerScreen()
        }
    }
    composePage(NavigationDestination.MainScreen.Account.RegionPickerOnExplore) {
        Column(modifier = Modifier) {
            // This differs from RegionPicker only by flagging the Explore tab.
            RegionPickerScreen(isExploreTheTab = true)
        }
    }
    composePage(NavigationDestination.MainScreen.Account.MyProfile) {
        MyProfileScreen(
            onBackClick = {luxNavController.navigateBack()}
        )
    }

    composePage(NavigationDestination.MainScreen.Account.TravelPreferenceEdit) {
        TravelPreferenceEdit(
            isExploreTheTab = false
        )
    }

    composeModal(NavigationDestination.MainScreen.Account.TravelPreferenceExploreLERE) {
        TravelPreferenceEdit(
            isExploreTheTab = false
        )
    }

    composePage(NavigationDestination.MainScreen.Account.DeveloperSettings) {
        DevOptionsPage(bottomSheetProvider = bottomSheetProvider)
    }

    composePage(NavigationDestination.MainScreen.Account.CommunicationPreferences) {
        CommunicationPreferencesPage(
            modifier = Modifier,
        )
    }
    // The same page as CommunicationPreferences, shown as a modal instead of a page.
    composeModal(NavigationDestination.MainScreen.Account.CommunicationPreferencesModal) {
        CommunicationPreferencesPage(
            modifier = Modifier,
        )
    }
    composePage(NavigationDestination.MainScreen.Account.PaymentsAndCredits) {
        PaymentsAndCreditsScreen(
            navigateBack = { luxNavController.navigateBack() },
        )
    }
    composePage(NavigationDestination.MainScreen.Account.GiftCards) {
        // Parsed once and kept across recompositions of this entry, so the JSON is not decoded
        // again on every redraw.
        val navModel = remember {
            it.arguments?.getString("nav_model")?.let { navModelJson ->
                try {
                    moshi.adapter(NavigationDestination.GiftCards.Param::class.java)
                        .fromJson(Uri.decode(navModelJson))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
        }
        // param is null when the route carries no nav_model argument.
        GiftCardsScreen(
            shouldUseStatusBarInsetDefault = false,
            bottomSheetProvider = bottomSheetProvider,
            param = navModel
        )
    }
}
