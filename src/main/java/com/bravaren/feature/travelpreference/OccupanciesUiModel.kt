/*
 * Describes a travel-group preference screen: the group sizes on offer, the current choice and its
 * callback, an optional details section and a banner. Its save button carries a list of
 * occupancies.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.travelpreference.GroupSize
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.occupancy.OccupancyBannerUiModel

data class OccupanciesUiModel(
    override val onBack: (() -> Unit)?,
    override val onClose: (anyChangesMade: Boolean) -> Unit,
    override val title: String,
    override val description: String,
    val onSkip: (() -> Unit)?,
    override val saveButton: UIButton<List<Occupancy>>,
    val types: List<GroupSize>,
    val selected: GroupSize? = null,
    val onSelect: (GroupSize) -> Unit,
    val details:DetailsUiModel? = null,
    val banner: OccupancyBannerUiModel,
) : TravelPreferenceUiModel<List<Occupancy>> {
    /**
     * occupancies is a var and part of the data-class equality, so reassigning it changes equals
     * and hashCode here and in the enclosing model.
     */
    data class DetailsUiModel(
        val title: String,
        var occupancies: List<Occupancy>?,
    )
}
