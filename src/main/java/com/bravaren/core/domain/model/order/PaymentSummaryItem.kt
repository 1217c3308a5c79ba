/*
 * Models one line of a payment summary as a closed set of three kinds. Each subclass fixes its
 * type string from Type, so callers never pass it. The base class holds id, title, description and
 * total, and each kind adds its own optional details.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

/**
 * Plain constructor parameters are copied into the vals below, so subclasses can forward them
 * while declaring their own extra properties.
 */
sealed class PaymentSummaryItem(
        id: String,
        type: String,
        title: String,
        description: String?,
        total: Double
) {
    val id: String = id
    val type: String = type
    val title: String = title
    val description: String? = description
    val total: Double = total

    /**
     * value is the string stored in type and compared by PaymentSummary's item lookups; changing
     * it also changes which items those lookups find.
     */
    enum class Type(val value: String) {
        Accommodation("accommodation"),
        Membership("membership"),
        Insurance("insurance")
    }

    /**
     * type is not a constructor parameter here, so an Accommodation always reports the
     * accommodation type whatever the input holds.
     */
    @JsonClass(generateAdapter = true)
    class Accommodation(
            id: String,
            title: String,
            description: String?,
            total: Double,
            val allowChangeOfMind: Boolean?,
            val roomOptions: List<AccommodationRoomOption>?,
            val schedules: Schedule?,
            val detailItems: List<PaymentDetailItem>?
    ) : PaymentSummaryItem(
            id,
            Type.Accommodation.value,
            title,
            description,
            total
    )

    @JsonClass(generateAdapter = true)
    class Membership(
            id: String,
            title: String,
            description: String?,
            total: Double,
            val detailItems: List<PaymentDetailItem>?
    ) : PaymentSummaryItem(
            id,
            Type.Membership.value,
            title,
            description,
            total
    )

    /**
     * Insurance adds a per-unit price and unit, and PaymentSummary has no dedicated lookup for it.
     */
    @JsonClass(generateAdapter = true)
    class Insurance(
            id: String,
            title: String,
            description: String?,
            total: Double,
            val detailItems: List<PaymentDetailItem>?,
            val perUnitPrice: Double?,
            val priceUnit: String?
    ) : PaymentSummaryItem(
            id,
            Type.Insurance.value,
            title,
            description,
            total
    )
}
