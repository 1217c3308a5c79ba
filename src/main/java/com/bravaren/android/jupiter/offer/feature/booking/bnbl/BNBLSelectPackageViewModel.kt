/*
 * Adapts the shared package-selection view model to the BNBL flow, where picking a package reports
 * to a parent listener instead of finishing a flight order. onAttach must run before the other
 * overrides, because they read offer, preselection, order type and membership data from parent.
 * init fills packages and the header state from a package options result, and the composable draws
 * nothing before that. The preselected package shows a "selected" label instead of a button, and
 * every other package gets a select button.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.availability.PackageSelectionViewModel
import com.bravaren.android.jupiter.offer.feature.availability.SelectPackageUiModel
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.offer.PackageOptionsResult
import com.bravaren.core.domain.model.offer.RoomPackage
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.viewmodel.ChildViewModel
import kotlinx.coroutines.launch

class BNBLSelectPackageViewModel(
    offerResources: OfferResources,
    depositResources: DepositResources,
    priceBlockMapper: PriceBlockMapper,
    offerTagsRowMapper: OfferTagsRowMapper,
    userProfileRepository: UserProfileRepository,
    luxNavController: LuxNavController,
    analyticsManager: AnalyticsManager
) : PackageSelectionViewModel(
    offerResources,
    depositResources,
    priceBlockMapper,
    offerTagsRowMapper,
    userProfileRepository,
    analyticsManager,
    luxNavController
), ChildViewModel<PackageSelectionViewModel.Listener> {
    /**
     * Stores the listener that every other override dereferences, so it must be called first.
     */
    override fun onAttach(parent: PackageSelectionViewModel.Listener) {
        this.parent = parent
    }

    override fun isBedbank(): Boolean {
        return parent.offer.isBedBank
    }

    override fun createPriceSummaryButton(
        option: RoomPackage,
        loadingState: MutableState<Boolean>
    ): UIButton<Unit>? {
        // Exactly one of this method and the placeholder below yields a value per option. For
        // example, with preselected id "A", option "B" gets this button and "A" gets null here.
        return if (parent.preselectedPackageId != option.id)
            UIButton(
                text = offerResources.bnblPackageSelectionSelect,
                onClick = {
                    viewModelScope.launch {
                        parent.onPackageSelected(
                            orderType = parent.orderType,
                            packageId = option.id,
                            bookingToken = option.bookingToken.orEmpty(),
                            express = false,
                            triggerSource = "select_package"
                        )
                    }
                },
                colorScheme = Button.buttonColorScheme(
                    parent.propertySubCategory?.isUltraLux == true,
                    parent.membershipContext.isLuxPlusCta
                )
            )
        else
            null
    }

    override fun createPriceSummaryButtonPlaceholder(option: RoomPackage): String? {
        // Mirrors the button check, so only the preselected option gets the selected label.
        return if (parent.preselectedPackageId == option.id)
            offerResources.bnblPackageSelectionSelected
        else null
    }

    /**
     * Left empty, so calling it has no effect in this flow.
     */
    override suspend fun finishFlightOrder(
        url: String?,
        bookingToken: String?,
        packageAnalyticsParams: RoomPackage.AnalyticsParams?
    ) {
        // nothing
    }

    /**
     * Converts the result to UI packages and sets state, and the view stays blank until both are
     * done.
     */
    fun init(packageOptionsResult: PackageOptionsResult) {
        packages.value = packageOptionsResult.toUI()
        // Back navigates through the nav controller, the title comes from offer resources and the
        // subtitle from the result's room title; the remaining fields are null or false.
        state.value =
            SelectPackageUiModel(
                null,
                { luxNavController.navigateBack() },
                null,
                null,
                offerResources.bnblPackageSelectionTitle,
                packageOptionsResult.room.title,
                false
            )
    }
}
