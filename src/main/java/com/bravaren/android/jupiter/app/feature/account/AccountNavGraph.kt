/*
 * Registers the account section's destinations on a navigation graph builder, binding each
 * NavigationDestination to its screen as a plain composable, a page or a modal. The three
 * parameters are shared across the entries: luxNavController supplies back navigation to screens
 * that take callbacks, bottomSheetProvider goes to screens that show bottom sheets, and moshi
 * decodes JSON route arguments. Two entries read a URI-encoded JSON "nav_model" argument, and they
 * differ on bad input: the auth modal falls back to no model, while gift cards rethrows.
 */
package com.bravaren.android.jupiter.app.feature.account

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.app.feature.account.payments.PaymentsAndCreditsScreen
import com.bravaren.android.jupiter.app.feature.account.profile.CountryPickerScreen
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
import com.bravaren.feature.communication.preferences.CommunicationPreferencesScreen
import com.bravaren.feature.travelpreference.TravelPreferenceMode
import com.bravaren.feature.travelpreference.edit.TravelEditScreen
import com.squareup.moshi.Moshi
import timber.log.Timber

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
                    // Uri.decode undoes the percent-encoding before Moshi parses the JSON, and
                    // fromJson itself returns null when the text is the JSON literal null.
                    moshi.adapter(NavigationDestination.AccountAuth.NavModel::class.java)
                        .fromJson(Uri.decode(navModelJson))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // A malformed nav_model opens the auth flow with no parameters, the same as
                    // a missing argument, which also falls through to a null model.
                    null
                }
            }
        // With no nav model the AUTH_TRIGGER key is still sent, mapped to an empty string, and no
        // Snowplow contexts are passed.
        AuthFlowNavController(
            analyticsParams = mapOf(AnalyticsParam.AUTH_TRIGGER to navModel?.authTrigger.orEmpty()),
            snowplowContexts = navModel?.snowplowContexts,
            backAction = { luxNavController.navigateBack() },
            continueAction = { luxNavController.navigateBack() },
            closeAction = { luxNavController.navigateBack() },
        )
    }
    // The plain picker and the Explore variant show the same screen; only the Explore route passes
    // shouldShowNotification = true. The wrapping Column uses a bare Modifier, so it adds no size
    // or padding.
    composePage(NavigationDestination.MainScreen.Account.RegionPicker) {
        Column(modifier = Modifier) {
            CountryPickerScreen()
        }
    }
    composePage(NavigationDestination.MainScreen.Account.RegionPickerOnExplore) {
        Column(modifier = Modifier) {
            CountryPickerScreen(shouldShowNotification = true)
        }
    }
    composePage(NavigationDestination.MainScreen.Account.MyProfile) {
        MyProfileScreen(
            onBackPressed = {luxNavController.navigateBack()}
        )
    }

    // The page and modal travel routes both hide the note and differ only in presentation and in
    // the TravelPreferenceMode passed in.
    composePage(NavigationDestination.MainScreen.Account.TravelPreferenceEdit) {
        TravelEditScreen(
            showNote = false,
            mode = TravelPreferenceMode.Edit
        )
    }

    composeModal(NavigationDestination.MainScreen.Account.TravelPreferenceExploreLERE) {
        TravelEditScreen(
            showNote = false,
            mode = TravelPreferenceMode.EditFromExploreLERE
        )
    }

    composePage(NavigationDestination.MainScreen.Account.DeveloperSettings) {
        DevOptionsPage(bottomSheetProvider = bottomSheetProvider)
    }

    // The same screen is registered as both a page and a modal, so callers pick the presentation
    // by which destination they navigate to.
    composePage(NavigationDestination.MainScreen.Account.CommunicationPreferences) {
        CommunicationPreferencesScreen()
    }
    composeModal(NavigationDestination.MainScreen.Account.CommunicationPreferencesModal) {
        CommunicationPreferencesScreen()
    }
    composePage(NavigationDestination.MainScreen.Account.PaymentsAndCredits) {
        PaymentsAndCreditsScreen(
            onBackPressed = { luxNavController.navigateBack() },
        )
    }
    composePage(NavigationDestination.MainScreen.Account.GiftCards) {
        // remember keeps the decoded param across recompositions, so the JSON is parsed once while
        // this entry stays composed rather than on every recomposition.
        val navModel = remember {
            it.arguments?.getString("nav_model")?.let { navModelJson ->
                try {
                    moshi.adapter(NavigationDestination.GiftCards.Param::class.java)
                        .fromJson(Uri.decode(navModelJson))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // Unlike the auth modal, a malformed argument is rethrown here, so composing
                    // the destination fails instead of falling back; a missing argument still
                    // gives a null navParam.
                    throw e
                }
            }
        }
        // isModal is false because this entry is registered with composePage rather than
        // composeModal.
        GiftCardsScreen(
            isModal = false,
            bottomSheetProvider = bottomSheetProvider,
            navParam = navModel
        )
    }
}
