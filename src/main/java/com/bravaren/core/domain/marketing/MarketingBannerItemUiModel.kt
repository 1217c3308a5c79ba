/*
 * Pairs a banner's title and image with its tap callback.
 */
package com.bravaren.core.domain.marketing

import com.bravaren.core.domain.model.ImageSpec

data class MarketingBannerItemUiModel(val title: String, val image: ImageSpec, val action: () -> Unit)
