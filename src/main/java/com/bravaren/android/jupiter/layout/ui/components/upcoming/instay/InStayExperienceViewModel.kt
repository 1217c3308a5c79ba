/*
 * Turns a fixed in-stay experience carousel spec into a UI model and publishes it through a state
 * flow. Each card becomes an item, and the price mapper builds that item's price block only when a
 * currency is known. Observing the current region keeps the currency in step with the region.
 * Every region change stores the new currency and then rebuilds the whole model, so all the cards'
 * prices are refreshed together.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselInStayExperienceSpec
import com.bravaren.android.jupiter.layout.model.InStayExperienceUiModel
import com.bravaren.android.jupiter.layout.model.InStayExperiencesUiModel
import com.bravaren.android.jupiter.layout.ui.primaryAction
import com.bravaren.android.jupiter.layout.ui.components.upcoming.UpcomingEscapesResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.bravaren.core.ui.utils.perform

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class InStayExperienceViewModel(
    val spec: CarouselInStayExperienceSpec,
    private val priceBlockMapper: PriceBlockMapper,
    metadataRepository: MetadataRepository,
    private val luxNavController: LuxNavController,
    private val upcomingEscapesResources: UpcomingEscapesResources,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel() {

    private val _uiModel = MutableStateFlow(toUiModel())
    private var currency: Currency? = metadataRepository.metadata.value?.currentRegion?.currency
    /**
     * Read-only view for the UI; each rebuild assigns a new model, and the state flow passes it to
     * collectors only when it is not equal to the previous value.
     */
    val uiModel: StateFlow<InStayExperiencesUiModel> = _uiModel.asStateFlow()

    init {
        // The currency must be stored before the rebuild, because toUiModel reads it. In the
        // reverse order, the rebuilt prices would still use the old currency.
        observeCurrentRegionChange(metadataRepository) { currentRegion ->
            currency = currentRegion.currency

            _uiModel.value = toUiModel()
        }
    }

    /**
     * Title and cards come from the constructor spec, so only the currency and the membership
     * state can differ between calls.
     */
    private fun toUiModel(): InStayExperiencesUiModel {
        return InStayExperiencesUiModel(
            title = spec.title,
            subtitle = upcomingEscapesResources.experienceSubtitle(spec.content.hotelName),
            items = spec.cards.map { it.toInStayExperienceUiModel() }
        )
    }

    /**
     * A blank category such as "  " becomes null. The price block is null while no currency is
     * known, so the card shows no price. The click does nothing when the card has no primary
     * action or its action has no route.
     */
    private fun CardSpec.toInStayExperienceUiModel(): InStayExperienceUiModel {
        return InStayExperienceUiModel(
            image = image,
            location = caption,
            category = category?.ifBlank { null },
            name = title,
            provider = description,
            type = content.type,
            priceUiModel = currency?.let {
                // The membership flag is read once per mapping, not observed, so it updates only
                // when the model is rebuilt.
                priceBlockMapper.mapToUiModel(
                    PriceBlockMapper.Data(
                        contentId?.id ?: "",
                        content.type,
                        PriceBlockMapper.Data.Type.Single,
                        content.priceSummary,
                        content.packageWithPrice,
                        it,
                        AvailabilityContext.AVAILABLE,
                        userProfileRepository.userProfile.value.isLuxPlusMember(),
                        isFromOfferPage = false,
                        showTaxesAndFeesLabel = false,
                        membershipContext = content.membershipContext
                    )
                )
            },
            onClick = {
                primaryAction()?.route?.perform(luxNavController)
            }
        )
    }
}
