/*
 * Drives the main screen's bottom tab bar and its banner notification. The init block starts
 * coroutines that watch login status, subscriber tier, travel preferences, the prompt flag, the
 * new-notification count and the navigation back stack. Each change emits new state into the
 * BottomNavItem entries: the Account tab's initials, tint and green dot, the Explore tab's red
 * dot, and which tab is selected. onClick reads that selection to choose between a tab's plain and
 * clearing destination and to decide whether to log a screen view. The banner lives in a LiveData
 * with at most one cancellable auto-close job.
 */
package com.bravaren.android.jupiter.app.feature.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerScope
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.core.domain.model.MainScreenNotification
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.model.travelpreference.TravelPreferences
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AuthenticationDataController.LoginStatus
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.NotificationRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.notification.NotificationProvider
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainScreenViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val localUserDataStorage: LocalUserDataStorage,
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val navHostController: NavHostController,
    private val bottomNavBarVisibilityController: BottomNavBarVisibilityController,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val snackbarProvider: SnackbarProvider,
    private val snowplowRepository: SnowplowRepository,
    notificationRepository: NotificationRepository,
    private val profileRepository: UserProfileRepository,
) :
    ViewModel(),
    NotificationProvider {

    /**
     * Holds the same BottomNavItem.entries objects that withTab walks, so state emitted through
     * withTab shows up on the items exposed here.
     */
    private val _bottomNavItems = MutableStateFlow(BottomNavItem.entries)
    val bottomNavItems: StateFlow<List<BottomNavItem>> = _bottomNavItems.asStateFlow()
    val allowBottomBar = bottomNavBarVisibilityController.allowBottomBar

    // region Notification
    override val notification = MutableLiveData<MainScreenNotification>()
    /**
     * Replaced on every addNotification, so only the most recent banner has a live timer.
     */
    private var notificationJob: Job? = null

    /**
     * Runs the lambda on every entry of type Tab, which lets the helpers below update the Account
     * or Explore tab without looking it up by index.
     */
    private inline fun <reified Tab : BottomNavItem> withTab(lambda: Tab.() -> Unit) {
        BottomNavItem.entries
            .filterIsInstance<Tab>()
            .forEach(lambda)
    }

    init {
        this.launch {
            // Until the repository emits, the collector sees the LoggedOut initial value, so the
            // dot and icon start in their logged-out form.
            authenticationRepository.loginStatus
                .stateIn(this, SharingStarted.Eagerly, LoginStatus.LoggedOut)
                .collect { loginStatus ->
                    this@MainScreenViewModel.setAccountGreenDot(
                        localUserDataStorage.travelPreferences.current,
                        loginStatus,
                        localUserDataStorage.travelPreferences.isPromptEnabled,
                    )
                    // The profile is read as a snapshot here; tier changes are picked up by the
                    // collector below instead.
                    setAccountIcon(loginStatus, profileRepository.userProfile.value)
                }
        }
        launch {
            profileRepository.subscriberTier.collect {
                setAccountIcon(
                    loginStatus = authenticationRepository.loginStatus.value,
                    userProfile = profileRepository.userProfile.value
                )
            }
        }
        this.launch {
            // The null initial value counts as having unanswered questions in setAccountGreenDot,
            // so a logged-in user with prompts on sees the dot until preferences load.
            localUserDataStorage.travelPreferences.flow
                .stateIn(this, SharingStarted.Eagerly, null)
                .collect { travelPreferences ->
                    this@MainScreenViewModel.setAccountGreenDot(
                        travelPreferences,
                        authenticationRepository.loginStatus.value,
                        localUserDataStorage.travelPreferences.isPromptEnabled
                    )
                }
        }
        this.launch {
            // A null emission is treated as enabled by the elvis below, matching the true initial
            // value.
            localUserDataStorage.travelPreferences.promptEnabledFlow
                .stateIn(this, SharingStarted.Eagerly, true)
                .collect { isPromptEnabled ->
                    this@MainScreenViewModel.setAccountGreenDot(
                        localUserDataStorage.travelPreferences.current,
                        authenticationRepository.loginStatus.value,
                        isPromptEnabled ?: true,
                    )
                }
        }

        notificationRepository.refresh()
        launch {
            // Keeps the notifications flow collected while the view model is alive
            notificationRepository.notifications.collect {

            }
        }

        launch {
            notificationRepository.newCount.collect {
                setExploreRedDot(it)
            }
        }

        this.launch {
            // collectLatest drops unfinished handling of an older back stack when a newer one
            // arrives.
            navHostController.currentBackStack.collectLatest {
                val currentBottomNavItem = detectSelectedBottomNavItem(it)
                // When no tab matches the stack, the previous selection is kept unchanged.
                if (currentBottomNavItem != null) {
                    // Class comparison marks exactly the matching tab type as selected and clears
                    // every other tab.
                    _bottomNavItems.value.forEach { item ->
                        item.isSelected.emit(item::class == currentBottomNavItem::class)
                    }
                }
                // Recomputed on every stack change because the red dot depends on which tab is
                // selected.
                setExploreRedDot(notificationRepository.newCount.value)
            }
        }

        analyticsManager.prepareFirebaseIds()
    }

    private suspend fun setAccountIcon(
        loginStatus: LoginStatus,
        userProfile: User?
    ) {
        withTab<BottomNavItem.Account> {
            // Initials appear only when logged in with a loaded profile; otherwise null is
            // emitted.
            initials.emit(
                if (loginStatus == LoginStatus.LoggedIn && userProfile != null) {
                    userProfile.initials
                } else {
                    null
                }
            )

            // Needs the same two conditions plus hasLuxPlus to get the loyalty tint.
            iconTint.emit(
                if (loginStatus == LoginStatus.LoggedIn && userProfile != null && userProfile.hasLuxPlus) {
                    Palette.loyalty
                } else {
                    Palette.black100
                }
            )
        }
    }

    private fun detectSelectedBottomNavItem(navBackStackEntries: List<NavBackStackEntry>): BottomNavItem? {
        // Walks from the top of the stack downward, so the newest entry that matches a tab decides
        // the selection. Matching is by route prefix against either the tab's destination or
        // destinationClear. Within one entry, the first tab in entries order wins, and an entry
        // with a null route never matches.
        for (entry in navBackStackEntries.reversed()) {
            BottomNavItem.entries.firstOrNull {
                entry.destination.route?.startsWith(it.destination.route) == true ||
                        entry.destination.route?.startsWith(it.destinationClear.route) == true
            }
                ?.apply {
                    return this
                }
        }
        return null
    }

    private suspend fun setAccountGreenDot(
        travelPreferences: TravelPreferences?,
        loginStatus: LoginStatus,
        isPromptEnabled: Boolean,
    ) {
        withTab<BottomNavItem.Account> {
            // Example: logged in, prompts enabled and preferences still null gives true; logging
            // out or disabling prompts always hides the dot.
            showDot.emit((travelPreferences?.hasUnansweredQuestions ?: true) && loginStatus == LoginStatus.LoggedIn && isPromptEnabled)
        }
    }

    private suspend fun setExploreRedDot(newNotificationsCount: Int) {
        withTab<BottomNavItem.Explore> {
            // Selection is read from the current flow values, so the count must be re-applied
            // after selection changes, as the back stack collector does.
            val selected = _bottomNavItems.value.firstOrNull { it is BottomNavItem.Explore }?.isSelected?.value ?: false
            val accountSelected = _bottomNavItems.value.firstOrNull { it is BottomNavItem.Account }?.isSelected?.value ?: false
            // Example: a count of 3 with Search selected shows the dot; the same count with
            // Explore or Account selected hides it.
            showDot.emit(newNotificationsCount > 0 && !selected && !accountSelected)
        }
    }

    override fun addNotification(notification: MainScreenNotification, autoCloseDuration: Long) {
        this.notification.value = notification
        // Cancelling the old timer stops it from closing the banner that just replaced it.
        notificationJob?.cancel()
        // A duration of zero or less starts no timer; the notification stays until
        // closeNotification is called.
        if (autoCloseDuration > 0) {
            notificationJob = viewModelScope.launch {
                delay(autoCloseDuration)
                closeNotification()
            }
        }
    }

    override fun closeNotification() {
        notificationJob?.cancel()
        notification.value = null
    }
    // endregion

    fun onClick(navItem: BottomNavItem) {
        // The offer trigger scope is set before navigation, so it is already in place when the
        // destination opens.
        offerTriggerHolder.scope =
            when (navItem) {
                is BottomNavItem.Explore -> OfferTriggerScope.EXPLORE
                is BottomNavItem.Search -> OfferTriggerScope.SEARCH
                else -> OfferTriggerScope.OTHER
            }
        analyticsManager.send(
            AnalyticEvent.TAB_BAR,
            mapOf(AnalyticsParam.TAB_BAR_ITEM to navItem.analytics)
        )
        // isSelected is read before navigating, so a screen view is logged only when switching to
        // another tab.
        sendScreenViewEvent(navItem, navItem.isSelected.value)
        luxNavController.navigateTo(
            if (navItem.isSelected.value) {
                navItem.destinationClear
            } else {
                navItem.destination
            }
        )

        snackbarProvider.onTabChange()
    }

    private fun sendScreenViewEvent(navItem: BottomNavItem, isSelected: Boolean) {
        if (!isSelected) {
            // Tab types without a case below leave this null, so nothing is tracked for them.
            var snowplowPage: SnowplowContext? = null
            when (navItem) {
                is BottomNavItem.Explore -> {
                    snowplowPage = SnowplowContextBuilder.page(SnowplowPage.Type.Home)
                }
                is BottomNavItem.Search -> {
                    snowplowPage = SnowplowContextBuilder.page(
                        SnowplowPage.Type.Vertical,
                        SnowplowPage.Category.Hotel
                    )
                }
                is BottomNavItem.TripPlanner -> {
                    snowplowPage =
                        SnowplowContextBuilder.page(null, SnowplowPage.Category.TripPlanner)
                }
                is BottomNavItem.Account -> {
                    snowplowPage =
                        SnowplowContextBuilder.page(null, SnowplowPage.Category.Account)
                }
                else -> {}
            }
            snowplowPage?.let {
                // Every tab is tracked under the same TabHome screen, and only the page context
                // tells them apart.
                snowplowRepository.trackScreen(SnowplowScreen.TabHome, listOf(
                    it
                ))
            }
        }
    }
}
