/*
 * Declares a field-less element spec tagged ElementType.ATOLBannerBlock, with a Moshi-generated
 * adapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ATOLBannerBlockSpec : UiElementSpec(ElementType.ATOLBannerBlock)
