/*
 * Builds the model for a LuxPlus package-saving message from the upsell and the user profile, and
 * opens the join modal when tapped. The init block collects profile updates for the ViewModel's
 * lifetime and rewrites uiModel on each one, so a membership change turns the click action on or
 * off. onClick is handed out only to non-members and passes the upsell along as a serialized nav
 * model.
 */
package com.bravaren.core.components.loyalty

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LuxPlusPackageSavingViewModel(
    private val upsell: Upsell?,
    private val offerId: String?,
    private val showViewOffer: Boolean,
    private val luxNavController: LuxNavController,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel() {

    /**
     * Null means nothing is shown. It stays null until the first profile arrives, and whenever the
     * upsell is missing or of another type.
     */
    val uiModel: MutableStateFlow<LuxPlusPackageSavingUiModel?> =
        MutableStateFlow(null)

    init {
        viewModelScope.launch {
            userProfileRepository.userProfile.collectLatest { user ->
                if (upsell?.type == Upsell.Type.LuxPlusAlternativePricing) {
                    // Members get no click action; non-members can open the join modal
                    uiModel.value = LuxPlusPackageSavingUiModel(
                        description = upsell.shortBenefitTitle.orEmpty(),
                        onClick = ::onClick.takeIf { !user.isLuxPlusMember() }
                    )
                } else {
                    uiModel.value = null
                }
            }
        }
    }

    fun onClick() {
        luxNavController.navigate(
            NavigationDestination.JoinLuxPlusModal.apply {
                // Drops any nav_model left from an earlier call, so that a stale one is not sent
                // when no model is built below.
                bundle.remove("nav_model")
                // The nav model is turned into JSON with the controller's Moshi adapter and
                // URI-encoded so it fits in the bundle as one string.
                upsell?.toInfoNavModel(
                    offerId = offerId,
                    showViewOffer = showViewOffer,
                )?.let { navModel ->
                    bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi
                                .adapter(LuxPlusInfoNavModel::class.java)
                                .toJson(navModel)
                        )
                    )
                }
            }
        )
    }
}
