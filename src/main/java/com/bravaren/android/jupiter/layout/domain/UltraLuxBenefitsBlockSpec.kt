/*
 * Benefits element with no fields; only its element type identifies it.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UltraLuxBenefitsBlockSpec : UiElementSpec(ElementType.UltraLuxBenefitsBlock)
