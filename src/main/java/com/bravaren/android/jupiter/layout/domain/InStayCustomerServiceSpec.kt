/*
 * Declares the JSON-mapped model for an in-stay customer-service layout element: a wrapper tagged
 * ElementType.InStayCustomerService that holds one Content record.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class InStayCustomerServiceSpec(
    val content: Content
) : UiElementSpec(ElementType.InStayCustomerService) {
    /**
     * The non-null properties must arrive present and non-null in JSON, while the nullable contact
     * fields may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class Content(
        val checkIn: Date,
        val checkOut: Date,
        val image: ImageSpec,
        val localCountryCode: String?,
        val localPhoneNumber: PhoneOptions?,
        val offerName: String,
        val offerType: HotelType,
        val orderId: String,
        val vendorEmail: String?,
        val vendorPhoneNumber: String?,
        val whatsAppURL: String?
    )
}
