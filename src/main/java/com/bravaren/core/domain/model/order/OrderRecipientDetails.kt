/*
 * Holds recipient contact, message and delivery date; an omitted scheduledDate defaults to
 * construction time.
 */
package com.bravaren.core.domain.model.order

import java.util.Date

data class OrderRecipientDetails(
    val email: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val scheduledDate: Date = Date(),
    val message: String? = null
)
