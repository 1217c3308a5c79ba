/*
 * Backs a developer options screen: it exposes persisted debug settings as StateFlows, writes
 * changes back to storage, and opens app destinations with hand-built parameters. Most toggles
 * write to LocalUserDataStorage or SessionDataStorage at once and then mirror the value into a
 * flow. The environment and API overrides are different: setEnvironmentOverride and setApiOverride
 * only change memory, and persistSettings later writes both to devSharedPrefs. The navigation
 * helpers share one pattern: clear the destination bundle's nav-model entry, put the Moshi JSON of
 * the parameter under NAV_MODEL_KEY, then navigate.
 */
package com.bravaren.android.jupiter.app.feature.developer

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.authentication.LogoutUseCase
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.remoteconfig.domain.DebugOfferSection
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.booking.VelocityMember
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.RecentOffer
import com.bravaren.core.domain.model.offer.VelocityConfig
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.watchlist.WatchlistRecommendationResponse
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.PartnershipRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.formatBirthDate
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.communication.watchlist.WatchListingHelper
import com.squareup.moshi.Moshi
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Implements DevOptionsCoordinator, whose members here are the two theme flows, the two theme
 * setters and openOrder. devSharedPrefs holds the override keys, while localUserSharedPrefs is
 * touched only to drop the watchlist search history.
 */
class DevOptionsViewModel(
    private val analyticsManagerService: AnalyticsManager,

    private val communicationRepository: CommunicationRepository,
    private val configRepository: ConfigRepository,
    private val devSharedPrefs: SharedPreferences,
    private val localUserDataStorage: LocalUserDataStorage,
    private val localUserSharedPrefs: SharedPreferences,
    private val logoutUseCase: LogoutUseCase,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val offerHolder: OfferHolder,
    private val partnershipRepository: PartnershipRepository,
    private val recentOffersRepo: RecentOffersRepository,
    private val sessionDataStorage: SessionDataStorage,
    private val userProfileRepository: UserProfileRepository,
    private val watchListingHelper: WatchListingHelper
) : ViewModel(), DevOptionsCoordinator {

    /**
     * Current sub-page of the screen, starting at MAIN and changed only through show.
     */
    private val _page = MutableStateFlow(DevOption.MAIN)
    val page: StateFlow<DevOption> = _page.asStateFlow()

    /**
     * Seeded from devSharedPrefs at construction, so it is null when no tag is saved or the saved
     * tag matches no known entry.
     */
    private val _environmentOverride = MutableStateFlow(getSavedEnvOverride())
    val environmentOverride = _environmentOverride.asStateFlow()

    /**
     * Cold flow: each collection calls recentOffersRepo.get() again and emits one list;
     * loadLastOrder takes only its first emission.
     */
    val recentOffers = flow { emit(recentOffersRepo.get()) }
    /**
     * Picks sections by the environment override saved in prefs, not the unsaved in-memory value;
     * CANARY, CUSTOM or null emit nothing from the config data.
     */
    val sampleOffers = flow {
        val resource = configRepository.getDebugFeaturesConfig()

        resource.data?.apply {
            when (getSavedEnvOverride()) {
                EnvironmentOverride.TEST -> emit(test.offerSections)
                EnvironmentOverride.PROD -> emit(production.offerSections)
                else -> {}
            }
        }

        // Error text is wrapped as a single "Error" section whose one RecentOffer carries the
        // message as its second argument. Because both blocks can run, a collector may receive two
        // lists.
        resource.errorData?.let {
            emit(listOf(DebugOfferSection("Error", listOf(RecentOffer("", it, null, null)))))
        }
    }

    private val _alwaysSendAnalytics = MutableStateFlow(localUserDataStorage.alwaysSendAnalytics)
    val alwaysSendAnalytics = _alwaysSendAnalytics.asStateFlow()

    /**
     * The stored next-review time is epoch milliseconds, shown as text through formatBirthDate.
     */
    private val _appReviewNextDate = MutableStateFlow(
        formatBirthDate(Date(localUserDataStorage.appReviewRequestNextTime))
    )
    val appReviewNextDate = _appReviewNextDate.asStateFlow()

    private val _forceXmasTheme = MutableStateFlow(localUserDataStorage.forceXmasTheme)
    override val forceXmasTheme = _forceXmasTheme.asStateFlow()
    private val _forceDefaultTheme = MutableStateFlow(localUserDataStorage.forceDefaultTheme)
    override val forceDefaultTheme = _forceDefaultTheme.asStateFlow()
    /**
     * Exposed as a mutable flow; setTimeTravelDate keeps it in step with sessionDataStorage.
     */
    val devTimeTravel = MutableStateFlow(sessionDataStorage.devTimeTravel)

    /**
     * Falls back to INITIAL_KOIN_API_OVERRIDE_VALUE when the key is absent.
     */
    private val _apiOverride = MutableStateFlow(getSavedApiOverride())
    val apiOverride = _apiOverride.asStateFlow()

    /**
     * Stays null until the callback started by loadInstallationID delivers a value.
     */
    private val _installationID = MutableStateFlow<String?>(null)
    val installationID = _installationID.asStateFlow()

    /**
     * Filled only by watchlistRecommendation; null means no response has arrived yet.
     */
    val recommendationsFlow = MutableStateFlow<WatchlistRecommendationResponse?>(null)

    fun show(option: DevOption) {
        _page.value = option
    }

    /**
     * @param month - JAN 0, FEB 1
     */
    fun setTimeTravelDate(year: Int, month: Int, day: Int) {
        // getInstance starts from the current moment and set changes only the date fields, so the
        // current time of day is kept. The same Calendar instance is both stored and emitted.
        Calendar.getInstance().apply {
            set(year, month, day)
            sessionDataStorage.devTimeTravel = this
            devTimeTravel.value = this
        }
    }

    /**
     * Storage is written before the emit, so collectors never see a value that is not yet stored.
     * Returns the launched Job.
     */
    fun alwaysSendAnalytics(value: Boolean) = viewModelScope.launch {
        localUserDataStorage.alwaysSendAnalytics = value
        _alwaysSendAnalytics.emit(value)
    }

    /**
     * Maps the saved string to an entry by comparing it with each entry's tag; a missing key or
     * unknown string gives null. Both the initial state and persistSettings' change check rely on
     * this.
     */
    private fun getSavedEnvOverride() = devSharedPrefs
        .getString(KOIN_ENVIRONMENT_OVERRIDE_KEY, null)
        ?.let {
            when (it) {
                EnvironmentOverride.TEST.tag -> EnvironmentOverride.TEST
                EnvironmentOverride.CANARY.tag -> EnvironmentOverride.CANARY
                EnvironmentOverride.PROD.tag -> EnvironmentOverride.PROD
                EnvironmentOverride.CUSTOM.tag -> EnvironmentOverride.CUSTOM
                else -> null
            }
        }

    /**
     * Memory only; the choice is lost unless persistSettings runs.
     */
    internal fun setEnvironmentOverride(env: EnvironmentOverride?) {
        _environmentOverride.value = env
    }

    private fun getSavedApiOverride(): String? {
        return devSharedPrefs
            .getString(KOIN_API_OVERRIDE_KEY, INITIAL_KOIN_API_OVERRIDE_VALUE)
    }

    /**
     * Memory only, like setEnvironmentOverride; persistSettings writes it out.
     */
    internal fun setApiOverride(api: String) {
        _apiOverride.value = api
    }

    /**
     * Logs the user out when the saved environment differs from the pending one. Null counts as a
     * value here, so going from no override to TEST also logs out.
     */
    internal fun persistSettings() {
        launch {
            // Must run before the editor writes, because getSavedEnvOverride reads the old stored
            // tag.
            if (getSavedEnvOverride() != environmentOverride.value) {
                logoutUseCase.execute()
            }
            val editor = devSharedPrefs.edit()
            // A null tag removes the key in SharedPreferences, so a later read yields a null
            // override.
            editor.putString(KOIN_ENVIRONMENT_OVERRIDE_KEY, environmentOverride.value?.tag)
            // Blank text becomes null and removes the key. For example, "  " is stored as no
            // entry, and the next getSavedApiOverride returns INITIAL_KOIN_API_OVERRIDE_VALUE
            // again.
            editor.putString(KOIN_API_OVERRIDE_KEY, apiOverride.value?.ifBlank { null })
            editor.commit()
            editor.apply()
        }
    }

    fun gotoOffer(offerId: String) {
        val destination: NavigationDestination = NavigationDestination.OfferDetailsApiLayout()
        val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(offerId)
        // The nav model travels as URI-encoded Moshi JSON in the destination bundle
        destination.bundle.remove(NAV_MODEL_KEY)
        destination.bundle.putString(
            NAV_MODEL_KEY,
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                    .toJson(navModel)
            )
        )
        luxNavController.navigate(destination)
    }

    /**
     * Does nothing unless there is both a stored booking token and at least one recent offer. The
     * newest offer is put into offerHolder with placeholder fields before the booking flow opens.
     */
    fun loadLastOrder() {
        launch {
            val bookingToken = localUserDataStorage.lastBookingToken
            // first() takes the single list emitted by recentOffers, and firstOrNull is null for
            // an empty list.
            val offer = recentOffers.first().firstOrNull()
            if (bookingToken != null && offer != null) {
                offerHolder.put(
                    CurrentOffer(
                        offer.offerId,
                        offer.name,
                        "",
                        HotelType.FLASH,
                        "Jupiter",
                        null,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null,
                        false,
                        false,
                        false
                    )
                )
                // Enter is referenced rather than constructed, so its bundle may still hold an
                // earlier call's nav model; removing and putting replaces it.
                val destination: NavigationDestination = NavigationDestination.BookNowRegular.Enter
                // Tags the booking with "developer_feature" as its source and uses the standard
                // order type.
                val param = NavigationDestination.BookNowRegular.Param(
                    bookingToken,
                    "developer_feature",
                    offer.offerId,
                    false,
                    orderType = CreateOrderRequest.OrderType.Standard
                )
                destination.bundle.remove(NAV_MODEL_KEY)
                destination.bundle.putString(
                    NAV_MODEL_KEY,
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(NavigationDestination.BookNowRegular.Param::class.java)
                            .toJson(param)
                    )
                )
                luxNavController.navigate(destination)
            }
        }
    }

    /**
     * Unlike the other helpers, this one hands the parameter object to navigateTo instead of
     * filling the bundle itself.
     */
    fun showVerificationPage() {
        luxNavController.navigateTo(
            NavigationDestination.BookingPaymentVerification.Enter,
            NavigationDestination.BookingPaymentVerification.Param(analyticsParameters = null, purchaseMethod = ""),
        )
    }

    /**
     * Asks for the ID only while none is cached; calls made before the callback fires can each
     * start another request.
     */
    fun loadInstallationID() {
        if (_installationID.value == null) {
            analyticsManagerService.getInstallationID {
                _installationID.value = it
            }
        }
    }

    /**
     * Stores zero as the next review time; tryEmit on a MutableStateFlow always succeeds, so the
     * shown date updates at once.
     */
    fun resetAppReview() {
        localUserDataStorage.saveAppReviewRequestNextTime(0L)
        _appReviewNextDate.tryEmit(formatBirthDate(Date(0L)))
    }

    // Rewrites the token's expireAt so the stored booking counts as expired
    fun expireLastOrder() {
        localUserDataStorage.lastBookingToken?.let {
            // The token is treated as Base64-encoded JSON text; invalid Base64 makes decode throw
            // IllegalArgumentException.
            val decoded = Base64.decode(it, Base64.DEFAULT)
            // Every match of "expireAt":<digits> is replaced, so "expireAt":1234 becomes
            // "expireAt":0 and other fields stay as they were.
            val expired = decoded.decodeToString()
                .replace("\"expireAt\":\\d+".toRegex(), "\"expireAt\":0")
            localUserDataStorage.lastBookingToken = Base64.encodeToString(
                expired.encodeToByteArray(), Base64.DEFAULT
            )
        }
    }

    /**
     * Opens the login destination with a fixed test config and suspends until that screen returns
     * a result. The returned code is then exchanged through partnershipRepository, and the member
     * is only logged.
     */
    fun velocityLogin() {
        launch {
            val config = VelocityConfig(
                0.0075,
                5000,
                "https://accounts-test.velocityfrequentflyer.com/auth/realms/velocity/protocol/openid-connect/auth",
                "https://accounts-test.velocityfrequentflyer.com/auth/realms/velocity/protocol/openid-connect/token",
                "YOUR_VELOCITY_CLIENT_ID",
                "YOUR_VELOCITY_CLIENT_SECRET"
            )
            val destination: NavigationDestination = NavigationDestination.Velocity.Login
            val navParam = NavigationDestination.Velocity.NavParam(config)
            destination.bundle.remove(NAV_MODEL_KEY)
            destination.bundle.putString(
                NAV_MODEL_KEY,
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.Velocity.NavParam::class.java)
                        .toJson(navParam)
                )
            )
            luxNavController.navigate(destination)

            // No result, for example when the screen is left without one, ends the coroutine
            // quietly.
            val result: Bundle = luxNavController.waitForResult() ?: return@launch
            val resultParam = result.getString(NAV_MODEL_KEY)?.let {
                // A parse failure is logged and then rethrown, so the coroutine fails instead of
                // continuing with no code.
                try {
                    moshi.adapter(NavigationDestination.Velocity.NavParam::class.java)
                        .fromJson(Uri.decode(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
            // Stops when no result model or no code came back.
            val code = resultParam?.code ?: return@launch

            val member: VelocityMember? = partnershipRepository.velocityMember(config, code)
            member?.apply { Timber.d(this.toString()) }
        }
    }

    fun velocityPoints(
        pointsBalance: Int,
        minimumPointsToSpend: Int,
        balanceToPay: Double,
        burnRate: Double
    ) {
        val destination: NavigationDestination = NavigationDestination.Velocity.PointSelection
        // Arguments are positional: burnRate goes third and balanceToPay fourth, the reverse of
        // this method's own parameter order.
        val param = NavigationDestination.Velocity.PointSelectionNavParam(
            pointsBalance, minimumPointsToSpend, burnRate, balanceToPay
        )
        destination.bundle.remove(NAV_MODEL_KEY)
        destination.bundle.putString(
            NAV_MODEL_KEY,
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.Velocity.PointSelectionNavParam::class.java)
                    .toJson(param)
            )
        )
        luxNavController.navigate(destination)
    }

    /**
     * Turning on one theme force first clears the other in storage and flow, so these setters
     * never leave both forced. Unchecking clears only its own flag, which can leave both off.
     */
    override fun forceXmasThemeChecked(checked: Boolean) {
        launch {
            if (checked) {
                localUserDataStorage.forceDefaultTheme = false
                _forceDefaultTheme.emit(false)
            }
            localUserDataStorage.forceXmasTheme = checked
            _forceXmasTheme.emit(checked)
        }
    }

    override fun forceDefaultThemeChecked(checked: Boolean) {
        launch {
            if (checked) {
                localUserDataStorage.forceXmasTheme = false
                _forceXmasTheme.emit(false)
            }
            localUserDataStorage.forceDefaultTheme = checked
            _forceDefaultTheme.emit(checked)
        }
    }

    /**
     * The order ID is the only real value; the other InStay parameters are empty or null.
     */
    override fun openOrder(orderId: String) {
        val destination: NavigationDestination = NavigationDestination.InStay.Enter
        val param = NavigationDestination.InStay.Param(orderId, "", null, null)
        destination.bundle.remove(NAV_MODEL_KEY)
        destination.bundle.putString(
            NAV_MODEL_KEY,
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.InStay.Param::class.java)
                    .toJson(param)
            )
        )
        luxNavController.navigate(destination)
    }

    /**
     * Uses an empty member ID when no profile is loaded; the response, possibly null, replaces
     * recommendationsFlow's value.
     */
    suspend fun watchlistRecommendation() {
        launch {
            val memberId = userProfileRepository.userProfile.value?.memberId.orEmpty()
            val response = communicationRepository.watchlistRecommendation(memberId)
            recommendationsFlow.emit(response)
        }
    }

    /**
     * Opens the watchlist listing for the given session, tagged with "in_app_message" as its
     * source.
     */
    fun watchlistListing(sessionId: String) {
        launch {
            watchListingHelper.open(sessionId, "in_app_message")
        }
    }

    /**
     * Returns the watchlist onboarding counter, flag and date to their initial values, and drops
     * the saved watchlist search history key.
     */
    fun resetDestinationAlertData() {
        localUserDataStorage.watchlistOnboardingDialogShowCounter = 0
        localUserDataStorage.destinationHasBeenAddedToWatchListOnce = false
        localUserDataStorage.watchlistOnboardingDialogShowDate = Date(0L)
        val editor = localUserSharedPrefs.edit()
        editor.remove("watch_list_search_history")
        editor.apply()
        editor.apply()
    }

    /**
     * Preference keys shared by the read and write paths, plus the bundle key every navigation
     * helper uses.
     */
    private companion object {
        const val KOIN_ENVIRONMENT_OVERRIDE_KEY = "koinPropertyFileOverride"
        const val KOIN_API_OVERRIDE_KEY = "apiOverride"
        const val INITIAL_KOIN_API_OVERRIDE_VALUE = "http://10.0.2.2:8888"
        const val NAV_MODEL_KEY = "nav_model"
    }
}
