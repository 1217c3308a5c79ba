/*
 * Funnels navigation requests through one buffered flow. A single collector, started by init,
 * drains that flow and applies each request to a NavHostController, so callers can ask for
 * navigation without holding the controller. Flags on each destination choose how it is handled.
 * Go-back results are stored in the previous entry's saved state. Tabs switch with saved state.
 * Auth-required routes redirect to authentication unless the status is LoggedIn. Anything else
 * navigates or pops by route. Models and results travel as URI-encoded Moshi JSON under NAV_MODEL
 * in the destination bundle, and waitForResult pairs with navigateBack(result).
 */
package com.bravaren.core.ui.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.model.WhatsAppConfig
import com.bravaren.core.domain.repository.AuthenticationDataController.LoginStatus
import com.bravaren.core.domain.utils.LuxNavInterceptor
import com.bravaren.core.ui.notification.NotificationProvider
import com.bravaren.core.ui.utils.ActivityUtils
import com.bravaren.core.ui.utils.markAsDeeplink
import com.bravaren.core.ui.viewmodel.ChildViewModel
import com.squareup.moshi.Moshi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier
import timber.log.Timber

class LuxNavController(
    val moshi: Moshi,
    private val context: Context,
    private val searchNavigator: SearchNavigator,
) : LuxNavInterceptor {

    /**
     * Assigned only by init. Apart from canHandleDeepLink, handleDeepLink(intent) and
     * waitUntilReady, members read it unchecked and throw UninitializedPropertyAccessException
     * before init.
     */
    lateinit var controller: NavHostController
        private set
    /**
     * Read only when an auth-required destination is collected; its value at that moment decides
     * whether to redirect.
     */
    private lateinit var authStatus: StateFlow<LoginStatus?>
    private var notificationProvider: NotificationProvider? = null

    /**
     * No replay and one buffer slot. Before init subscribes, tryEmit drops the destination. If the
     * collector is busy and the slot is already taken, tryEmit returns false and the destination
     * is lost.
     */
    private val push = MutableSharedFlow<NavigationDestination>(extraBufferCapacity = 1)

    fun navigateBack() = navigateTo(NavigationDestination.GoBack)

    /**
     * GoBack's bundle is reused across calls, so the old model is removed before the new one is
     * written. The plain navigateBack clears it through navigateTo.
     */
    fun navigateBack(result: Any) = with(NavigationDestination.GoBack) {
        bundle.remove(NAV_MODEL)
        bundle.putString(NAV_MODEL, Uri.encode(moshi.adapter(Any::class.java).toJson(result)))
        navigate(this)
    }

    fun navigateUp() = controller.navigateUp()

    /**
     * Suspends until the current route comes back into view, then decodes NAV_MODEL as T. The
     * lambda runs only if a model came back. A parse failure is logged and rethrown.
     */
    suspend inline fun <reified T : Any> waitForResult(
        moshi: Moshi,
        lambda: (T) -> Unit,
    ) {
        val result: T? = waitForResult()?.getString(NAV_MODEL)
            ?.let {
                try {
                    moshi.adapter(T::class.java).fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }

        result?.let(lambda)
    }

    /**
     * Polls every INITIALIZING_CHECK_TIME_INTERVAL_MS until init assigns the controller, with no
     * timeout.
     */
    suspend fun waitUntilReady() {
        while(!(::controller.isInitialized)) {
            delay(INITIALIZING_CHECK_TIME_INTERVAL_MS)
        }
    }

    /**
     * Adding the listener reports the current destination at once, and that first call records the
     * starting route. Example: wait on A, go to B, B calls navigateBack(r). A shows again, the
     * listener removes itself, and the coroutine resumes with r's bundle. If A never returns, it
     * stays suspended.
     */
    suspend fun waitForResult(): Bundle? = suspendCoroutine { continuation ->
        val listener = object : NavController.OnDestinationChangedListener {
            private var initialDestination: NavDestination? = null

            override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
                val initialDestination = initialDestination
                if (initialDestination != null) {
                    if (destination.route == initialDestination.route) {
                        controller.removeOnDestinationChangedListener(this)
                        // GoBack stored the bundle in the previous entry before popping, so it is
                        // now the current entry's. Removing it keeps a later return from seeing a
                        // stale result.
                        val bundle = controller.currentBackStackEntry?.savedStateHandle?.get<Bundle>(NAV_RESULT)
                        controller.currentBackStackEntry?.savedStateHandle?.remove<Bundle>(NAV_RESULT)
                        continuation.resume(bundle)
                    }
                } else {
                    this.initialDestination = destination
                }
            }
        }
        controller.addOnDestinationChangedListener(listener)
    }

    /**
     * Returns false rather than throwing before init.
     */
    fun canHandleDeepLink(uri: Uri): Boolean {
        return ::controller.isInitialized &&
            controller.graph.hasDeepLink(uri.toDeepLinkRequest())
    }

    // Android created deep link route
    fun handleDeepLink(intent: Intent?): Boolean =
        if (!(::controller.isInitialized)) {
            Timber.e("Tried to handle deeplink with non-initialized controller")
            false
        } else {
            controller.handleDeepLink(intent)
        }

    /**
     * Reads the controller unchecked; returns null when no deep link in the graph matches.
     */
    fun getDeeplinkDestination(intent: Intent): NavDestination? =
        controller.graph.matchDeepLink(NavDeepLinkRequest(intent))?.destination

    // App handled deep link route
    fun handleDeepLink(uri: Uri, parentUrl: String?) {
        controller.navigate(uri.toDeepLinkRequest(parentUrl))
    }

    private fun Uri.toDeepLinkRequest(parentUrl: String? = null) =
        this
            .markAsDeeplink(parentUrl)
            .let {
                NavDeepLinkRequest
                    .Builder
                    .fromUri(it)
                    .setAction(Intent.ACTION_VIEW)
                    .build()
            }

    /**
     * Suspends for as long as its coroutine lives, because collect never completes. The fields are
     * set before collecting so every handler sees them.
     */
    suspend fun init(
        navController: NavHostController,
        authStatusFlow: StateFlow<LoginStatus?>,
        notificationProvider: NotificationProvider,
    ) {
        controller = navController
        authStatus = authStatusFlow
        this@LuxNavController.notificationProvider = notificationProvider

        push.collect { destination ->
            if (destination.clearBackStack) {
                // Pops the graph itself inclusively, emptying the back stack before the branch
                // below runs.
                controller.popBackStack(controller.graph.id, true)
            }

            when {
                destination is NavigationDestination.GoBack -> {
                    // Written into the entry underneath before the pop, so it becomes the current
                    // entry's result for waitForResult.
                    controller.previousBackStackEntry?.savedStateHandle?.set(NAV_RESULT, destination.bundle)
                    controller.popBackStack()
                }
                // Checked before authRequired, so tab switches never go through the login check.
                destination is Tab -> try {
                    controller.navigate(destination.route) {
                        popUpTo(controller.graph.findStartDestination().id) {
                            // When popUpTo is set, tab state is neither saved nor restored, so the
                            // tab opens fresh. Otherwise its stack is kept across switches.
                            saveState = !destination.popUpTo
                        }
                        launchSingleTop = true
                        restoreState = !destination.popUpTo
                    }
                } catch (e: IllegalStateException) {
                    Timber.e(e, "Navigation exception")
                }
                destination.authRequired -> {
                    // The redirect wraps the original destination so authentication can continue
                    // to it.
                    if (authStatus.value == LoginStatus.LoggedIn) controller.navigate(destination.fullRoute, navOptions(destination))
                    else navigate(controller, NavigationDestination.Authentication.AuthWithRedirect(destination))
                }
                destination.popBackStack -> controller.popBackStack(destination)
                else -> controller.navigate(destination.fullRoute, navOptions(destination))
            }

            // Runs after every branch, including the auth redirect and failed tab navigation.
            destination.notification?.let {
                notificationProvider.addNotification(it)
            }
        }
    }

    fun navigateToBrowser(url: String) {
        ActivityUtils.startBrowser(context, url)
    }

    fun navigateToDial(phoneOptions: PhoneOptions) {
        ActivityUtils.startDialActivity(context, phoneOptions.number)
    }

    /**
     * Uses the caller's context, not the injected one.
     */
    fun navigateToSendToEmail(context: Context, vendorEmail: String) {
        ActivityUtils.openSendToEmailClient(context, vendorEmail)
    }

    fun navigateToCalendar(
        eventName: String,
        startDate: String,
        endDate: String,
        timeZoneId: String,
        address: String,
        deeplinkURL: String,
    ) {
        ActivityUtils.openCreateCalendarEvent(
            context = context,
            eventName = eventName,
            startDate = startDate,
            endDate = endDate,
            timeZoneId = timeZoneId,
            address = address,
            deeplinkURL = deeplinkURL
        )
    }

    override fun navigateToAuthWithRedirect() {
        navigateTo(
            NavigationDestination.Authentication.AuthWithRedirect(
                Tab.startDestination,
                true,
            )
        )
    }

    override fun navigateToSearchTabRoot() {
        // Drops the Search tab's saved back stack before the switch (navigateTo may switch at
        // once), so the tab opens on its root and the Explore tab's saved-state entries stay.
        controller.clearBackStack(Tab.Destinations.Search.route)
        // Emission only queues the switch, so clearSearchForm may run before the tab is shown.
        navigateTo(Tab.Destinations.Search)
        searchNavigator.clearSearchForm()
    }

    fun navigateToWhatsApp(config: WhatsAppConfig) {
        ActivityUtils.startWhatsAppActivity(context, config)
    }

    /**
     * Clears a model left in the bundle by an earlier call so it doesn't leak into this
     * navigation.
     */
    fun navigateTo(destination: NavigationDestination) {
        destination.bundle.remove(NAV_MODEL)
        navigate(destination)
    }

    // typed route navigation
    inline fun <reified T : Any> navigateTo(destination: NavigationDestination, model: T? = null) {
        destination.bundle.remove(NAV_MODEL)
        // A null model leaves the key absent.
        model?.let { destination.bundle.putString(NAV_MODEL, Uri.encode(moshi.adapter(T::class.java).toJson(model))) }
        navigate(destination)
    }

    /**
     * Reuses the Koin scope with this id or creates one qualified by Qualifier. The scope's
     * ChildVM is attached to parent, and only the scope id is passed on, so the destination can
     * resolve the same scope.
     */
    inline fun <reified Qualifier : Any, reified ChildVM : ChildViewModel<Listener>, Listener : Any> navigateTo(
        destination: NavigationDestination,
        scopeId: String,
        parent: Listener,
    ) {
        val scope = GlobalContext.get().run {
            getScopeOrNull(scopeId) ?: createScope(scopeId, TypeQualifier(Qualifier::class))
        }
        scope.get<ChildVM>().onAttach(parent)
        destination.bundle.remove(NAV_MODEL)
        destination.bundle.putString(
            NAV_MODEL,
            Uri.encode(moshi.adapter(String::class.java).toJson(scopeId))
        )
        navigate(destination)
    }

    fun navigate(destination: NavigationDestination) {
        push.tryEmit(destination)
    }

    /**
     * Example: popUpTo true, popUpToDestination null, inclusive true. An existing entry with the
     * destination's own route is removed before the new one is pushed.
     */
    private fun navOptions(destination: NavigationDestination): NavOptions =
        if (destination.popUpTo) {
            navOptions {
                popUpTo(destination.popUpToDestination ?: destination.route) {
                    inclusive = destination.inclusive
                }
            }
        } else {
            navOptions { }
        }

    /**
     * Navigates directly inside the current collection step rather than re-emitting, so the
     * redirect target is not checked for auth again.
     */
    private fun navigate(navController: NavController, destination: NavigationDestination) {
        navController.navigate(destination.fullRoute, navOptions(destination))
    }

    private fun NavController.popBackStack(destination: NavigationDestination) {
        // Pops to the entry with the destination's route; inclusive decides whether that entry
        // goes too.
        popBackStack(destination.route, destination.inclusive)
    }

    companion object {
        const val INITIALIZING_CHECK_TIME_INTERVAL_MS = 300L
        const val NAV_RESULT = "nav_result"
        const val NAV_MODEL = "nav_model"
        /**
         * Route-template form of NAV_MODEL, wrapped in braces for argument substitution.
         */
        const val NAV_MODEL_PATH_PLACEHOLDER = "{$NAV_MODEL}"
    }
}
