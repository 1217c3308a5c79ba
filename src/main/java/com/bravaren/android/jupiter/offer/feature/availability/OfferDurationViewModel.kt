/*
 * Drives a picker for the number of nights of an offer, turning the offer's available durations
 * into priced options and reporting the user's choice back to a parent Listener. onAttach must run
 * before anything else, because load, navigation and the callbacks all read offer, region, room
 * count and styling data from that parent. load builds the UI state and may preselect a duration,
 * which also switches the screen into editing mode. openPage and openModal navigate with the
 * parent's scope id, and the back, close and confirm handlers pass the editing flag up to the
 * parent.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferDuration
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.orZero
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.viewmodel.ChildViewModel
import org.koin.core.component.getScopeId

class OfferDurationViewModel(
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val offerResources: OfferResources,
    private val priceBlockMapper: PriceBlockMapper,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel(), ChildViewModel<OfferDurationViewModel.Listener> {

    /**
     * Until onAttach sets it, any read of parent throws UninitializedPropertyAccessException, so
     * load and every handler depend on attach running first.
     */
    private lateinit var parent: Listener
    /**
     * Set by load when an option matches the given duration, and by onConfirm with the option the
     * user chose.
     */
    var selected: OfferDurationOptionUiModel? = null
        private set
    /**
     * True only when load received a current duration; it swaps the back and close handlers and
     * the primary button's label.
     */
    private var editing = false
    private val _state = mutableStateOf<OfferDurationUiModel?>(null)
    val state get() = _state

    /**
     * Clearing the state and the selection keeps options or a choice from an earlier parent from
     * showing before the next load.
     */
    override fun onAttach(parent: Listener) {
        this.parent = parent
        state.value = null
        selected = null
    }

    fun load(durations: List<OfferDuration>, duration: Int? = null) {
        editing = duration != null

        // Map durations to UI models
        val options = durations.map { apiDuration ->
            val priceDoubleOriginal = when {
                // The price is null only when both the summary and the raw price are missing.
                apiDuration.priceSummary == null && apiDuration.price == null -> null
                else -> {
                    // A summary single price takes precedence; otherwise the inclusive or
                    // exclusive price is used as displayInclusivePrice decides, plus property
                    // fees, each passed through orZero. For example, with no summary, an exclusive
                    // price of 200 and fees of 30 give 230.
                    apiDuration.priceSummary?.priceSingle?.price ?: run {
                        (
                            if (apiDuration.displayInclusivePrice) apiDuration.price?.inclusive
                            else apiDuration.price?.exclusive
                        ).orZero() +
                        run { apiDuration.price?.propertyFees.orZero() }
                    }
                }
            }
            // The price block is mapped per duration only to take its breakdown, using the
            // parent's offer id, offer type and region currency and the current profile's Lux Plus
            // membership.
            val priceBlockUiModel = priceBlockMapper.mapToUiModel(
                PriceBlockMapper.Data(
                    parent.offer.id,
                    parent.offer.type,
                    PriceBlockMapper.Data.Type.Single,
                    apiDuration.priceSummary,
                    null,
                    parent.region.currency,
                    AvailabilityContext.AVAILABLE,
                    userProfileRepository.userProfile.value.isLuxPlusMember(),
                    false,
                    true,
                    false,
                    null,
                    1.0,
                    false,
                    false,
                    false,
                    null,
                    null,
                    null,
                )
            )
            // Both prices are multiplied by the parent's room count, so 230 with 2 rooms gives a
            // minPrice of 460.
            OfferDurationOptionUiModel(
                duration = apiDuration.duration,
                display = offerResources.nightPlural(numNights = apiDuration.duration),
                bonusInclusions = apiDuration.hasBonusInclusions,
                promoted = apiDuration.hasPromotions,
                currency = offerResources.currency,
                minPrice = priceDoubleOriginal?.times(parent.numberOfRooms),
                // A Lux Plus entry replaces the original price, even when its own price is missing
                loyaltyPrice = (apiDuration.priceSummary?.priceSingle?.luxPlus.let { luxPlus ->
                    if (luxPlus != null) luxPlus.price else priceDoubleOriginal
                })?.times(parent.numberOfRooms),
                breakdown = priceBlockUiModel?.breakdown,
            ).also { optionUiModel ->
                if (duration != null && optionUiModel.duration == duration) {
                    // If several options share the requested duration, the last one wins; if none
                    // matches, selected keeps whatever value it already had, because load does not
                    // clear it.
                    selected = optionUiModel
                }
            }
        }

        // Update UI state
        _state.value = OfferDurationUiModel(
            onBack = if (editing) null else this::onBack,
            onClose = if (editing) this::onBack else this::onClose,
            levelName = parent.levelName,
            options = options,
            otherHotels = if (options.size <= 5) UIButton(
                text = offerResources.searchOtherHotels,
                onClick = { parent.onSearchOtherHotels(false, "LE_duration") }
            ) else null,
            primaryButton = UIButton(
                text = if (editing) offerResources.buttonApply else offerResources.buttonContinue,
                onClick = this::onConfirm,
                colorScheme = Button.buttonColorScheme(parent.propertySubCategory?.isUltraLux == true, parent.membershipContext.isLuxPlusCta),
            ),
            showLuxPlusPricing = parent.showLuxPlusPricing,
            isSupportLinkEnabled = parent.isSupportLinkEnabled,
            focusedDuration = null,
        )
    }

    /**
     * Removing nav_model first means a null scope id leaves no stale value in the destination's
     * bundle; a non-null id is written as JSON and then URI-encoded.
     */
    fun openPage() {
        val destination: NavigationDestination = NavigationDestination.OfferAvailability.DurationPage
        val scopeId = parent.getScopeId()
        destination.bundle.remove("nav_model")
        if (scopeId != null) {
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
            )
        }
        luxNavController.navigate(destination)
    }

    /**
     * Does nothing to the state when load has not produced one yet; onConfirm later reads the
     * stored duration to decide on analytics.
     */
    fun openModal(focusedDuration: Int? = null) {
        state.value?.focusedDuration = focusedDuration
        val destination: NavigationDestination = NavigationDestination.OfferAvailability.DurationModal
        val scopeId = parent.getScopeId()
        destination.bundle.remove("nav_model")
        if (scopeId != null) {
            destination.bundle.putString(
                "nav_model",
                Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(scopeId))
            )
        }
        luxNavController.navigate(destination)
    }

    /**
     * Serves as the back action when not editing and as the close action when editing, so in
     * editing mode the parent always receives onDurationBack.
     */
    fun onBack() {
        parent.onDurationBack(editing)
    }

    private fun onClose() {
        parent.onDurationClose(editing)
    }

    /**
     * The promoted-banner event is sent only when the modal was opened with a focused duration and
     * the chosen option is promoted. selected is assigned before the parent is notified, so the
     * parent can read the choice.
     */
    private fun onConfirm(option: OfferDurationOptionUiModel?) {
        val focusedDuration = state.value?.focusedDuration
        if (focusedDuration != null && option != null && option.promoted) {
            analyticsManager.send(
                event = AnalyticEvent.PROMOTED_BANNER_CHANGE_DURATION,
                params = mapOf(
                    AnalyticsParam.ITEM_ID to parent.offer.id,
                    AnalyticsParam.ITEM_CATEGORY to parent.offer.type.toAnalytics(),
                )
            )
        }
        selected = option
        parent.onDurationConfirm(editing)
    }

    /**
     * Supplies the data that load and the handlers read, and receives each navigation outcome.
     */
    interface Listener {
        val region: CurrentRegion
        val levelName: String?
        val offer: OfferIdType
        val membershipContext: MembershipContext?
        val numberOfRooms: Int
        val propertySubCategory: PropertySubCategory?
        val showLuxPlusPricing: State<Boolean?>
        val isSupportLinkEnabled: Boolean

        fun onDurationBack(editing: Boolean)
        fun onDurationClose(editing: Boolean)
        fun onDurationConfirm(editing: Boolean)
        /**
         * Called by the search-other-hotels button, which load creates only when there are five
         * options or fewer, with false and "LE_duration".
         */
        fun onSearchOtherHotels(dates: Boolean, abandonedPage: String)
    }

}
