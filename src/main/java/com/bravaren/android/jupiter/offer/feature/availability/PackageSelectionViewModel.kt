/*
 * Turns a PackageOptionsResult into the Compose UI models for the package selection screen, one
 * PackageOptionUiModel per room package. Subclasses decide whether the offer is a bedbank and
 * build the price summary button, its placeholder and the flight order completion. This base class
 * wires the per-option callbacks: flight selection runs in viewModelScope, inclusions and ATOL
 * taps send analytics, and the LuxPlus tap navigates to the join modal. Offer, region and
 * membership details come from parent. parent must be assigned before toUI runs, because toUI and
 * the click lambdas read it.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.android.jupiter.offer.ui.mappers.DepositPaymentElementsMapper
import com.bravaren.core.components.loyalty.LuxPlusInfoNavModel
import com.bravaren.core.components.loyalty.toInfoNavModel
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.PackageOptionsResult
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomPackage
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import java.util.Date
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Holds shared mapping logic for package selection. Each subclass supplies the four abstract
 * hooks, and all collaborators are protected so subclasses can reuse them.
 */
abstract class PackageSelectionViewModel(
    protected val offerResources: OfferResources,
    protected val depositResources: DepositResources,
    protected val priceBlockMapper: PriceBlockMapper,
    protected val offerTagsRowMapper: OfferTagsRowMapper,
    protected val userProfileRepository: UserProfileRepository,
    protected val analyticsManager: AnalyticsManager,
    protected val luxNavController: LuxNavController,
) : ViewModel() {

    /**
     * The host screen implements this to supply offer context and to receive navigation and
     * selection callbacks. toUI reads offer, region, membershipContext and propertySubCategory
     * from it.
     */
    interface Listener {
        val offer: OfferIdType
        val region: CurrentRegion
        /**
         * Nullable. Its isLuxPlusCta value picks the LuxPlus colour scheme for each option's
         * flight button.
         */
        val membershipContext: MembershipContext?
        val preselectedPackageId: String?
        val selectedRoomId: String?
        val selectedDateRangeDisplay: String?
        val selectedCheckInDate: Date?
        val selectedCheckOutDate: Date?
        val selectedOccupancy: List<Occupancy>
        /**
         * The order type that onPackageSelected receives back as its first argument.
         */
        val orderType: CreateOrderRequest.OrderType
        val isSupportLinkEnabled: Boolean
        /**
         * When this is null, the option is treated as not UltraLux, because the flight button
         * compares isUltraLux to true.
         */
        val propertySubCategory: PropertySubCategory?
        val showLuxPlusPricing: androidx.compose.runtime.State<Boolean?>

        fun onPackageListBack()
        fun onPackageListEmpty()
        fun onPackageListClose()

        /**
         * A suspend function, so it must be called from a coroutine such as one launched in
         * viewModelScope.
         */
        suspend fun onPackageSelected(
            orderType: CreateOrderRequest.OrderType,
            packageId: String?,
            bookingToken: String,
            express: Boolean,
            triggerSource: String
        )

        fun sendAnalytics(event: AnalyticEvent, nextPage: String)
    }

    /**
     * Only this class and its subclasses can assign parent, because the setter is protected.
     * Reading it before assignment throws UninitializedPropertyAccessException, and the click
     * lambdas built in toUI read it again when they are tapped.
     */
    lateinit var parent: Listener
        protected set

    /**
     * Starts as null. It stays null until something assigns a SelectPackageUiModel.
     */
    val state = mutableStateOf<SelectPackageUiModel?>(null)

    /**
     * replay = 0 means a new collector sees no earlier values. The single extra buffer slot with
     * DROP_OLDEST means emitters never suspend: when a collector lags, the pending pair is
     * replaced by the newer one.
     */
    val loading = MutableSharedFlow<Pair<String, Boolean>>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Starts as null. It stays null until a PackageOptionsUiModel, such as one built by toUI, is
     * stored here.
     */
    val packages = mutableStateOf<PackageOptionsUiModel?>(null)

    /**
     * When this returns true, promotion-free packages lose their number label and take a generated
     * option title instead of pkg.title.
     */
    protected abstract fun isBedbank(): Boolean
    /**
     * Receives the option's own loading state, so the returned button can show progress
     * independently of every other option.
     */
    protected abstract fun createPriceSummaryButton(
        option: RoomPackage,
        loadingState: MutableState<Boolean>
    ): UIButton<Unit>?

    protected abstract fun createPriceSummaryButtonPlaceholder(
        option: RoomPackage
    ): String?

    protected abstract suspend fun finishFlightOrder(
        url: String?,
        bookingToken: String?,
        packageAnalyticsParams: RoomPackage.AnalyticsParams?
    )

    /**
     * Maps options in list order and passes the zero-based index to the label helpers. Parent
     * fields and the user's LuxPlus membership are read at mapping time, so the result reflects
     * the values current when toUI is called.
     */
    protected fun PackageOptionsResult.toUI(): PackageOptionsUiModel {
        // The subheading is sized by the package count. availableRoomsTagRow is built only when
        // room.availableRooms is non-null.
        return PackageOptionsUiModel(
            roomSize = room.size,
            subheading = offerResources.selectPackageSubheading(packageOptions.size),
            options = packageOptions.mapIndexed { index, pkg ->
                val priceSummaryLoading = mutableStateOf(false)
                // A fresh loading state is created for each option on every toUI call. As a
                // result, tapping one option's flight button never shows a spinner on another
                // option.
                val bookFlightLoading = mutableStateOf(false)
                // If a promotion exists, its inclusions replace the package inclusions.
                // priceSummary is built only when price.priceSingle is non-null. flightSummary,
                // the flight button and the ATOL button need packageWithPrice. The flight button
                // also needs flightSearchPortalURL, and the ATOL button also needs
                // shouldShowATOL(). saveUpTo copies priceSingle's discount only when
                // packageWithPrice carries a price.
                PackageOptionUiModel(
                    number = if (isBedbank() && pkg.promotion == null) {
                        // A bedbank package without a promotion shows no number label, because its
                        // title already carries the option label.
                        null
                    } else {
                        // index.inc() makes labels one-based. For example, the first package
                        // (index 0) gets optionSubheading(1) uppercased as its number label.
                        offerResources.optionSubheading(
                            index.inc()
                        ).uppercase()
                    },
                    title = if (isBedbank() && pkg.promotion == null) {
                        // In the bedbank, no-promotion case, the option label becomes the title.
                        // For example, the third package (index 2) is titled optionSubheading(3).
                        offerResources.optionSubheading(
                            index.inc()
                        )
                    } else {
                        // Used for non-bedbank offers, and for bedbank packages that have a
                        // promotion.
                        pkg.title
                    },
                    tags = pkg.tags?.takeIf(List<Tag>::isNotEmpty)?.let { tags ->
                        offerTagsRowMapper.mapToUiModel(tags)
                    },
                    promotion = pkg.promotion?.let { PackagePromotionUiModel(null) },
                    inclusions = pkg.promotion?.inclusions ?: pkg.inclusions,
                    cancellationPolicy = pkg.cancellationPolicy,
                    priceSummary = pkg.price.takeIf { it?.priceSingle != null }?.let { price ->
                        return@let priceBlockMapper.mapToUiModel(
                            data = PriceBlockMapper.Data(
                                offerId = parent.offer.id,
                                offerType = parent.offer.type,
                                type = PriceBlockMapper.Data.Type.Single,
                                price = pkg.price!!,
                                packageWithPrice = pkg.packageWithPrice,
                                currency = parent.region.currency,
                                availabilityContext = AvailabilityContext.AVAILABLE,
                                isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                                isFromOfferPage = false,
                                showLuxPriceForNonMembers = true,
                                membershipContext = pkg.membershipContext
                            )
                        )
                    },
                    priceSummaryButton = createPriceSummaryButton(pkg, priceSummaryLoading),
                    priceSummaryButtonPlaceholder = createPriceSummaryButtonPlaceholder(pkg),
                    flightSummary = pkg.packageWithPrice?.let { packageWithPrice ->
                        return@let priceBlockMapper.mapToUiModel(
                            data = PriceBlockMapper.Data(
                                offerId = parent.offer.id,
                                offerType = parent.offer.type,
                                type = PriceBlockMapper.Data.Type.Flight,
                                price = pkg.price!!,
                                packageWithPrice = packageWithPrice,
                                currency = parent.region.currency,
                                availabilityContext = AvailabilityContext.AVAILABLE,
                                isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                                isFromOfferPage = false,
                                showLuxPriceForNonMembers = true,
                                membershipContext = pkg.membershipContext,
                            )
                        )
                    },
                    flightSummaryButton = pkg.packageWithPrice
                        ?.flightSearchPortalURL
                        ?.let { url ->
                            UIButton(
                                text = offerResources.buttonSelectFlights,
                                loading = bookFlightLoading,
                                colorScheme = Button.buttonColorScheme(
                                    isUltraLux = parent.propertySubCategory?.isUltraLux == true,
                                    isLuxPlus = parent.membershipContext.isLuxPlusCta,
                                ),
                                onClick = {
                                    viewModelScope.launch {
                                        // Set before the suspend call, so the button shows
                                        // progress for as long as finishFlightOrder runs.
                                        bookFlightLoading.value = true
                                        // Passes the portal URL captured from
                                        // flightSearchPortalURL, together with this package's own
                                        // booking token and analytics parameters, so the subclass
                                        // can complete the flight order for the tapped option.
                                        finishFlightOrder(
                                            url = url,
                                            bookingToken = pkg.bookingToken,
                                            packageAnalyticsParams = pkg.analyticsParameters
                                        )
                                        // Runs only after finishFlightOrder returns, which clears
                                        // the spinner on this option's button.
                                        bookFlightLoading.value = false
                                    }
                                }
                            )
                        },
                    btnATOL = pkg.packageWithPrice?.let { packageWithPrice ->
                        UIButton<Unit>(
                            text = "",
                            onClick = {
                                analyticsManager.send(
                                    AnalyticEvent.OPEN_ATOL_OVERLAY,
                                    params = mapOf(
                                        AnalyticsParam.ATOL_OVERLAY_TRIGGER to "select_package",
                                        AnalyticsParam.ITEM_TYPE to parent.offer.type.toAnalytics()
                                    )
                                )
                            }
                        ).takeIf { packageWithPrice.shouldShowATOL() }
                    },
                    saveUpTo = pkg.packageWithPrice?.price?.let { pkg.price?.priceSingle?.discount },
                    partnerships = pkg.partnerships,
                    currency = parent.region.currency,
                    depositDetailsLabel = pkg.depositDetails?.let {
                        // A new mapper is created for each package that has deposit details. The
                        // three boolean arguments are positional, so a maintainer must check them
                        // against mapToLabelUiModel's parameter order.
                        DepositPaymentElementsMapper(
                            depositResources
                        ).mapToLabelUiModel(
                            it,
                            false,
                            false,
                            true,
                            parent.region.currency
                        )
                    },
                    membershipContext = pkg.membershipContext,
                    isLuxPlusMember = userProfileRepository.userProfile.value.isLuxPlusMember(),
                    viewAllInclusionsClicked = {
                        analyticsManager.send(
                            AnalyticEvent.VIEW_INCLUSIONS_MODAL,
                            params = mapOf(
                                AnalyticsParam.ITEM_TYPE to parent.offer.type.toAnalytics(),
                                AnalyticsParam.ITEM_ID to parent.offer.id,
                                AnalyticsParam.VIEW_INCLUSIONS_TRIGGER to "select_package_page"
                            )
                        )
                    },
                    onClickLuxPlus = {
                        val destination: NavigationDestination = NavigationDestination.JoinLuxPlusModal
                        val navModel = it.toInfoNavModel(
                            offerId = parent.offer.id,
                            offerType = parent.offer.type,
                        )
                        // Replace any nav model left from a previous navigation
                        destination.bundle.remove("nav_model")
                        if (navModel != null) {
                            // The nav model is serialised with the controller's Moshi adapter and
                            // then URI-encoded, so it can travel as a single string argument. When
                            // toInfoNavModel returns null, the bundle has no nav_model key,
                            // because the key was removed just before.
                            destination.bundle.putString(
                                "nav_model",
                                Uri.encode(
                                    luxNavController.moshi.adapter(LuxPlusInfoNavModel::class.java)
                                        .toJson(navModel)
                                )
                            )
                        }
                        luxNavController.navigate(destination)
                    },
                    amenities = pkg.amenities
                )
            },
            availableRoomsTagRow = room.availableRooms?.let(offerTagsRowMapper::availableRooms)
        )
    }
}
