/*
 * Decides, once when the view model is created, whether to show a launch prompt after startup. If
 * the current region code is known and the coordinator allows it, it first tries the phone number
 * prompt by navigating to the phone-add destination. Only if that prompt was not posted does it
 * fall back to a featured promo, emitted through launchSheet. Both paths wait BOTTOM_SHEET_DELAY
 * before posting. The promo sheet's callbacks report close, copy and not-interested actions to
 * analytics.
 */
package com.bravaren.android.jupiter.app.feature.launch

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.core.domain.marketing.FeaturedPromo
import com.bravaren.core.domain.marketing.FeaturedPromoResponse
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.communication.PhoneNumberModal
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MarketingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.communication.phone.add.PhoneAddNavParam
import com.bravaren.feature.marketing.promo.PromoSheetUiModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LaunchSheetViewModel(
    private val analyticsManager: AnalyticsManager,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val commonResources: CommonResources,
    private val communicationRepository: CommunicationRepository,
    private val countriesProvider: CountriesProvider,
    private val launchFlowCoordinator: LaunchFlowCoordinator,
    private val luxNavController: LuxNavController,
    private val marketingRepository: MarketingRepository,
    private val metadataRepository: MetadataRepository,
    private val preferences: LocalUserDataStorage,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel() {

    /**
     * Holds the pending sheet model, or null when nothing should be shown; typed Any? so any sheet
     * model type can be emitted.
     */
    private val _launchSheet = MutableStateFlow<Any?>(null)
    val launchSheet: StateFlow<Any?> = _launchSheet.asStateFlow()

    init {
        launch {
            // Region and user are read from the repositories' current StateFlow values, so if
            // metadata is not loaded yet at this point nothing is fetched, since this check runs
            // only in init.
            val code = region?.code ?: return@launch
            if (launchFlowCoordinator.canShowExplorePageModal) {
                fetch(code)
            }
        }
    }

    /**
     * A StateFlow replays its latest value, so resetting to null keeps a later collector from
     * receiving a sheet that was already handled.
     */
    fun consume() = launch { _launchSheet.emit(null) }

    private val region: CurrentRegion?
        get() = metadataRepository.metadata.value?.currentRegion

    private val user: User?
        get() = userProfileRepository.userProfile.value

    // The phone number prompt takes precedence; the featured promo is only shown when it was not posted.
    private suspend fun fetch(region: String) {
        // A null modal and a false result (no country could be resolved) both lead to the promo
        // fetch.
        if (communicationRepository.phoneNumberModal()?.let { postResult(it) } != true) {
            marketingRepository.featuredPromo(region)?.let { postResult(it) }
        }
    }

    private suspend fun postResult(modal: PhoneNumberModal): Boolean {
        // The country comes from the user's phone prefix first, then from the region code; if
        // neither resolves it returns false before the delay, so the promo is tried at once.
        val country: Country = user?.phonePrefix?.let { countriesProvider.getCountryByPhoneCode(it) }
            ?: region?.code?.let { countriesProvider.getCountryByCode(it) }
            ?: return false
        delay(BOTTOM_SHEET_DELAY)
        val destination: NavigationDestination = NavigationDestination.PhoneNumberAdd
        val param = PhoneAddNavParam(country, modal)
        // Any earlier nav_model value on the destination's bundle is cleared before the new one is
        // written.
        destination.bundle.remove("nav_model")
        // The param is serialized to JSON with the navigator's Moshi adapter, then URI-encoded so
        // it can travel as a string argument.
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(PhoneAddNavParam::class.java).toJson(param)),
        )
        luxNavController.navigate(destination)
        return true
    }

    private suspend fun postResult(data: FeaturedPromoResponse): Boolean {
        val promo = data.featuredPromo
        // The promo is keyed by promo.hashCode(), the same value onNotInterested passes to
        // rememberPromoPromptHash.
        if (promo == null || !preferences.shouldShowPromoPrompt(promo.hashCode())) {
            return false
        }
        delay(BOTTOM_SHEET_DELAY)
        // The three lambdas are passed by position, in this order: close, not interested, copy.
        _launchSheet.emit(
            PromoSheetUiModel(
                promo.heading,
                promo.details,
                promo.codeName,
                { onPromoSheetClose(promo.codeName) },
                {
                    onNotInterested(promo)
                    // The not-interested action records the hash and closes the sheet itself,
                    // while the close callback only logs to analytics.
                    bottomSheetViewModel.close()
                },
                { onPromoCodeCopy(promo.codeName) },
            )
        )
        return true
    }

    private fun onNotInterested(featuredPromo: FeaturedPromo) {
        preferences.rememberPromoPromptHash(featuredPromo.hashCode())
        analyticsManager.send(
            AnalyticEvent.ACTION_PROMO_CODE_IN_APP,
            mapOf(
                AnalyticsParam.PROMO_IN_APP_MESSAGE_ACTION to "not_interested",
                AnalyticsParam.PROMO_IN_APP_MESSAGE_CODE to featuredPromo.codeName,
            )
        )
    }

    private fun onPromoCodeCopy(code: String) {
        commonResources.copyText("Promo code", code)
        analyticsManager.send(
            AnalyticEvent.ACTION_PROMO_CODE_IN_APP,
            mapOf(
                AnalyticsParam.PROMO_IN_APP_MESSAGE_ACTION to "copy_code",
                AnalyticsParam.PROMO_IN_APP_MESSAGE_CODE to code,
            )
        )
    }

    private fun onPromoSheetClose(code: String) {
        analyticsManager.send(
            AnalyticEvent.ACTION_PROMO_CODE_IN_APP,
            mapOf(
                AnalyticsParam.PROMO_IN_APP_MESSAGE_ACTION to "close",
                AnalyticsParam.PROMO_IN_APP_MESSAGE_CODE to code,
            )
        )
    }

    companion object {
        /**
         * 3,000 ms, so either prompt appears three seconds after it is ready.
         */
        private const val BOTTOM_SHEET_DELAY = 3_000L
    }
}
