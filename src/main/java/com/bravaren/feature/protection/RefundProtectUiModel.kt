/*
 * Pairs insurance content with an optional list of product display models.
 */
package com.bravaren.feature.protection

import com.bravaren.core.domain.model.InsuranceContent

data class RefundProtectUiModel(val content: InsuranceContent, val products: List<RefundProductUiModel>?)
