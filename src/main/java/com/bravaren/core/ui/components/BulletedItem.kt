/*
 * Immutable value holding a name, an optional Int icon and a bold flag.
 */
package com.bravaren.core.ui.components

data class BulletedItem(
    val name: String,
    val icon: Int? = null,
    val isBold: Boolean = false,
)
