/*
 * Models a single map marker whose selection drives its importance, icon and viewed flag through
 * state flows. onSelected is the only method here that changes them. It skips unchanged values,
 * recomputes importance and then the icon from the selection and viewed state, and marks the
 * marker viewed last. Equality is by id alone.
 */
package com.bravaren.feature.map.search

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import com.bravaren.core.components.loyalty.UpsellTagUiModel
import com.bravaren.core.components.price.PriceBlockUiModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.feature.map.utils.MapResources
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

class MarkerUiModel(
    val id: String,
    val title: String,
    val images: List<ImageSpec>,
    val description: String?,
    val position: LatLng,
    val hotelType: HotelType,
    val propertySubCategory: PropertySubCategory?,
    val isPromotedOffer: Boolean, // if true, the offer is promoted
    val isSaved: StateFlow<Boolean>,
    val isViewed: MutableStateFlow<Boolean>,
    val importance: MutableStateFlow<Float>,

    val onClick: () -> Unit,
    val onSave: () -> Unit,

    val priceBlock: PriceBlockUiModel?,
    val selectDates: MarkerSelectDatesUiModel?,
    val soldOut: MarkerSoldOutUi?,
    val exceedMaxGuestsCapacity: MarkerExceedMaxGuestsCapacityUiModel?,
    val tags: OfferTagRowUiModel?,
    val upsellTag: UpsellTagUiModel?,
    val icon: MutableStateFlow<Int>,
    private var isSelected: Boolean = false,
) {

    /**
     * If the selection has not changed, nothing happens, so the flows emit only on a real change.
     */
    suspend fun onSelected(selected: Boolean, resources: MapResources) {
        if (selected == isSelected) return

        isSelected = selected
        Timber.tag("Map").d("Marker update selection $this $selected")

        // Both updates read isViewed before it is set below, so a first selection still picks the
        // icon for an unviewed marker. Only a later deselection gets the lower, viewed values.
        updateImportance(selected)
        updateIcon(selected, resources)

        if (!selected) return
        isViewed.emit(true)
    }

    private suspend fun updateIcon(selected: Boolean, resources: MapResources) {
        icon.emit(resources.pickIcon(selected, isViewed.value, hotelType))
    }

    private suspend fun updateImportance(isSelected: Boolean) {
        importance.emit(calculateImportance(isSelected, isViewed.value, hotelType))
    }

    override fun equals(other: Any?): Boolean {
        if (javaClass != other?.javaClass) {
            return false
        }

        if (this === other) {
            return true
        }

        other as MarkerUiModel

        // Equality and hashCode use only id, so two markers with the same id match even when their
        // flows, prices or callbacks differ.
        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    companion object {

        val cardMinimalHeight: Dp = 330.dp
        // Selection always gives 100. Otherwise FLASH ranks above LPC, which ranks above BEDBANK,
        // and having been viewed lowers each by 10. For example, an unviewed FLASH gives 60 and a
        // viewed one 50, while other types get 0.
        fun calculateImportance(isSelected: Boolean, isViewed: Boolean, type: HotelType): Float {
            return if (isSelected)
                100f
            else when (type) {
                HotelType.FLASH -> if (isViewed) 50f else 60f
                HotelType.LPC -> if (isViewed) 30f else 40f
                HotelType.BEDBANK -> if (isViewed) 10f else 20f
                else -> 0f
            }
        }
    }
}
