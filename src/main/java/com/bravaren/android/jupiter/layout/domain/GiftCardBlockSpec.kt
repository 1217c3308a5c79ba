/*
 * Layout element spec of type GiftCardBlock carrying one optional string.
 */
package com.bravaren.android.jupiter.layout.domain

data class GiftCardBlockSpec(
    val foobar: String?,
) : UiElementSpec(ElementType.GiftCardBlock)
