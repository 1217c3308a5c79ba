/*
 * Holds two optional Int values, primary and secondary, both defaulting to null.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

data class AuthFlowDescriptionUiModel(
    val primaryText: Int? = null,
    val secondaryText: Int? = null,
)
