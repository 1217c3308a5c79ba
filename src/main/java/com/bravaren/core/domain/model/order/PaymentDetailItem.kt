/*
 * Defines a sealed family of payment detail entries, where each subclass fixes its type string
 * from the Type enum and callers supply only the title. Subclasses carry different payloads: a
 * nested content tree, a required or optional amount, or nothing. Unknown always has an empty
 * title.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

sealed class PaymentDetailItem(
    val title: String,
    val type: String
) {
    /**
     * value is the string each subclass passes as its type.
     */
    enum class Type(val value: String){
        CancellationPolicy("cancellationPolicy"),
        MemberDiscount("memberDiscount"),
        Purchase("purchase"),
        Discount("discount"),
        Unknown("unknown")
    }

    @JsonClass(generateAdapter = true)
    class CancellationPolicy(
        title: String,
        val content: Content
    ) : PaymentDetailItem(title, type = Type.CancellationPolicy.value) {
        class Content(
            val title: String,
            val description: String,
            val items: List<Item>
        )

        class Item(
            val title: String,
            val description: String
        )
    }

    @JsonClass(generateAdapter = true)
    class MemberDiscount(
        title: String,
        val amount: Double
    ) : PaymentDetailItem(title, type = Type.MemberDiscount.value)

    /**
     * Purchase is the only subclass whose amount may be null.
     */
    @JsonClass(generateAdapter = true)
    class Purchase(title: String, val amount: Double?) : PaymentDetailItem(title, Type.Purchase.value)

    @JsonClass(generateAdapter = true)
    class Discount(title: String, val amount: Double, val description: String?) : PaymentDetailItem(title, Type.Discount.value)

    /**
     * Unknown takes no parameters, so its title is always empty and its type is always "unknown".
     */
    @JsonClass(generateAdapter = true)
    class Unknown : PaymentDetailItem(title = "", Type.Unknown.value)
}
