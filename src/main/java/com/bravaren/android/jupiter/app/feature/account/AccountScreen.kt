/*
 * Builds the account tab as one vertically scrolling Compose column, driven by several view-model
 * streams and turned into a stack of preference buttons. AccountScreen collects the account, user
 * profile, user-data resource, account menu, travel-preference prompt and locally saved region. It
 * passes the relevant values and navigation lambdas down to UserDataSection, which delegates to
 * RegionInfoSection and LuxPlusMembershipButton. Navigation goes through LuxNavController, either
 * by navigateTo with a fixed destination or by navigate after writing a URI-encoded JSON argument
 * into the destination's bundle. Which blocks appear depends on which of these values are null or
 * loaded, and two previews render static slices of the layout.
 */
package com.bravaren.android.jupiter.app.feature.account

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.app.R
import com.bravaren.android.jupiter.app.feature.account.storage.AccountScreenViewModel
import com.bravaren.android.jupiter.app.feature.developer.DevOption
import com.bravaren.android.jupiter.base.domain.AccountMenu
import com.bravaren.android.jupiter.base.domain.LuxPlusMenuItem
import com.bravaren.android.jupiter.layout.ui.components.RenderOurPromiseComponent
import com.bravaren.android.jupiter.layout.ui.components.AccountWelcomeMessage
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.User
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.support.SupportViewAccountTab
import com.bravaren.feature.travelpreference.prompt.CompleteTravelPreferencesComponent
import org.koin.androidx.compose.getViewModel
import org.koin.core.context.GlobalContext

/**
 * Default arguments resolve view models through Koin's getViewModel and the nav controller from
 * the Koin root scope. The nav controller is wrapped in remember so it is looked up once while
 * this composable stays in composition. Callers may pass their own instances instead.
 */
@Composable
fun AccountScreen(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    userDataViewModel: UserDataSectionViewModel = getViewModel(),
    accountScreenViewModel: AccountScreenViewModel = getViewModel(),
    accountInfoViewModel: AccountInfoSectionViewModel = getViewModel(),
    luxNavController: LuxNavController = remember { GlobalContext.get().scopeRegistry.rootScope.get() },
) {

    // Each value read from these state holders subscribes the screen to its stream, so any new
    // emission recomposes the whole column.
    val accountInfoUiState = accountInfoViewModel.account.collectWhenStarted()
    val userDataUiState = userDataViewModel.uiState.collectWhenStarted()
    val userProfileState = accountInfoViewModel.userProfile.collectWhenStarted()

    val accountMenu = accountScreenViewModel.accountMenu.collectWhenStarted()
    val travelPreferences = accountInfoViewModel.completeTravelPreferencesUiModel.collectWhenStarted()
    // Region comes from LiveData, so it is null until the first emission; while null, the region
    // row and the refer-a-friend row are both hidden.
    val localSavedRegion = accountScreenViewModel.localSavedRegionFullData.observeAsState()

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .verticalScroll(state = rememberScrollState())
                .fillMaxWidth()

        ) {

            // The promise component shows only while no account value is present and disappears as
            // soon as one is emitted.
            if (accountInfoUiState.value == null) {
                RenderOurPromiseComponent(
                    "account_page",
                    listOf(SnowplowContextBuilder.page(category = SnowplowPage.Category.Account))
                )
            }


            val account = accountInfoUiState.value
            val userProfile = userProfileState.value

            // Both values must be non-null. If the account is loaded but the profile is not, the
            // welcome block and the three buttons below are skipped, while the user-data section
            // and logout still render.
            if (account != null && userProfile != null) {

                AccountWelcomeMessage(
                    name = userProfile.givenName,
                    email = account.email,
                    createdAt = account.createdAt,
                    loyaltyAccount = userProfile.hasLuxPlus,
                    freePreviewAccount = userProfile.hasLuxPlusPreview,
                )
                // The travel-preference prompt appears only when the view model emits a non-null
                // UI model.
                travelPreferences.value?.let {
                    CompleteTravelPreferencesComponent(
                        modifier = Mod.frame,
                        uiModel = it,
                    )
                }
                // Support opens in a bottom sheet handed to bottomSheetProvider rather than
                // through navigation, so the caller decides how the sheet is shown.
                Button.PreferenceButton(
                    stringResource(R.string.support),
                    trailingContent = {
                        Icon(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = null,
                            tint = Lux.colors.material.primary,
                        )
                    },
                    onClick = {
                        bottomSheetProvider(
                            BottomSheetContentHolder(
                                content = { SupportViewAccountTab() }
                            )
                        )
                    }
                )
                Divider(Mod.brick)
                Button.PreferenceButton(
                    stringResource(R.string.account_personal_details),
                    onClick = { luxNavController.navigateTo(NavigationDestination.MainScreen.Account.MyProfile) },
                )

                Divider(Mod.brick)
                Button.PreferenceButton(
                    stringResource(R.string.account_travel_preferences),
                    onClick = { luxNavController.navigateTo(NavigationDestination.MainScreen.Account.TravelPreferenceEdit) },
                )
            }


            // Arguments are positional and must stay in UserDataSection's parameter order: region
            // picker, payments, gift cards, refer a friend, communication preferences, then
            // membership.
            UserDataSection(
                accountInfoUiState.value,
                accountMenu.value,
                userDataUiState.value,
                localSavedRegion.value,
                { luxNavController.navigateTo(NavigationDestination.MainScreen.Account.RegionPicker) },
                { luxNavController.navigateTo(NavigationDestination.MainScreen.Account.PaymentsAndCredits) },
                {
                    // The GiftCards destination carries a Param built with "account_tab",
                    // serialized by the nav controller's Moshi adapter for that Param class.
                    val destination: NavigationDestination = NavigationDestination.MainScreen.Account.GiftCards
                    val param = NavigationDestination.GiftCards.Param("account_tab")
                    // The destination argument travels as URI-encoded JSON under "nav_model"
                    destination.bundle.remove("nav_model")
                    // Encoding the JSON with Uri.encode keeps quotes and braces intact when the
                    // bundle value is carried as a route argument.
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi.adapter(NavigationDestination.GiftCards.Param::class.java).toJson(param)
                        )
                    )
                    luxNavController.navigate(destination)
                },
                {
                    // The refer-a-friend lambda does nothing while the region is null.
                    // UserDataSection only shows that button when a region is present, so the two
                    // checks agree.
                    localSavedRegion.value?.let { region ->
                        val destination: NavigationDestination = NavigationDestination.WebLink.Enter
                        // The referral URL is derived from the saved region's code, and the
                        // builder may return null.
                        val url = userDataViewModel.buildReferFriendUrl(region.code)
                        // The old "nav_model" entry is removed first, so a null URL navigates
                        // without an argument instead of reusing a value left in the destination's
                        // bundle.
                        destination.bundle.remove("nav_model")
                        if (url != null) {
                            destination.bundle.putString(
                                "nav_model",
                                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(url))
                            )
                        }
                        luxNavController.navigate(destination)
                    }
                },
                {
                    luxNavController.navigateTo(NavigationDestination.MainScreen.Account.CommunicationPreferences)
                },
                { membershipUrl ->
                    userDataViewModel.onLuxPlusMembershipClicked(membershipUrl)
                },
            )

            // Developer settings are offered only to accounts where isLuxAccount is true.
            if (accountInfoUiState.value?.isLuxAccount == true) {
                // The developer settings title comes from DevOption.MAIN.value rather than a
                // string resource.
                Divider(Mod.brick)
                Button.PreferenceButton(
                    title = DevOption.MAIN.value,
                    onClick = {
                        luxNavController.navigateTo(NavigationDestination.MainScreen.Account.DeveloperSettings)
                    },
                )
            }

            // Logout is offered whenever any account is present, even if the profile has not
            // loaded.
            if (accountInfoUiState.value != null) {
                Divider(Mod.brick)
                Button.PreferenceButton(
                    stringResource(R.string.account_logout),
                    titleTextStyle = LuxStyle.body.copy(color = Lux.colors.material.error),
                    hideArrow = true,
                    onClick = { accountInfoViewModel.logout() },
                )
            }

            Divider(Mod.brick)

            // The version line is always shown. Accounts with isLuxAccount true get a second line,
            // and appendLine makes the centered text span two lines.
            val text = buildString {
                append("Version 10.13.3 (build 15024)")
                if (accountInfoUiState.value?.isLuxAccount == true) {
                    appendLine()
                    append("Timestamp: 1735620379")
                }
            }

            Text(text, modifier = Mod.frame.fillMaxWidth(), textAlign = TextAlign.Center, style = LuxStyle.subscript)

        }

    }

}

/**
 * The whole section renders nothing unless accountState has status SUCCESS or ERROR; a null state
 * or any other status hides every row below.
 */
@Composable
fun UserDataSection(
    account: Account?,
    accountMenu: AccountMenu?,
    accountState: Resource<User, String>?,
    region: CurrentRegion?,
    showRegionPicker: () -> Unit,
    goToCreditAndPayment: () -> Unit,
    goToGiftCards: () -> Unit,
    goToReferFriend: () -> Unit,
    goToCommunicationPrefs: () -> Unit,
    goToLuxPlusMembership: (url: String?) -> Unit,
) {

    if (accountState?.status == ResourceStatus.SUCCESS || accountState?.status == ResourceStatus.ERROR) {

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The membership row needs a non-null menu, a non-null luxPlus entry and enabled set
            // to true. Its click forwards luxPlus.url, which may be null.
            accountMenu?.luxPlus?.takeIf { it.enabled }?.let { luxPlus ->
                Divider(Mod.brick)
                // isMember is passed as false here, so when the item has no subtitle the fallback
                // is always the become-member string.
                LuxPlusMembershipButton(luxPlus, false, { goToLuxPlusMembership(luxPlus.url) })
            }

            // The region row depends only on the region, so it can appear even when account is
            // null.
            region?.let {
                RegionInfoSection(it, showRegionPicker)
            }

            // Payments, gift cards, communication preferences and refer a friend require a
            // non-null account.
            account?.let {

                Divider(Mod.brick)
                Button.PreferenceButton(
                    stringResource(R.string.account_credit_and_payment),
                    onClick = goToCreditAndPayment,
                )

                Divider(Mod.brick)
                Button.PreferenceButton(
                    stringResource(R.string.account_gift_cards_title),
                    trailingContent = {
                        Icon(Icons.Filled.ShoppingCart, contentDescription = null)
                    },
                    onClick = goToGiftCards,
                )

                Divider(Mod.brick)
                Button.PreferenceButton(
                    stringResource(R.string.account_comm_preferences),
                    onClick = goToCommunicationPrefs,
                )

                // Refer a friend also needs a region, because AccountScreen builds the referral
                // URL from the region code.
                if (region != null) {
                    Divider(Mod.brick)
                    Button.PreferenceButton(
                        stringResource(R.string.account_refer),
                        trailingContent = {
                            Icon(Icons.Filled.Share, contentDescription = null)
                        },
                        onClick = goToReferFriend,
                    )
                }
            }

        }
    }

}

/**
 * Shows the current region as a flag image followed by "name, currency code". For example, a
 * region named Australia with currency code AUD shows "Australia, AUD"; tapping the row calls
 * showPicker.
 */
@Composable
private fun RegionInfoSection(region: CurrentRegion, showPicker: () -> Unit) {
    // The URL resolver is taken from the Koin root scope once and remembered across
    // recompositions.
    val urlResolver = remember { GlobalContext.get().scopeRegistry.rootScope.get<CloudinaryUrlResolver>() }
    Divider(Mod.brick)
    Button.PreferenceButton(
        stringResource(R.string.region_and_currency),
        trailingContent = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The flag's id and url are wrapped in an ImageSpec and resolved through
                // resolveImageUrl. The image is 14 dp tall with 4 dp of end padding before the
                // text.
                Image(
                    painter = createPainterForMedia(ImageSpec(region.flag.id, region.flag.url), urlResolver::resolveImageUrl),
                    contentDescription = null,
                    modifier = Modifier
                        .height(14.dp)
                        .padding(end = 4.dp),
                )
                Text(region.name + ", " + region.currency.code, style = LuxStyle.body2Lite)
            }
        },
        onClick = showPicker,
    )
}

/**
 * Title and subtitle come from the menu item when it supplies them. Otherwise they fall back to
 * string resources, and the subtitle resource is chosen by isMember.
 */
@Composable
private fun LuxPlusMembershipButton(item: LuxPlusMenuItem, isMember: Boolean, onClick: () -> Unit) {
    Button.PreferenceButton(
        title = item.title ?: stringResource(R.string.account_luxplus_membership),
        trailingContent = {
            Text(
                item.subtitle ?: stringResource(
                    if (isMember) R.string.account_luxplus_membership_member else R.string.account_luxplus_membership_become_member),
                style = LuxStyle.body2Lite,
            )
        },
        onClick = onClick,
    )
}

/**
 * The preview shows only the promise component, matching the screen's state before any account is
 * present.
 */
@Preview
@Composable
private fun AnonUserDataPreview() {
    PreviewTheme {
        Column {
            RenderOurPromiseComponent(
                "account_page",
                listOf(SnowplowContextBuilder.page(category = SnowplowPage.Category.Account))
            )
        }
    }
}

/**
 * The preview renders the personal-details and travel-preference buttons with no-op clicks and
 * needs no view models.
 */
@Preview
@Composable
private fun UserDataPreview() {
    PreviewTheme {
        Column {
            Button.PreferenceButton(
                stringResource(R.string.account_personal_details),
                onClick = {},
            )
            Divider(Mod.brick)
            Button.PreferenceButton(
                stringResource(R.string.account_travel_preferences),
                onClick = {},
            )
        }
    }
}
