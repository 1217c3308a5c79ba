package com.bravaren.android.jupiter.layout.domain

// Element spec for elements of unknown type.
object UnsupportedSpec : UiElementSpec(ElementType.Unknown)
