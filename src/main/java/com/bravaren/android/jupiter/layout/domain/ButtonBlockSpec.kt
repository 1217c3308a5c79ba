/*
 * Holds a nullable list of actions and passes ElementType.ButtonBlock to UiElementSpec.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ButtonBlockSpec(val actions: List<UiElementSpec>?) :
    UiElementSpec(ElementType.ButtonBlock)
