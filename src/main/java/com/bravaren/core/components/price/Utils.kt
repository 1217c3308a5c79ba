/*
 * Builds price-block UI models inside Compose and supplies a fixed single-price sample for
 * previews.
 */
package com.bravaren.core.components.price

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.utils.UIPreview

import org.koin.androidx.compose.get

/**
 * Mapping reruns only when data changes by equality; otherwise the remembered result, which may be
 * null, is reused across recompositions. The mapper defaults to one fetched from Koin.
 */
@Composable
fun rememberPriceBlockUiModel(
    data: PriceBlockMapper.Data,
    mapper: PriceBlockMapper = get(),
): PriceBlockUiModel? = remember(data) { mapper.mapToUiModel(data) }

/**
 * Sample values are positional and fixed; nulls fill the optional fields.
 */
fun UIPreview.getSinglePrice(): PriceBlockUiModel.SinglePrice =
    PriceBlockUiModel.SinglePrice(
        "A\$900",
        null,
        HotelType.FLASH,
        "Valued up to A\$1000",
        "A\$1000",
        "-10%",
        "2 nights",
        null,
        false,
        null,
        AvailabilityContext.AVAILABLE,
        null,
        null,
    )
