/*
 * Maps amenity groups into the read-only state of the amenities modal: the modal title from
 * resources, then one section per group named after it, listing each of its amenities with an icon
 * from IconMapper, in input order.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.resources.AmenitiesResources
import com.bravaren.core.domain.model.offer.AmenityGroup
import com.bravaren.core.ui.mappers.IconMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AmenitiesGridGroupViewModel(
    private val amenityGroups: List<AmenityGroup>,
    private val amenityResources: AmenitiesResources,
) : ViewModel() {

    private val _uiModel = MutableStateFlow<AmenityGridGroupUiModel>(buildUiModel())
    val uiModel: StateFlow<AmenityGridGroupUiModel> = _uiModel.asStateFlow()

    private fun buildUiModel(): AmenityGridGroupUiModel {
        // No cap and no capacity-item filter apply here: every value of every group is shown, and
        // an empty group still yields an empty section.
        return AmenityGridGroupUiModel(
            title = amenityResources.amenitiesModalTitle,
            groupsUiModel = amenityGroups.map { amenityGroup ->
                AmenityGroupUiModel(
                    title = amenityGroup.name,
                    amenities = amenityGroup.values.map { amenity ->
                        AmenityUiModel(
                            name = amenity.name,
                            icon = IconMapper.mapIcon(amenity.iconName),
                        )
                    }
                )
            },
        )
    }
}
