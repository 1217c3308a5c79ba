/*
 * A field-less layout element of type WelcomeMessage, with a Moshi-generated JSON adapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WelcomeMessage : UiElementSpec(ElementType.WelcomeMessage)
