/*
 * Snapshot of the current region's phone numbers and which chat channels to offer.
 */
package com.bravaren.feature.contact

import com.bravaren.core.domain.model.Phone

data class ContactUsUiModel(
    val phone: Phone,
    val whatsAppEnabled: Boolean,
    val lesaEnabled: Boolean
)
