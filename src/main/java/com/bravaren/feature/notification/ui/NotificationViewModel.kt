/*
 * Drives the notification centre screen through two StateFlows: one for the screen (loading,
 * signed out, sign-in flow, empty or content) and one for the push-permission banner. The screen
 * state is rebuilt from the repository's notifications whenever they change or the login status
 * changes, and each rebuilt item carries callbacks back into this class. A tap marks the
 * notification read, sends analytics and routes on its action, usually by writing a URI-encoded
 * JSON nav model into the destination bundle under "nav_model" and navigating. Abandoned-cart taps
 * instead emit a NotificationAction into a flow shared by every item, resolve the deep link, and
 * clear the action when a choice finishes. Permission callbacks replace the banner model with
 * modified copies.
 */
package com.bravaren.feature.notification.ui

import android.net.Uri
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.ViewModel
import com.google.accompanist.permissions.PermissionState
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowContextBuilder
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.android.jupiter.authentication.ui.observeLoginStatusChange
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.model.notifications.Notification
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.NotificationRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.ui.model.TopBarMenuItemUiModel
import com.bravaren.core.ui.model.TopBarMenuUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.extractAdults
import com.bravaren.core.ui.utils.extractChildren
import com.bravaren.core.ui.utils.extractOfferId
import com.bravaren.core.ui.utils.extractPropertyId
import com.bravaren.core.ui.utils.extractPropertyName
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeLatest
import com.bravaren.core.ui.utils.observeUntil
import com.bravaren.core.usecase.abandonedcart.ParseAbandonedCartDeepLinkUseCase
import com.bravaren.feature.communication.watchlist.WatchListingHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class NotificationViewModel(
    private val analyticsManager: AnalyticsManager,
    private val authenticationRepository: AuthenticationRepository,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val navModel: NavigationDestination.NotificationPage.NavModel,
    private val notificationController: NotificationController,
    private val notificationMapper: NotificationMapper,
    private val notificationRepository: NotificationRepository,
    private val notificationResources: NotificationResources,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val parseAbandonedCartDeepLinkUseCase: ParseAbandonedCartDeepLinkUseCase,
    private val snowplowRepository: SnowplowRepository,
    private val watchListingHelper: WatchListingHelper,
) : ViewModel() {
    /**
     * Initial screen state, shown until the first mapping of notifications is published; it has no
     * top-bar menu.
     */
    private val loadingUiModel =
        LoadingUiModel(
            onBack = luxNavController::navigateBack,
            menuUiModel = null,
        )
    /**
     * The onSignIn lambda writes mutableStateFlow, which is declared further down, but it only
     * reads that property when tapped, after construction has finished. After sign-in,
     * refreshUiModel only asks the repository to reload; the screen itself is replaced by the
     * observers set up in init.
     */
    private val signedOutUiModel =
        SignedOutUiModel(
            onBack = luxNavController::navigateBack,
            menuUiModel = null,
            onSignIn = {
                mutableStateFlow.value =
                    AuthFlowUiModel(
                        onBack = luxNavController::navigateBack,
                        onSignedIn = ::refreshUiModel,
                        menuUiModel = null,
                    )
            },
        )
    /**
     * One shared instance, returned by toUI whenever a logged-in user has a null or empty
     * notification list.
     */
    private val signedInEmptyUiModel =
        SignedInEmptyUiModel(
            onBack = luxNavController::navigateBack,
            menuUiModel = null,
        )
    /**
     * isNotificationPermissionGranted is read once here and is only updated later by
     * onGotPermission or by onResume calling checkPermissionStatus. Enabling notifications shows
     * the settings rationale instead of the system prompt whenever the controller reports that the
     * rationale should be shown.
     */
    private val _permissionStateFlow =
        MutableStateFlow(
            PermissionStateUiModel(
                bannerText = notificationResources.permissionBanner,
                isNotificationPermissionGranted = notificationController.isPermissionGiven(),
                showSettingsRationale = false,
                onEnableNotifications = { permissionState ->
                    if (notificationController.shouldShowSettingsRationale()) {
                        showSettingsRationale()
                    } else {
                        requestPermission(permissionState = permissionState)
                    }
                },
                onGoToSettings = ::goToSettings,
                onDontGoToSettings = ::hideSettingsRationale,
                onGotPermission = ::onGotPermission,
                onResume = ::checkPermissionStatus,
            )
        )
    val permissionStateFlow: StateFlow<PermissionStateUiModel> = _permissionStateFlow.asStateFlow()

    /**
     * A null value means no notification action is in progress. Every NotificationUiModel built by
     * toUI gets a read-only view of this same flow, so an action emitted here is seen by all items
     * at once.
     */
    private val mutableActionFlow: MutableStateFlow<NotificationAction?> =
        MutableStateFlow(null)
    /**
     * Starts as loadingUiModel and stays there until the first notifications emission or login
     * change replaces it.
     */
    private val mutableStateFlow: MutableStateFlow<ScreenUiModel> =
        MutableStateFlow(loadingUiModel)
    val stateFlow: StateFlow<ScreenUiModel> = mutableStateFlow.asStateFlow()

    /**
     * Runs the repository call inside a coroutine started by the launch helper, so the caller does
     * not wait for it.
     */
    fun onPresentedNotifications() {
        launch {
            notificationRepository.didPresentNotifications()
        }
    }

    /**
     * Read fresh on every access, so it reflects the latest metadata. It is null while metadata or
     * its region is missing, and openAbandonedCart then sends an empty region code.
     */
    private val region: CurrentRegion?
        get() = metadataRepository.metadata.value?.currentRegion

    /**
     * observeLatest is given the notifications flow and mutableStateFlow, and the lambda's result
     * is the screen model for each emission. Login is checked on every emission, so a signed-out
     * user sees signedOutUiModel even if notifications are cached.
     */
    init {
        // Updates the screen based on new notifications and the user's authentication status
        observeLatest(
            notificationRepository.notifications,
            mutableStateFlow
        ) { notifications ->
            if (authenticationRepository.isLoggedIn()) {
                toUI(notifications)
            } else {
                signedOutUiModel
            }
        }
        // Resets the screen based on user's authentication status
        observeLoginStatusChange(
            repository = authenticationRepository,
            onLogin = {
                mutableStateFlow.value = toUI(notifications = notificationRepository.notifications.value)
                refreshUiModel()
            },
            onLogout = {
                mutableStateFlow.value = signedOutUiModel
                refreshUiModel()
            }
        )

        // The lambda returns true only for content or signed-in-empty states, after sending the
        // centre-view event with the trigger and count from navModel. Loading, signed-out and
        // auth-flow states return false and send nothing.
        observeUntil(stateFlow) { screenUiModel ->
            when {
                screenUiModel is ContentUiModel || screenUiModel is SignedInEmptyUiModel -> {
                    analyticsManager.send(
                        AnalyticEvent.NOTIFICATION_CENTRE_VIEW,
                        mapOf(
                            AnalyticsParam.NOTIFICATION_CENTRE_TRIGGER to navModel.trigger,
                            AnalyticsParam.NOTIFICATION_COUNT_NEW to navModel.count
                        )
                    )

                    true
                }

                else -> false
            }
        }

        // Runs once per ViewModel instance, at construction, regardless of login state.
        onPresentedScreen()
    }

    private fun onPresentedScreen() {
        Timber.d("onScreenPresented")
        snowplowRepository.trackScreen(
            screen = SnowplowScreen.Notifications,
            contexts = listOf(
                SnowplowContextBuilder.page(
                    type = SnowplowPage.Type.NotificationCenter,
                    category = SnowplowPage.Category.Account
                )
            ),
        )
    }

    /**
     * Does not touch the screen state directly; any new data comes back through
     * notificationRepository.notifications and the observer in init.
     */
    private fun refreshUiModel() {
        Timber.d("refreshUiModel")
        notificationRepository.refresh()
    }

    /**
     * Unread items come first because false sorts before true, and within each group the newest
     * come first. For example, with A read at t3, B unread at t1 and C unread at t2, the order is
     * C, B, A.
     */
    private fun toUI(notifications: List<Notification>?): ScreenUiModel {
        return if (!notifications.isNullOrEmpty()) {
            val sortedNotifications =
                notifications.sortedWith(
                    compareBy<Notification> { notification ->
                        notification.isRead
                    }.thenByDescending { notification ->
                        notification.created
                    }
                )
            val mapped: List<NotificationUiModel> =
                sortedNotifications.map { notification -> toUI(notification = notification) }
            // Mark all as viewed is offered only while at least one item shows the unread dot. In
            // this branch mapped holds at least one item, so Clear all is always added and sends
            // its analytics event before deleting.
            val topBarMenuItems =
                buildList {
                    // Counts items whose showGreenDot is true, which is the same as counting
                    // unread notifications.
                    val itemsToView = mapped.filter { it.showGreenDot }.count()
                    if (itemsToView > 0) {
                        add(
                            TopBarMenuItemUiModel(
                                title = notificationResources.menuMarkAllAsViewed,
                                action = notificationRepository::markAllAsRead
                            )
                        )
                    }
                    if (mapped.isNotEmpty()) {
                        add(
                            TopBarMenuItemUiModel(
                                title = notificationResources.menuClearAll,
                                action = {
                                    analyticsManager.send(
                                        AnalyticEvent.NOTIFICATION_DELETE_ALL
                                    )
                                    notificationRepository.deleteAll()
                                }
                            )
                        )
                    }
                }
            val topBarMenuUiModel =
                topBarMenuItems.takeIf { it.isNotEmpty() }?.let(::TopBarMenuUiModel)
            // The indices passed to onViewed are positions in mapped, which is the sorted order,
            // not the repository's order.
            ContentUiModel(
                onBack = luxNavController::navigateBack,
                menuUiModel = topBarMenuUiModel,
                notifications = mapped,
                onViewed = { indices ->
                    onViewed(notifications = mapped, indices = indices)
                }
            )
        } else {
            signedInEmptyUiModel
        }
    }

    /**
     * Indices already reported as viewed, kept for the life of the ViewModel. They are keyed by
     * position, not by notification id, and are never cleared, so an index reported once is
     * skipped even when a later list puts a different notification at that position.
     */
    private val viewedItems = mutableSetOf<Int>()

    private fun onViewed(
        notifications: List<NotificationUiModel>,
        indices: List<Int>
    ) {
        // Drops indices reported earlier, including repeats within this call's history. For
        // example, with viewedItems {0, 1} and indices [1, 2, 3], only 2 and 3 are marked.
        val viewableItems = indices.filterNot { viewedItems.contains(it) }

        if (viewableItems.isNotEmpty()) {
            viewedItems.addAll(viewableItems)
            Timber.d("onViewed: $viewableItems")
            viewableItems.forEach { notifications[it].onMarkAsViewed.invoke() }
        }
    }

    /**
     * Builds one row. The unread dot mirrors isRead, the timestamp is formatted by
     * notificationMapper, and every row shares the same read-only action flow.
     */
    private fun toUI(notification: Notification): NotificationUiModel {
        return NotificationUiModel(
            showGreenDot = !notification.isRead,
            image =
            ImageSpec(
                id = notification.id,
                url = notification.imageUrl,
            ),
            message =
            buildAnnotatedString {
                // Only the title is bold: the style is pushed before it and popped before the
                // space and description are appended.
                pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                append(notification.title)
                pop()
                append(' ')
                append(notification.description)
            },
            created = notificationMapper.friendlyFormat(notification.created),
            category = notification.category,
            onClick = { open(notification = notification) },
            onDelete = { delete(notification = notification) },
            onMarkAsRead = { notificationRepository.markAsRead(notification.id) },
            onMarkAsViewed = { notificationRepository.markAsViewed(notification.id) },
            actionFlow = mutableActionFlow.asStateFlow()
        )
    }

    /**
     * Order matters: the item is marked read first, then analytics are sent by category, then
     * navigation is chosen by action.
     */
    private fun open(notification: Notification) {
        Timber.d("open: $notification")
        notificationRepository.markAsRead(notification.id)

        // A null category sends no open event. The three listed offer categories report action
        // "view_offer". Abandoned-cart notifications send nothing here because continueBooking and
        // viewOffer send their own event with the chosen action.
        notification.category?.let {
            when (it) {
                "oer_last_chance" -> sendAnalytics(notification, "view_offer")
                "plan_journey" -> sendAnalytics(notification, "view_offer")
                "dream_intro" -> sendAnalytics(notification, "view_offer")
                "abandonedcart_self_service" -> {
                    //Ignore - let open block send the analytics instead
                }
                else -> sendAnalytics(notification)
            }
        }

        // A null action falls back to opening the URL as a full-screen web page.
        when (notification.action) {
            Notification.MessageAction.OFFER -> openOffer(notification)
            Notification.MessageAction.SEARCH_LISTING -> openSearchListing(notification)
            Notification.MessageAction.SEARCH_EXPERIENCES -> openSearchExperiences(notification)
            Notification.MessageAction.WATCHLIST -> openWatchlist(notification)
            Notification.MessageAction.MY_ESCAPES_ORDER -> openMyEscapesOrder(notification)
            Notification.MessageAction.CHECKOUT_RESTORE_CART -> openAbandonedCart(notification)
            null -> openFallback(notification)
        }
    }

    /**
     * The delete analytics event is sent before the repository delete, so it is sent even if the
     * delete fails.
     */
    private fun delete(notification: Notification) {
        Timber.d("delete: $notification")
        analyticsManager.send(
            AnalyticEvent.NOTIFICATION_DELETE,
            mapOf(
                AnalyticsParam.NOTIFICATION_TYPE to notification.category,
                AnalyticsParam.ITEM_CATEGORY to notification.offerType
            )
        )
        notificationRepository.delete(notification.id)
    }

    /**
     * Expects the URL path to end with the order id; a path of /orders/123 gives orderId "123". A
     * missing offer id query becomes an empty string, and the in-stay trigger comes from
     * notificationMapper.
     */
    private fun openMyEscapesOrder(notification: Notification) {
        Timber.d("openMyEscapesOrder: $notification")
        val it = Uri.parse(notification.url)
        val orderId = it.pathSegments.last()
        val offerId = it.extractOfferId().orEmpty()
        val navigationDestination = NavigationDestination.InStay.EnterModal
        val param =
            NavigationDestination.InStay.Param(
                orderId = orderId,
                offerId = offerId,
                offerType = notification.offerType,
                trigger = notificationMapper.toInStayTrigger(notification)
            )
        // The nav model is passed to the destination as URI-encoded JSON in its bundle
        navigationDestination.bundle.remove("nav_model")
        navigationDestination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi.adapter(NavigationDestination.InStay.Param::class.java).toJson(param)
            )
        )
        luxNavController.navigate(navigationDestination)
    }

    /**
     * Opens search results for a single hotel built from the property id and name in the URL, with
     * missing values as empty strings. Occupancy comes from the adults and children values the
     * same way. The offer trigger is set only when the notification has a category.
     */
    private fun openSearchListing(notification: Notification) {
        Timber.d("openSearchListing: $notification")
        val it = Uri.parse(notification.url)
        val propertyName = it.extractPropertyName().orEmpty()
        val navigationDestination = NavigationDestination.MainScreen.Search.ResultListing
        val param =
            NavigationDestination.MainScreen.Search.ResultListingParam(
                TypeAheadSuggestion(
                    id = it.extractPropertyId().orEmpty(),
                    name = propertyName,
                    searchType = SearchType.Hotel,
                    format = Format(propertyName, null)
                ),
                null,
                null,
                notificationMapper.toOccupancy(
                    adults = it.extractAdults().orEmpty(),
                    children = it.extractChildren().orEmpty()
                ),
                ListingPageType.Search,
                offerTrigger = notification.category?.let { category ->
                    OfferTrigger.NotificationOfferTrigger(category)
                }
            )
        navigationDestination.bundle.remove("nav_model")
        navigationDestination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
                    .toJson(param)
            )
        )
        luxNavController.navigate(navigationDestination)
    }

    /**
     * A notification without a URL does nothing. Otherwise the URL opens in a modal web view, not
     * the full-screen one used by openFallback.
     */
    private fun openSearchExperiences(notification: Notification) {
        Timber.d("openSearchExperiences: $notification")
        notification.url?.let {
            val navigationDestination = NavigationDestination.WebLink.EnterModal
            val navModel = NavigationDestination.WebLink.EnterNavModel(
                url = it
            )
            navigationDestination.bundle.remove("nav_model")
            navigationDestination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.WebLink.EnterNavModel::class.java)
                        .toJson(navModel)
                )
            )
            luxNavController.navigate(navigationDestination)
        }
    }

    /**
     * The offer id is the last path segment. The trigger is stored in offerTriggerHolder before
     * navigating, but only when the category maps to a known NotificationOfferTrigger. checkIn and
     * checkOut are null when those query parameters are absent.
     */
    private fun openOffer(notification: Notification) {
        Timber.d("openOffer: $notification")
        val it = Uri.parse(notification.url)
        val offerId = it.pathSegments.last()
        notification.category?.let { type ->
            OfferTrigger.NotificationOfferTrigger.from(type)?.let { trigger ->
                offerTriggerHolder.set(trigger, offerId)
            }
        }
        val navigationDestination = NavigationDestination.OfferDetailsApiLayout()
        val navModel =
            NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                offerId = offerId,
                occupancy = notificationMapper.toOccupancy(
                    adults = it.extractAdults().orEmpty(),
                    children = it.extractChildren().orEmpty()
                ),
                checkIn = it.getQueryParameter("checkIn"),
                checkOut = it.getQueryParameter("checkOut"),
            )
        navigationDestination.bundle.remove("nav_model")
        navigationDestination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                    .toJson(navModel)
            )
        )
        luxNavController.navigate(navigationDestination)
    }

    /**
     * Runs in a coroutine because the watch-listing helper is called from within one. The last
     * path segment is passed as the session id, with a fixed trigger string.
     */
    private fun openWatchlist(notification: Notification) {
        launch {
            Timber.d("openWatchlist: $notification")
            val it = Uri.parse(notification.url)
            val offerId = it.pathSegments.last()
            watchListingHelper.open(
                sessionId = offerId,
                trigger = "in_app_message"
            )
        }
    }

    /**
     * Like openSearchExperiences, a null URL means no navigation, but here the page opens full
     * screen.
     */
    private fun openFallback(notification: Notification) {
        Timber.d("openFallback: $notification")
        notification.url?.let {
            val navigationDestination = NavigationDestination.WebLink.EnterModalFullscreen
            val navModel = NavigationDestination.WebLink.EnterNavModel(
                url = it
            )
            navigationDestination.bundle.remove("nav_model")
            navigationDestination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.WebLink.EnterNavModel::class.java)
                        .toJson(navModel)
                )
            )
            luxNavController.navigate(navigationDestination)
        }
    }

    /**
     * action defaults to null, so plain opens report no action. The open paths send either no
     * action or "view_offer", and continueBooking sends "book_offer".
     */
    private fun sendAnalytics(
        notification: Notification,
        action: String? = null
    ) {
        Timber.d("sendAnalytics: $notification")
        analyticsManager.send(
            AnalyticEvent.NOTIFICATION_OPEN,
            mapOf(
                AnalyticsParam.NOTIFICATION_TYPE to notification.category,
                AnalyticsParam.NOTIFICATION_ACTION to action,
                AnalyticsParam.ITEM_CATEGORY to notification.offerType
            )
        )
    }

    /**
     * Passes an empty result callback, so the banner state changes only through onGotPermission or
     * the resume check.
     */
    private fun requestPermission(permissionState: PermissionState) {
        notificationController.requestPermission(permissionState, {})
    }

    /**
     * Hides the rationale right after opening settings, so it is already gone when the user
     * returns.
     */
    private fun goToSettings() {
        notificationController.goToPushSettingPage()
        hideSettingsRationale()
    }

    private fun showSettingsRationale() {
        _permissionStateFlow.value =
            _permissionStateFlow.value.copy(
                showSettingsRationale = true
            )
    }

    private fun hideSettingsRationale() {
        _permissionStateFlow.value =
            _permissionStateFlow.value.copy(
                showSettingsRationale = false
            )
    }

    /**
     * Sets the flag directly from the UI callback without asking the controller again.
     */
    private fun onGotPermission() {
        _permissionStateFlow.value =
            _permissionStateFlow.value.copy(
                isNotificationPermissionGranted = true
            )
    }

    /**
     * Called on resume, so a permission the user changed in system settings is reflected when they
     * come back.
     */
    private fun checkPermissionStatus() {
        _permissionStateFlow.value =
            _permissionStateFlow.value.copy(
                isNotificationPermissionGranted = notificationController.isPermissionGiven()
            )
    }
    /**
     * The action is emitted before the deep link is parsed, so the UI can react at once. Both
     * handlers capture the abandonedCart variable and read it only when tapped. If a tap comes
     * before parsing finishes, the handler sees null, returns without navigating, and endAction
     * still clears the action.
     */
    private fun openAbandonedCart(notification: Notification) {
        launch {
            Timber.d("openAbandonedCart: $notification")
            var abandonedCart: ParseAbandonedCartDeepLinkUseCase.ResolvedResult? = null

            val action =
                NotificationAction.AbandonedCart(
                    onContinueBooking =
                    intercept(
                        work = {
                            continueBooking(
                                notification = notification,
                                abandonedCart = abandonedCart
                            )
                        },
                        finally = ::endAction
                    ),
                    onViewOffer =
                    intercept(
                        work = {
                            viewOffer(
                                notification = notification,
                                abandonedCart = abandonedCart
                            )
                        },
                        finally = ::endAction
                    ),
                    onEnd = ::endAction
                )

            // Each emission replaces any action already in the shared flow.
            mutableActionFlow.emit(action)

            // A null URL is parsed as an empty string, and a missing region as an empty code.
            abandonedCart =
                parseAbandonedCartDeepLinkUseCase.execute(
                    notification.url.orEmpty(),
                    region?.code.orEmpty()
                )
        }
    }

    /**
     * Resetting the shared flow to null ends the current action for every item. tryEmit on a
     * MutableStateFlow always succeeds, so this returns true.
     */
    private fun endAction(): Boolean = mutableActionFlow.tryEmit(null)

    /**
     * The body runs in a launched coroutine, so intercept's finally, endAction, runs as soon as
     * the launch returns, before the navigation below happens.
     */
    private fun continueBooking(
        notification: Notification,
        abandonedCart: ParseAbandonedCartDeepLinkUseCase.ResolvedResult?
    ) {
        launch {
            Timber.d("continueBooking: $abandonedCart")
            // Guard
            if (abandonedCart == null) return@launch

            sendAnalytics(notification = notification, action = "book_offer")

            val offerId = abandonedCart.offerId
            val bookingToken = abandonedCart.bookingToken

            // If any of our non-nullable parameters are null, fallback to webview
            if (bookingToken == null || offerId == null) {
                val navigationDestination = NavigationDestination.WebLink.EnterModal
                val navModel = NavigationDestination.WebLink.EnterNavModel(
                    url = abandonedCart.bookingFallbackUrl
                )
                navigationDestination.bundle.remove("nav_model")
                navigationDestination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(NavigationDestination.WebLink.EnterNavModel::class.java)
                            .toJson(navModel)
                    )
                )
                luxNavController.navigate(navigationDestination)
                return@launch
            }

            // The trigger is recorded before navigating, so it is already set under this offer id
            // when the offer page opens.
            offerTriggerHolder.set(OfferTrigger.NotificationAbandonedCart, offerId)

            val navigationDestination = NavigationDestination.OfferDetailsApiLayout()
            // Unlike viewOffer, this nav model also carries the booking token and alert from the
            // resolved cart. Occupancy falls back through orDefault when the cart has none.
            val navModel =
                NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                    offerId = offerId,
                    occupancy = abandonedCart.occupancies.orDefault(),
                    checkIn = abandonedCart.checkIn,
                    checkOut = abandonedCart.checkOut,
                    bookingToken = abandonedCart.bookingToken,
                    alert = abandonedCart.alert
                )
            navigationDestination.bundle.remove("nav_model")
            navigationDestination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                        .toJson(navModel)
                )
            )
            luxNavController.navigate(navigationDestination)
        }
    }

    /**
     * Runs synchronously, so endAction runs only after navigation has been requested. A null cart,
     * meaning not yet resolved, returns without analytics or navigation.
     */
    private fun viewOffer(
        notification: Notification,
        abandonedCart: ParseAbandonedCartDeepLinkUseCase.ResolvedResult?
    ) {
        Timber.d("viewOffer: $abandonedCart")
        // Guard
        if (abandonedCart == null) return

        sendAnalytics(notification = notification, action = "view_offer")

        // Without an offer id, the offer fallback URL opens in a modal web view. With one, the
        // trigger is stored and the native offer page opens without a booking token.
        when (val offerId = abandonedCart.offerId) {
            null -> {
                val navigationDestination = NavigationDestination.WebLink.EnterModal
                val navModel = NavigationDestination.WebLink.EnterNavModel(
                    url = abandonedCart.offerFallbackUrl
                )
                navigationDestination.bundle.remove("nav_model")
                navigationDestination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(NavigationDestination.WebLink.EnterNavModel::class.java)
                            .toJson(navModel)
                    )
                )
                luxNavController.navigate(navigationDestination)
            }
            else -> {
                offerTriggerHolder.set(OfferTrigger.NotificationAbandonedCart, offerId)
                val navigationDestination = NavigationDestination.OfferDetailsApiLayout()
                val navModel =
                    NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                        offerId = offerId,
                        occupancy = abandonedCart.occupancies.orDefault(),
                        checkIn = abandonedCart.checkIn,
                        checkOut = abandonedCart.checkOut,
                    )
                navigationDestination.bundle.remove("nav_model")
                navigationDestination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                            .toJson(navModel)
                    )
                )

                luxNavController.navigate(navigationDestination)
            }
        }
    }
}

/**
 * Runs work and then, whatever happens in it, finally.
 */
private fun intercept(work: () -> Unit, finally: () -> Unit): () -> Unit = {
    try {
        // If work throws, finally still runs and the exception propagates to whoever invoked the
        // returned lambda. Here finally is always endAction, so the abandoned-cart action is
        // cleared whether navigation happens, is skipped by a guard, or fails.
        work()
    } finally {
        finally()
    }
}
