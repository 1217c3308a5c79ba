/*
 * Describes one experience card. The image, name, hotel type and click action are required, while
 * location, category, provider and price may be null.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.components.price.PriceBlockUiModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.HotelType

data class InStayExperienceUiModel(
    val image: ImageSpec,
    val location: String?,
    val category: String?,
    val name: String,
    val provider: String?,
    val type: HotelType,
    val priceUiModel: PriceBlockUiModel?,
    val onClick: () -> Unit
)
